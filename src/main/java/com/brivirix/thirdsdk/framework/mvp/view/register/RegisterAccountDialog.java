/*
 * Shows an account-and-password registration form and hands the entered values to the presenter
 * when the user taps register. The presenter prefills the form with an account name and a random
 * 8-character password. onCreateView inflates the layout and binds the views, and setUiBeforeShow
 * then wires listeners and asks the presenter for an account, so it needs those views already
 * bound. The presenter answers through the ThirdSDKRegisterContract.View callbacks:
 * onGetUnregisteredAccountSuccess fills the fields, and onRegisterSuccess or onRegisterFail settle
 * the loading indicator and the SDK's current action. Going back, succeeding or switching to phone
 * registration each open another dialog with the same user listener and register source, then
 * dismiss this one.
 */
package com.brivirix.thirdsdk.framework.mvp.view.register;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivirix.thirdsdk.framework.api.type.LoginType;
import com.brivirix.thirdsdk.framework.bean.ThirdSDKHttpResponse;
import com.brivirix.thirdsdk.framework.callback.ThirdSDKCallback;
import com.brivirix.thirdsdk.framework.callback.ThirdSDKUserListener;
import com.brivirix.thirdsdk.framework.constant.UrlConfig;
import com.brivirix.thirdsdk.framework.core.LoadingManager;
import com.brivirix.thirdsdk.framework.core.LoginManager;
import com.brivirix.thirdsdk.framework.mvp.contract.ThirdSDKRegisterContract;
import com.brivirix.thirdsdk.framework.mvp.presenter.RegisterViewPresenter;
import com.brivirix.thirdsdk.framework.mvp.view.login.LoginAccountDialog;
import com.brivirix.thirdsdk.framework.mvp.view.web.WebDialog;
import com.brivirix.thirdsdk.framework.util.CommonUtils;
import com.brivirix.thirdsdk.framework.util.DensityUtil;
import com.brivirix.thirdsdk.framework.util.ResourceUtils;
import com.brivirix.thirdsdk.framework.util.ToastUtils;
import com.brivirix.thirdsdk.framework.widget.dialog.BaseDialog;
import com.brivirix.thirdsdk.sdk.SdkController;

/**
 * 帐号注册弹窗
 */
public class RegisterAccountDialog extends BaseDialog implements TextWatcher, View.OnClickListener, ThirdSDKRegisterContract.View {

    private FrameLayout backLayout;
    private TextView titleView;
    private EditText accountEdit;
    private FrameLayout clearLayout;
    private EditText passwordEdit;
    private FrameLayout passwordShowLayout;
    private ImageView passwordShowIcon;
    private TextView registerButton;
    private CheckedTextView agreeCheckBox;
    private TextView protocolView;
    private TextView phoneRegisterView;
    private RelativeLayout accountLayout;
    private RelativeLayout passwordLayout;

    private ThirdSDKUserListener userListener;
    /**
     * registerSource is passed on to the login and phone-registration dialogs this one opens.
     * registerState starts equal to it in setRegisterSource and is replaced by
     * USER_REGISTER_SUCCESS or USER_REGISTER_FAIL after a registration attempt.
     */
    private LoginType registerSource, registerState;
    private ThirdSDKRegisterContract.Presenter presenter;
    /**
     * Starts true, so the first updatePasswordVisibility call in setUiBeforeShow shows the
     * password as plain text and the user can read the generated one.
     */
    private boolean passwordVisible = true;

    private View rootView;

    /**
     * Both constructors end here, so every instance gets its own RegisterViewPresenter bound to
     * this view before any UI method uses presenter.
     */
    public RegisterAccountDialog(Context context, boolean cancelable) {
        super(context, cancelable);

        setPresenter(new RegisterViewPresenter(this));
    }

    public RegisterAccountDialog(Context context) {
        this(context, true);
    }

