/*
 * Shows the quick-login dialog, which offers visitor login, a switch to account login, phone
 * registration, and web pages for the privacy policy, help and user agreement. Callers set the
 * listener and entry type with setUserListener and setLoginType before show. A visitor click
 * either logs in with the stored visitor account or asks the presenter to create one. On a
 * successful create, LoginManager handles the response and the login then uses the stored record.
 * Outcomes are recorded on SdkController and in currentType, which the dismiss listener reads to
 * decide whether to report a login or switch cancel.
 */
package com.brivirix.thirdsdk.framework.mvp.view.login;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.brivirix.thirdsdk.framework.api.type.LoginType;
import com.brivirix.thirdsdk.framework.bean.ThirdSDKHttpResponse;
import com.brivirix.thirdsdk.framework.bean.ThirdSDKUserInfo;
import com.brivirix.thirdsdk.framework.callback.ThirdSDKCallback;
import com.brivirix.thirdsdk.framework.callback.ThirdSDKUserListener;
import com.brivirix.thirdsdk.framework.constant.UrlConfig;
import com.brivirix.thirdsdk.framework.core.AccountStorage;
import com.brivirix.thirdsdk.framework.core.LoadingManager;
import com.brivirix.thirdsdk.framework.core.LoginManager;
import com.brivirix.thirdsdk.framework.mvp.contract.ThirdSDKLoginContract;
import com.brivirix.thirdsdk.framework.mvp.presenter.LoginPresenter;
import com.brivirix.thirdsdk.framework.mvp.view.register.RegisterPhoneDialog;
import com.brivirix.thirdsdk.framework.mvp.view.web.WebDialog;
import com.brivirix.thirdsdk.framework.util.DensityUtil;
import com.brivirix.thirdsdk.framework.util.ResourceUtils;
import com.brivirix.thirdsdk.framework.util.ToastUtils;
import com.brivirix.thirdsdk.framework.widget.dialog.BaseDialog;
import com.brivirix.thirdsdk.sdk.SdkController;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * <pre>
 *     desc   : 快速登录方式弹窗
 * </pre>
 */
public class LoginDialog extends BaseDialog implements View.OnClickListener, ThirdSDKLoginContract.View {

    private FrameLayout backLayout;
    private TextView titleView, helpView, privacyView, accountView, registerView, protocolView, visitorView,
            copyrightView;
    private CheckedTextView agreeBox;

    /**
     * Created in the constructor as a LoginPresenter bound to this view; it receives the visitor
     * register and login requests.
     */
    private ThirdSDKLoginContract.Presenter presenter;
    /**
     * Visitor account last read from AccountStorage. onLoginSuccess reads its password, so the
     * visitor path must have set it before a login result arrives.
     */
    private ThirdSDKUserInfo userInfo;
    /**
     * Receives cancel and failure reports. The dismiss listener calls it without a null check, so
     * it must be set whenever currentType is USER_SWITCH or USER_LOGIN at close.
     */
    private ThirdSDKUserListener userListener;

    // 登录流程入口类型，（区分：登入或切换账号）
    private LoginType loginType;
    // 当前流程状态，关闭弹窗时据此回调
    private LoginType currentType;

    /**
     * Dismissable by default, delegating with canDismiss true.
     */
    public LoginDialog(Context context) {
        this(context, true);
    }

    public LoginDialog(Context context, boolean canDismiss) {
        super(context, canDismiss);
        setPresenter(new LoginPresenter(this));
    }

    @Override
    public View onCreateView() {
        // Resolves the layout and each view id by resource name through ResourceUtils, so these
        // names must match the ids in the layout.
        View view = LayoutInflater.from(mContext).inflate(
                ResourceUtils.getLayoutId("thirdsdk_layout_login_game", mContext), null);
        backLayout = view.findViewById(ResourceUtils.getViewId("thirdsdk_fl_back", mContext));
        titleView = view.findViewById(ResourceUtils.getViewId("thirdsdk_tv_title", mContext));
        privacyView = view.findViewById(ResourceUtils.getViewId("thirdsdk_tv_privacy_protection", mContext));
        helpView = view.findViewById(ResourceUtils.getViewId("thirdsdk_tv_help", mContext));
        visitorView = view.findViewById(ResourceUtils.getViewId("thirdsdk_tv_login_visitor", mContext));
        accountView = view.findViewById(ResourceUtils.getViewId("thirdsdk_tv_login_account", mContext));
        agreeBox = view.findViewById(ResourceUtils.getViewId("thirdsdk_ctv_login_agree", mContext));
        protocolView = view.findViewById(ResourceUtils.getViewId("thirdsdk_tv_login_protocol", mContext));
        registerView = view.findViewById(ResourceUtils.getViewId("thirdsdk_tv_register_account", mContext));
        copyrightView = view.findViewById(ResourceUtils.getViewId("thirdsdk_tv_all_right", mContext));
        return view;
    }

