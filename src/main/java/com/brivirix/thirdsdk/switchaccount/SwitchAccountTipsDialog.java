/*
 * Warns a user who is switching away from an unbound account and offers three ways out: close,
 * bind a phone first, or switch anyway. As in the other dialogs here, onCreateView finds the views
 * by name and setUiBeforeShow wires them. Each click dismisses this dialog before the next step
 * starts.
 */
package com.brivirix.thirdsdk.switchaccount;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.brivirix.thirdsdk.account.bind.BindPhoneInputDialog;
import com.brivirix.thirdsdk.framework.util.ResourceUtils;
import com.brivirix.thirdsdk.framework.widget.dialog.BaseDialog;
import com.brivirix.thirdsdk.sdk.SdkController;

/**
 * 切换没绑定的账号提示界面
 */
public class SwitchAccountTipsDialog extends BaseDialog implements View.OnClickListener {
    private ImageView closeImage;
    private Button goBindingButton;
    private Button continueSwitchButton;

    public SwitchAccountTipsDialog(Context context) {
        this(context, true);
    }

    public SwitchAccountTipsDialog(Context context, boolean cancelable) {
        super(context, cancelable);
        // Closing on an outside touch is turned off, so the user must choose one of the three
        // views.
        setCanceledOnTouchOutside(false);
    }

    @Override
    public View onCreateView() {
        // These names must match layout and id resources, or the lookups fail.
        View view = LayoutInflater.from(mContext).inflate(ResourceUtils.getLayoutId("thirdsdk_layout_switch_account_tips", mContext), null);

        closeImage = view.findViewById(ResourceUtils.getViewId("thirdsdk_iv_close", mContext));
        goBindingButton = view.findViewById(ResourceUtils.getViewId("thirdsdk_btn_go_binding", mContext));
        continueSwitchButton = view.findViewById(ResourceUtils.getViewId("thirdsdk_btn_continue_switch", mContext));

        return view;
    }

    @Override
    public void setUiBeforeShow() {
        // All three views share this listener, and onClick compares the clicked view by reference.
        closeImage.setOnClickListener(this);
        goBindingButton.setOnClickListener(this);
        continueSwitchButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Closing only dismisses, so the user stays on the current account and nothing is
        // switched.
        if (v == closeImage) {
            dismiss();
        } else if (v == goBindingButton) {
            dismiss();
            // Closes the tips and opens phone binding, passing this name to setFromTag as it stands.
            new BindPhoneInputDialog(mContext).setFromTag("thirdsdk_switch_account_tips").show();
        } else if (v == continueSwitchButton) {
            // switchAccount casts mContext to Activity, so this dialog must be built with an
            // Activity context or the cast throws.
            dismiss();
            // Continuing skips binding and switches as SwitchAccountDialog does.
            SdkController.getInstance().switchAccount((Activity) mContext);
        }
    }
}