    @SuppressLint("InflateParams")
    @Override
    public View onCreateView() {
        // rootView is kept in a field because onRegisterSuccess later passes it to
        // CommonUtils.saveScreenshot; each child view is looked up by resource name through
        // ResourceUtils.
        rootView = LayoutInflater.from(mContext).inflate(ResourceUtils.getLayout("thirdsdk_layout_register_account", mContext), null);
        backLayout = rootView.findViewById(ResourceUtils.getId("thirdsdk_fl_back", mContext));
        titleView = rootView.findViewById(ResourceUtils.getId("thirdsdk_tv_title", mContext));

        accountEdit = rootView.findViewById(ResourceUtils.getId("thirdsdk_et_register_account", mContext));
        clearLayout = rootView.findViewById(ResourceUtils.getId("thirdsdk_fl_register_clear", mContext));
        accountLayout = rootView.findViewById(ResourceUtils.getId("thirdsdk_rl_register_account", mContext));

        passwordEdit = rootView.findViewById(ResourceUtils.getId("thirdsdk_et_register_password", mContext));
        passwordShowLayout = rootView.findViewById(ResourceUtils.getId("thirdsdk_fl_register_password_show", mContext));
        passwordShowIcon = rootView.findViewById(ResourceUtils.getId("thirdsdk_iv_register_password_show", mContext));
        passwordLayout = rootView.findViewById(ResourceUtils.getId("thirdsdk_rl_register_password", mContext));

        registerButton = rootView.findViewById(ResourceUtils.getId("thirdsdk_tv_register_right_now", mContext));
        agreeCheckBox = rootView.findViewById(ResourceUtils.getId("thirdsdk_ctv_register_agree", mContext));
        protocolView = rootView.findViewById(ResourceUtils.getId("thirdsdk_tv_register_protocol", mContext));
        phoneRegisterView = rootView.findViewById(ResourceUtils.getId("thirdsdk_tv_register_phone", mContext));

        return rootView;
    }

    @Override
    public void setUiBeforeShow() {
        backLayout.setVisibility(View.VISIBLE);
        titleView.setText(ResourceUtils.getString("thirdsdk_register_account", mContext));

        // Applies the initial passwordVisible state, giving the password field a visible-password
        // input type and the matching icon.
        updatePasswordVisibility();

        Drawable drawable = mContext.getResources().getDrawable(ResourceUtils.getDrawable("thirdsdk_bg_cb_orange", mContext));
        // setCompoundDrawables draws nothing unless the drawable has bounds, so the checkbox icon
        // is fixed to an 11 dp square here.
        drawable.setBounds(0, 0, DensityUtil.dpToPx(mContext, 11.0F), DensityUtil.dpToPx(mContext, 11.0F));
        agreeCheckBox.setCompoundDrawables(drawable, null, null, null);

        backLayout.setOnClickListener(this);
        clearLayout.setOnClickListener(this);
        passwordShowLayout.setOnClickListener(this);
        registerButton.setOnClickListener(this);
        agreeCheckBox.setOnClickListener(this);
        protocolView.setOnClickListener(this);
        phoneRegisterView.setOnClickListener(this);

        // The text listeners are attached before the presenter is asked for an account, so the
        // prefilled text also runs onTextChanged, which shows the clear button and enables
        // register.
        accountEdit.addTextChangedListener(this);
        passwordEdit.addTextChangedListener(this);

        presenter.getUnregisteredAccount(mContext);
    }

    @Override
    public void onClick(View v) {
        if (v == backLayout) {
            goBack();
        } else if (v == clearLayout) {
            accountEdit.getText().clear();
        } else if (v == passwordShowLayout) {
            // Flipping the flag and reapplying the input type switches between plain and masked
            // text; the selection call then puts the caret back at the end of the password.
            passwordVisible = !passwordVisible;
            updatePasswordVisibility();
            passwordEdit.setSelection(passwordEdit.getText().length());
        } else if (v == registerButton) {
            // The register button's enabled state follows only the two text fields, so the
            // agreement is checked here and no request is sent without it. Loading shown before
            // the call is dismissed in the login callback or in onRegisterFail.
            if (!agreeCheckBox.isChecked()) {
                ToastUtils.show(mContext, "请勾选用户协议");
                return;
            }
            LoadingManager.getInstance().showLoading(mContext);
            presenter.registerAccount(mContext, accountEdit.getText().toString(), passwordEdit.getText().toString());
        } else if (v == agreeCheckBox) {
            agreeCheckBox.toggle();
        } else if (v == protocolView) {
            new WebDialog(mContext).setUrl(UrlConfig.URL_AGREEMENT).show();
        } else if (v == phoneRegisterView) {
            // Opens phone registration with the same listener and source, then dismisses this
            // dialog.
            new RegisterPhoneDialog(mContext).setUserListener(userListener).setRegisterSource(registerSource).show();
            dismiss();
        }
    }

