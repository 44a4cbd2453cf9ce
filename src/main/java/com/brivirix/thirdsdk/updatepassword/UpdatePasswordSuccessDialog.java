/*
 * Confirms that the password was changed and ends the flow: the confirm button goes back to
 * AccountDialog, while the right bar just closes. onCreateView looks up the views by name, and
 * setUiBeforeShow wires them.
 */
package com.brivirix.thirdsdk.updatepassword;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.brivirix.thirdsdk.dialog.AccountDialog;
import com.brivirix.thirdsdk.framework.util.ResourceUtils;
import com.brivirix.thirdsdk.framework.widget.dialog.BaseDialog;

/**
 * 修改密码成功界面
 *
 **/
public class UpdatePasswordSuccessDialog extends BaseDialog implements View.OnClickListener {

    private Button confirmButton;

    private RelativeLayout rightLayout;

    public UpdatePasswordSuccessDialog(Context context) {
        this(context, true);
    }

    public UpdatePasswordSuccessDialog(Context context, boolean cancelable) {
        super(context, cancelable);
        // Closing on an outside touch is turned off, so the user must pick one of the two views.
        setCanceledOnTouchOutside(false);
    }

    @Override
    public View onCreateView() {
        View view = LayoutInflater.from(mContext).inflate(ResourceUtils.getLayoutId("thirdsdk_layout_update_password_success", mContext), null);

        confirmButton = view.findViewById(ResourceUtils.getViewId("thirdsdk_btn_confirm", mContext));
        rightLayout = view.findViewById(ResourceUtils.getViewId("thirdsdk_ll_right", mContext));

        return view;
    }

    @Override
    public void setUiBeforeShow() {
        rightLayout.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Both paths dismiss first, so only AccountDialog, when opened, stays on screen.
        if (v == rightLayout) {
            dismiss();
        } else if (v == confirmButton) {
            dismiss();
            new AccountDialog(mContext).show();
        }
    }
}