    @Override
    public void setUiBeforeShow() {
        // Hidden, so this dialog offers no back action.
        backLayout.setVisibility(View.GONE);
        titleView.setText(ResourceUtils.getStringId("thirdsdk_login", mContext));
        // 协议前面增加一个选框
        Drawable drawable = mContext.getResources().getDrawable(ResourceUtils.getDrawableId("thirdsdk_bg_cb_orange", mContext));
        // Sizes the checkbox drawable to 11dp square in pixels. setCompoundDrawables uses the
        // drawable's existing bounds, so without this call it would not show.
        drawable.setBounds(0, 0, DensityUtil.dp2px(mContext, 11.0F), DensityUtil.dp2px(mContext, 11.0F));
        agreeBox.setCompoundDrawables(drawable, null, null, null);
        String year = new SimpleDateFormat("yyyy", Locale.getDefault()).format(new Date());
        copyrightView.setText(String.format(Locale.getDefault(), "\u00a9%s.All rights reserved.", year));
        privacyView.setOnClickListener(this);
        helpView.setOnClickListener(this);
        visitorView.setOnClickListener(this);
        accountView.setOnClickListener(this);
        agreeBox.setOnClickListener(this);
        protocolView.setOnClickListener(this);
        registerView.setOnClickListener(this);
        // 登录框关闭时，登录接口以登录取消回调（如果是游客登录不执行）
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                if (LoginType.USER_SWITCH == currentType) {
                    userListener.onSwitchCancel();
                } else if (LoginType.USER_LOGIN == currentType) {
                    userListener.onLoginCancel();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Each branch compares the clicked view by identity against the fields bound in
        // onCreateView.
        if (v == privacyView) {
            new WebDialog(mContext).setUrl(UrlConfig.URL_PRIVACY).show();
        } else if (v == helpView) {
            new WebDialog(mContext).setUrl(UrlConfig.URL_HELP).show();
        } else if (v == visitorView) { // 游客登录需要勾选用户协议才能点
            // The agreement box must be checked first. Otherwise a toast is shown, and no loading
            // indicator or request starts.
            if (!agreeBox.isChecked()) {
                ToastUtils.show(mContext, "请勾选用户协议");
                return;
            }
            LoadingManager.getInstance().show(mContext);
            // Set before the request so that a later dismiss does not report a cancel for the
            // entry type.
            currentType = LoginType.USER_LOGIN_VISITOR;
            // A stored visitor record means the account already exists, so its saved name and
            // password log in directly. With no record, the presenter registers a new visitor and
            // onRegisterVisitorSuccess continues the flow.
            userInfo = AccountStorage.getVisitorUser(mContext);
            if (userInfo != null) {//已经有游客账号登录过
                // 去登录
                presenter.login(mContext, userInfo.getuName(), userInfo.getPwd());
            } else { //第一次，要先请求接口获取创建账号
                presenter.registerVisitor(mContext);
            }
        } else if (v == accountView) {
            // Hands the same listener and entry type to the account dialog, then marks currentType
            // so the dismiss that follows reports no cancel.
            new LoginAccountDialog(mContext).setUserListener(userListener).setOperationType(loginType).show();
            currentType = LoginType.USER_LOGIN_ACCOUNT;
            dismiss();
        } else if (v == agreeBox) {
            // CheckedTextView does not toggle itself on click, so the checked state is flipped
            // here.
            agreeBox.toggle();
        } else if (v == protocolView) {
            new WebDialog(mContext).setUrl(UrlConfig.URL_AGREEMENT).show();
        } else if (v == registerView) {
            // Same hand-off as account login, passing the entry type as the registration source.
            new RegisterPhoneDialog(mContext).setUserListener(userListener).setRegisterSource(loginType).show();
            currentType = LoginType.USER_REGISTER_PHONE;
            dismiss();
        }
    }

    @Override
    public void setPresenter(ThirdSDKLoginContract.Presenter presenter) {
        this.presenter = presenter;
    }

    public LoginDialog setUserListener(ThirdSDKUserListener userListener) {
        this.userListener = userListener;
        return this;
    }

    /**
     * Sets both the fixed entry type and the starting flow state. With USER_LOGIN or USER_SWITCH,
     * a plain close reports the matching cancel.
     */
    public LoginDialog setLoginType(LoginType loginType) {
        this.loginType = loginType;
        currentType = loginType;
        return this;
    }

    @Override
    public void onRegisterVisitorSuccess(ThirdSDKHttpResponse response) {
        // An empty password is passed here. The visitor record is read back from AccountStorage
        // afterwards, and the login request is made only if it is there.
        LoginManager.getInstance().onLoginResponse(mContext, "", response, new ThirdSDKCallback() {
            @Override
            public void onSuccess(Bundle data, String msg) {
                // 游客账号或本地账号，成功时获取到游客信息，才能去请求登录接口
                userInfo = AccountStorage.getVisitorUser(mContext);
                if (userInfo != null) {
                    // The register outcome is recorded on SdkController before the login request,
                    // or before the failure report when no visitor record was stored.
                    SdkController.getInstance().setCurrentAction(LoginType.USER_REGISTER_SUCCESS);
                    presenter.login(mContext, userInfo.getuName(), userInfo.getPwd());
                } else {
                    SdkController.getInstance().setCurrentAction(LoginType.USER_REGISTER_FAIL);
                    // A successful response with no stored record afterwards is treated as a login
                    // failure carrying the response's code.
                    onLoginFail(response.getCode(), msg);
                }
            }

            @Override
            public void onFailed(int code, String msg) {
                onLoginFail(code, msg);
            }
        });
    }

    @Override
    public void onRegisterVisitorFail(int code, String msg) {
        // Only hides loading and shows a toast. The listener is not told, and currentType stays
        // USER_LOGIN_VISITOR, so a later close reports no cancel.
        LoadingManager.getInstance().hide();
        ToastUtils.show(mContext, msg);
        SdkController.getInstance().setCurrentAction(LoginType.USER_REGISTER_FAIL);
    }

    @Override
    public void onLoginSuccess(ThirdSDKHttpResponse response) {
        // Loading is hidden before LoginManager handles the response. The password passed along is
        // that of the visitor record used for the request.
        LoadingManager.getInstance().hide();
        LoginManager.getInstance().onLoginResponse(mContext, userInfo.getPwd(), response, new ThirdSDKCallback() {
            // A success is recorded only for USER_SWITCH or USER_LOGIN entries. For any other
            // entry type, currentType stays USER_LOGIN_VISITOR, and the dismiss still reports
            // nothing.
            @Override
            public void onSuccess(Bundle data, String msg) {
                // 记录登录成功，且区分切换账号成功/登录成功
                if (LoginType.USER_SWITCH == loginType) {
                    SdkController.getInstance().setCurrentAction(LoginType.USER_SWITCH_SUCCESS);
                    currentType = LoginType.USER_SWITCH_SUCCESS;
                } else if (LoginType.USER_LOGIN == loginType) {
                    SdkController.getInstance().setCurrentAction(LoginType.USER_LOGIN_SUCCESS);
                    currentType = LoginType.USER_LOGIN_SUCCESS;
                }
                dismiss(); // 登录成功才关闭登录框
            }

            @Override
            public void onFailed(int code, String msg) {
                onLoginFail(code, msg);
            }
        });
    }

    @Override
    public void onLoginFail(int code, String msg) {
        // The dialog is not dismissed here. The failure is recorded and reported only when a
        // listener is set and the entry type is USER_SWITCH or USER_LOGIN. currentType then moves
        // to the fail value, so a later close sends no cancel as well.
        LoadingManager.getInstance().hide();
        if (userListener != null) {
            if (LoginType.USER_SWITCH == loginType) {
                SdkController.getInstance().setCurrentAction(LoginType.USER_SWITCH_FAIL);
                currentType = LoginType.USER_SWITCH_FAIL;
                userListener.onSwitchFail(msg);
            } else if (LoginType.USER_LOGIN == loginType) {
                SdkController.getInstance().setCurrentAction(LoginType.USER_LOGIN_FAIL);
                currentType = LoginType.USER_LOGIN_FAIL;
                userListener.onLoginFail(msg);
            }
        }
    }
}