    private void updatePasswordVisibility() {
        if (passwordVisible) {
            passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            passwordShowIcon.setImageResource(ResourceUtils.getDrawable("thirdsdk_icon_password_hide", mContext));
        } else {
            passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            passwordShowIcon.setImageResource(ResourceUtils.getDrawable("thirdsdk_icon_password_show", mContext));
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Both edit fields share this watcher, so each change in either one rechecks the account
        // field for the clear button and both fields for the register button.
        if (!TextUtils.isEmpty(accountEdit.getText())) {
            clearLayout.setVisibility(View.VISIBLE);
        } else {
            clearLayout.setVisibility(View.GONE);
        }

        updateRegisterButton();
    }

    private void updateRegisterButton() {
        // Register is enabled only when both fields hold at least one character; for example, a
        // filled account with an empty password leaves it disabled.
        if (TextUtils.isEmpty(accountEdit.getText()) || TextUtils.isEmpty(passwordEdit.getText())) {
            registerButton.setEnabled(false);
        } else {
            registerButton.setEnabled(true);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    public RegisterAccountDialog setUserListener(ThirdSDKUserListener userListener) {
        this.userListener = userListener;
        return this;
    }

    /**
     * If this is never called, registerSource stays null, and null is what goBack and the
     * phone-registration link pass on.
     */
    public RegisterAccountDialog setRegisterSource(LoginType registerSource) {
        this.registerSource = registerSource;
        this.registerState = registerSource;
        return this;
    }

    @Override
    public void goBack() {
        // Returns to the account login dialog, using registerSource as its operation type.
        new LoginAccountDialog(mContext).setUserListener(userListener).setOperationType(registerSource).show();
        dismiss();
    }

    @Override
    public void onRegisterSuccess(ThirdSDKHttpResponse response) {
        // The password is read from the field before goBack dismisses the dialog; either callback
        // dismisses the loading indicator.
        LoginManager.getInstance().onLoginResponse(mContext, passwordEdit.getText().toString(), response, new ThirdSDKCallback() {
            @Override
            public void onSuccess(Bundle data, String message) {
                LoadingManager.getInstance().dismissLoading();
                SdkController.getInstance().setCurrentAction(LoginType.USER_REGISTER_SUCCESS);
                registerState = LoginType.USER_REGISTER_SUCCESS;
            }

            @Override
            public void onFailed(int code, String message) {
                onRegisterFail(code, message);
            }
        });
        // After the login response has been handed off, the root view and the entered account go
        // to CommonUtils.saveScreenshot, and then the dialog returns to login.
        CommonUtils.saveScreenshot(mContext, rootView, accountEdit.getText().toString());
        goBack();
    }

    @Override
    public void onRegisterFail(int code, String message) {
        // Clears the loading shown by the register tap, shows the server message and records
        // USER_REGISTER_FAIL in SdkController and registerState. The login callback's onFailed
        // also reaches this method.
        LoadingManager.getInstance().dismissLoading();
        ToastUtils.show(mContext, message);
        SdkController.getInstance().setCurrentAction(LoginType.USER_REGISTER_FAIL);
        registerState = LoginType.USER_REGISTER_FAIL;
    }

    @Override
    public void onGetUnregisteredAccountSuccess(String account) {
        // Setting the text fires onTextChanged for each field, so register becomes enabled once
        // both are filled; the password is a fresh CommonUtils.randomString(8).
        accountEdit.setText(account);
        passwordEdit.setText(CommonUtils.randomString(8));
    }

    /**
     * The verification-code callbacks serve phone registration and have no work in this dialog.
     */
    @Override
    public void onGetMobileVCodeSuccess(ThirdSDKHttpResponse response) {
    }

    @Override
    public void onGetMobileVCodeFail(int code, String message) {
    }

    @Override
    public void setPresenter(ThirdSDKRegisterContract.Presenter presenter) {
        this.presenter = presenter;
    }
}
