/*
 * Shows a visitor tip with two choices. Binding a phone number closes this dialog and opens
 * BindPhoneInputDialog, while deciding later only closes it. A LoginPresenter is attached in the
 * constructor, but the login-contract callbacks here have empty bodies.
 */
package com.brivirix.thirdsdk.framework.mvp.view.login;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.brivirix.thirdsdk.account.bind.BindPhoneInputDialog;
import com.brivirix.thirdsdk.framework.bean.ThirdSDKHttpResponse;
import com.brivirix.thirdsdk.framework.mvp.contract.ThirdSDKLoginContract;
import com.brivirix.thirdsdk.framework.mvp.presenter.LoginPresenter;
import com.brivirix.thirdsdk.framework.util.ResourceUtils;
import com.brivirix.thirdsdk.framework.widget.dialog.BaseDialog;

/**
 * <pre>
 *     desc   : 游客小贴士
 *              1，绑定手机号（进入绑定手机号界面）
 *              2，以后再说
 * </pre>
 */
public class VisitorTipsDialog extends BaseDialog implements View.OnClickListener, ThirdSDKLoginContract.View {

    /**
     * Bound in onCreateView by resource name and wired to this click handler in setUiBeforeShow.
     */
    private TextView bindButton, laterButton;

    private ThirdSDKLoginContract.Presenter presenter;

    /**
     * Dismissable by default, delegating with canDismiss true.
     */
    public VisitorTipsDialog(Context context) {
        this(context, true);
    }

    public VisitorTipsDialog(Context context, boolean canDismiss) {
        super(context, canDismiss);
        setPresenter(new LoginPresenter(this));
    }

    @Override
    public View onCreateView() {
        View view = LayoutInflater.from(mContext).inflate(
                ResourceUtils.getLayoutId("thirdsdk_layout_login_visitor_tips", mContext), null);
        bindButton = view.findViewById(ResourceUtils.getViewId("thirdsdk_tv_login_visitor_bind", mContext));
        laterButton = view.findViewById(ResourceUtils.getViewId("thirdsdk_tv_login_visitor_later", mContext));
        return view;
    }

    @Override
    public void setUiBeforeShow() {
        bindButton.setOnClickListener(this);
        laterButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == bindButton) {
            dismiss();
            // Opened after this dialog is dismissed, with a null from-tag.
            new BindPhoneInputDialog(mContext).setFromTag(null).show();
        } else if (v == laterButton) {
            dismiss();
        }
    }

    @Override
    public void setPresenter(ThirdSDKLoginContract.Presenter presenter) {
        this.presenter = presenter;
    }

    /**
     * Empty, so any visitor register or login result delivered to this view has no effect.
     */
    @Override
    public void onRegisterVisitorSuccess(ThirdSDKHttpResponse response) {

    }

    @Override
    public void onRegisterVisitorFail(int code, String msg) {

    }

    @Override
    public void onLoginSuccess(ThirdSDKHttpResponse response) {

    }

    @Override
    public void onLoginFail(int code, String msg) {

    }
}
