/*
 * Confirms a completed bind. Back and outside touches cannot close it, so the confirm button is
 * the only exit. That button dismisses the dialog and asks ThirdSDK to switch user.
 */
package com.brivirix.thirdsdk.account.bind;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.brivirix.thirdsdk.framework.util.ResourceUtils;
import com.brivirix.thirdsdk.framework.widget.dialog.BaseDialog;
import com.brivirix.thirdsdk.sdk.ThirdSDK;

/**
 * 绑定成功对话框
 *
 */
public class BindSuccessDialog extends BaseDialog implements View.OnClickListener {

    private Button confirmButton;

    public BindSuccessDialog(Context context) {
        this(context, true);
    }

    public BindSuccessDialog(Context context, boolean cancelable) {
        super(context, cancelable);
        setCanceledOnTouchOutside(false);
        // Called after super, so the dialog is non-cancelable whatever value is passed as
        // cancelable.
        setCancelable(false);
    }

    @Override
    public View onCreateView() {
        View view = LayoutInflater.from(mContext).inflate(ResourceUtils.getLayoutId("thirdsdk_layout_bind_success", mContext), null);
        confirmButton = view.findViewById(ResourceUtils.getId("thirdsdk_btn_confirm", mContext));
        return view;
    }

    @Override
    public void setUiBeforeShow() {
        confirmButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == confirmButton) {
            dismiss();
            // Runs after dismiss, so the user-switch flow starts with this dialog already closed.
            ThirdSDK.getInstance().userSwitch();
        }
    }

}
