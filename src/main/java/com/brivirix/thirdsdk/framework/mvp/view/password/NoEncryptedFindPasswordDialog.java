/*
 * Shown when the entered account has no bound mobile. It is an informational screen whose only
 * action is back, which reopens AccountFindPasswordDialog and dismisses this one. It has no
 * presenter and makes no requests. The listener and operation type are stored only so they can be
 * handed back to the account dialog.
 */
package com.brivirix.thirdsdk.framework.mvp.view.password;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.brivirix.thirdsdk.framework.api.type.LoginType;
import com.brivirix.thirdsdk.framework.callback.ThirdSDKUserListener;
import com.brivirix.thirdsdk.framework.util.ResourceUtils;
import com.brivirix.thirdsdk.framework.widget.dialog.BaseDialog;

public class NoEncryptedFindPasswordDialog extends BaseDialog implements View.OnClickListener {
    private FrameLayout backLayout;
    private TextView titleView;
    private ThirdSDKUserListener userListener;
    /**
     * Read only in goBack, where it is passed to the new account dialog, so the login type is kept
     * through the round trip.
     */
    private LoginType operationType;

    public NoEncryptedFindPasswordDialog(Context context) {
        this(context, true);
    }

    public NoEncryptedFindPasswordDialog(Context context, boolean isCancelable) {
        super(context, isCancelable);
    }

    @Override
    public View onCreateView() {
        View view = LayoutInflater.from(mContext).inflate(ResourceUtils.getLayoutId("thirdsdk_layout_password_find_no_encrypted", mContext), null);
        backLayout = view.findViewById(ResourceUtils.getId("thirdsdk_fl_back", mContext));
        titleView = view.findViewById(ResourceUtils.getId("thirdsdk_tv_title", mContext));
        return view;
    }

    @Override
    public void setUiBeforeShow() {
        backLayout.setVisibility(View.VISIBLE);
        titleView.setText(ResourceUtils.getStringId("thirdsdk_find_password", mContext));
        backLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == backLayout) {
            goBack();
        }
    }

    @Override
    public void goBack() {
        // Creates a new AccountFindPasswordDialog instance, so the account typed earlier is not
        // put back. The new dialog is shown before this one is dismissed.
        new AccountFindPasswordDialog(mContext).setUserListener(userListener).setOperationType(operationType).show();
        dismiss();
    }

    public NoEncryptedFindPasswordDialog setUserListener(ThirdSDKUserListener userListener) {
        this.userListener = userListener;
        return this;
    }

    public NoEncryptedFindPasswordDialog setOperationType(LoginType operationType) {
        this.operationType = operationType;
        return this;
    }
}
