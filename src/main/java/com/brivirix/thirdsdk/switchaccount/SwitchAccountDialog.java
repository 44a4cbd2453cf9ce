/*
 * Shows a dialog that either closes itself so the player can keep playing, or starts an account
 * switch. onCreateView looks up the views by resource name, and setUiBeforeShow attaches the click
 * listener, so the lookups must come first or the fields are still null. When the player is a
 * visitor (ThirdSDKUserDataConfig.isVisitor), the switch opens SwitchAccountTipsDialog instead of
 * calling SdkController.
 */
package com.brivirix.thirdsdk.switchaccount;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.brivirix.thirdsdk.framework.mvp.model.ThirdSDKUserDataConfig;
import com.brivirix.thirdsdk.framework.util.ResourceUtils;
import com.brivirix.thirdsdk.framework.widget.dialog.BaseDialog;
import com.brivirix.thirdsdk.sdk.SdkController;

/**
 * 切换账号界面
 */
public class SwitchAccountDialog extends BaseDialog implements View.OnClickListener {

    private LinearLayout switchAccountLayout;

    private Button continueGameButton;
    private Button switchAccountButton;

    public SwitchAccountDialog(Context context) {
        // Defaults cancelable to true.
        this(context, true);
    }

    /**
     * cancelable goes to BaseDialog, but closing on an outside touch is turned off whatever its
     * value.
     */
    public SwitchAccountDialog(Context context, boolean cancelable) {
        super(context, cancelable);
        setCanceledOnTouchOutside(false);
    }

    @Override
    public View onCreateView() {
        // Resources are found by name at run time, so each string must match a layout or id
        // resource name. The view is inflated with no parent.
        View view = LayoutInflater.from(mContext).inflate(ResourceUtils.getLayoutId("thirdsdk_layout_switch_account", mContext), null);

        continueGameButton = view.findViewById(ResourceUtils.getViewId("thirdsdk_btn_continue_game", mContext));
        switchAccountButton = view.findViewById(ResourceUtils.getViewId("thirdsdk_btn_switch_account", mContext));
        switchAccountLayout = view.findViewById(ResourceUtils.getViewId("thirdsdk_ll_switch_account", mContext));

        return view;
    }

    @Override
    public void setUiBeforeShow() {
        continueGameButton.setOnClickListener(this);
        switchAccountButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Both buttons share this single listener, so the clicked view is told apart by reference.
        if (v == continueGameButton) {
            dismiss();
        } else if (v == switchAccountButton) {
            // This dialog is dismissed before either path runs, so the next screen does not open
            // on top of it.
            dismiss();
            if (ThirdSDKUserDataConfig.isVisitor) {
                // a visitor's account is bound to nothing: the tips come first
                new SwitchAccountTipsDialog(mContext).show();
            } else {
                // The cast needs mContext to be an Activity; any other Context throws
                // ClassCastException here.
                SdkController.getInstance().switchAccount((Activity) mContext);
            }
        }
    }
}
