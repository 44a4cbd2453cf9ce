/*
 * Shows a phone-number registration form with a verification code, a password and an agreement
 * checkbox. The user enters a number and requests a code through the presenter, then sends phone,
 * password and code to presenter.registerPhone. A successful code request starts a 60-second
 * countdown that keeps the request button disabled until it ends, and dismiss cancels that
 * countdown. onCreateView must bind the views before setUiBeforeShow wires listeners to them.
 * Going back or succeeding opens the account login dialog, and the account link opens
 * RegisterAccountDialog; each passes on the user listener and register source.
 */
package com.brivirix.thirdsdk.framework.mvp.view.register;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.CountDownTimer;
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
import com.brivirix.thirdsdk.framework.util.DensityUtil;
import com.brivirix.thirdsdk.framework.util.ResourceUtils;
import com.brivirix.thirdsdk.framework.util.ToastUtils;
import com.brivirix.thirdsdk.framework.widget.dialog.BaseDialog;
import com.brivirix.thirdsdk.sdk.SdkController;

import java.util.Locale;

/**
 * 手机注册弹窗
 */
public class RegisterPhoneDialog extends BaseDialog implements TextWatcher, View.OnClickListener, ThirdSDKRegisterContract.View {

    private FrameLayout backLayout;
    private TextView titleView;
    private EditText phoneEdit;
    private FrameLayout clearLayout;
    private EditText vcodeEdit;
    private TextView getVcodeButton;
    private EditText passwordEdit;
    private FrameLayout passwordShowLayout;
    private ImageView passwordShowIcon;
    private TextView registerNowView;
    private CheckedTextView agreeCheckBox;
    private TextView protocolView;
    private TextView accountLoginView;
    private RelativeLayout phoneLayout;
    private RelativeLayout vcodeLayout;
    private RelativeLayout passwordLayout;

    private ThirdSDKUserListener userListener;
    /**
     * Passed unchanged to the login or account-registration dialog opened next; stays null if
     * setRegisterSource is never called.
     */
    private LoginType registerSource;
    private ThirdSDKRegisterContract.Presenter presenter;
    /**
     * Starts false to match the masked input type that setUiBeforeShow sets; each tap on the show
     * layout flips it.
     */
    private boolean passwordVisible = false;

    /**
     * Runs 60 seconds with a tick every second; while it runs, the button shows the whole seconds
     * left. For example, 42999 ms left gives "42 S", because integer division drops the remainder.
     */
    private CountDownTimer countDownTimer = new CountDownTimer(60 * 1000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            getVcodeButton.setText(String.format(Locale.getDefault(), "%s S", String.valueOf(millisUntilFinished / 1000)));
        }

        @Override
        public void onFinish() {
            getVcodeButton.setEnabled(true);
            getVcodeButton.setText(ResourceUtils.getString("thirdsdk_register_get_vcode", mContext));
        }
    };

    /**
     * Both constructors end here, so each instance gets its own RegisterViewPresenter bound to
     * this view before presenter is used.
     */
    public RegisterPhoneDialog(Context context, boolean cancelable) {
        super(context, cancelable);

        setPresenter(new RegisterViewPresenter(this));
    }

    public RegisterPhoneDialog(Context context) {
        this(context, true);
    }

    @SuppressLint("InflateParams")
    @Override
    public View onCreateView() {
        // The root view stays local because nothing after creation needs it again.
        View view = LayoutInflater.from(mContext).inflate(ResourceUtils.getLayout("thirdsdk_layout_register_phone", mContext), null);
        backLayout = view.findViewById(ResourceUtils.getId("thirdsdk_fl_back", mContext));
        titleView = view.findViewById(ResourceUtils.getId("thirdsdk_tv_title", mContext));

        phoneEdit = view.findViewById(ResourceUtils.getId("thirdsdk_et_register_phone", mContext));
        clearLayout = view.findViewById(ResourceUtils.getId("thirdsdk_fl_register_clear", mContext));
        phoneLayout = view.findViewById(ResourceUtils.getId("thirdsdk_rl_register_phone",mContext));

        vcodeEdit = view.findViewById(ResourceUtils.getId("thirdsdk_et_register_vcode", mContext));
        getVcodeButton = view.findViewById(ResourceUtils.getId("thirdsdk_tv_register_get_vcode", mContext));
        vcodeLayout = view.findViewById(ResourceUtils.getId("thirdsdk_rl_register_vcode", mContext));

        passwordEdit = view.findViewById(ResourceUtils.getId("thirdsdk_et_register_password", mContext));
        passwordShowLayout = view.findViewById(ResourceUtils.getId("thirdsdk_fl_register_password_show", mContext));
        passwordShowIcon = view.findViewById(ResourceUtils.getId("thirdsdk_iv_register_password_show", mContext));
        passwordLayout = view.findViewById(ResourceUtils.getId("thirdsdk_rl_register_password",mContext));

        registerNowView = view.findViewById(ResourceUtils.getId("thirdsdk_tv_register_right_now", mContext));
        agreeCheckBox = view.findViewById(ResourceUtils.getId("thirdsdk_ctv_register_agree", mContext));
        protocolView = view.findViewById(ResourceUtils.getId("thirdsdk_tv_register_protocol", mContext));
        accountLoginView = view.findViewById(ResourceUtils.getId("thirdsdk_tv_register_account", mContext));

        return view;
    }

    @Override
    public void setUiBeforeShow() {
        backLayout.setVisibility(View.VISIBLE);
        titleView.setText(ResourceUtils.getString("thirdsdk_register_phone", mContext));

        // The password starts masked, consistent with passwordVisible being false. The icon isn't
        // set here, so it stays as the layout declares it until the first toggle.
        passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);

        Drawable drawable = mContext.getResources().getDrawable(ResourceUtils.getDrawable("thirdsdk_bg_cb_orange", mContext));
        // setCompoundDrawables needs explicit bounds, so the checkbox icon is fixed to an 11 dp
        // square.
        drawable.setBounds(0, 0, DensityUtil.dpToPx(mContext, 11.0F), DensityUtil.dpToPx(mContext, 11.0F));
        agreeCheckBox.setCompoundDrawables(drawable, null, null, null);

        backLayout.setOnClickListener(this);
        clearLayout.setOnClickListener(this);
        getVcodeButton.setOnClickListener(this);
        passwordShowLayout.setOnClickListener(this);
        registerNowView.setOnClickListener(this);
        agreeCheckBox.setOnClickListener(this);
        protocolView.setOnClickListener(this);
        accountLoginView.setOnClickListener(this);

        // All three fields share this watcher, so any edit rechecks the clear button and the
        // register button.
        phoneEdit.addTextChangedListener(this);
        vcodeEdit.addTextChangedListener(this);
        passwordEdit.addTextChangedListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == backLayout) {
            goBack();
        } else if (v == clearLayout) {
            phoneEdit.getText().clear();
        } else if (v == getVcodeButton) {
            // An empty number is turned away with a toast. Any other text is sent as-is with the
            // fixed argument "reg", and the button is only disabled later, when
            // onGetMobileVCodeSuccess runs.
            if (TextUtils.isEmpty(phoneEdit.getText().toString())) {
                ToastUtils.show(mContext, "请输入您的手机号码！");
                return;
            }
            presenter.getMobileVCode(mContext, phoneEdit.getText().toString(), "reg");
        } else if (v == passwordShowLayout) {
            // The flag is flipped first, so the branch applies the new state; for example, going
            // from false to true shows plain text and the hide icon. The selection call keeps the
            // caret at the end.
            passwordVisible = !passwordVisible;
            if (!passwordVisible) {
                passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                passwordShowIcon.setImageResource(ResourceUtils.getDrawable("thirdsdk_icon_password_show", mContext));
            } else {
                passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                passwordShowIcon.setImageResource(ResourceUtils.getDrawable("thirdsdk_icon_password_hide", mContext));
            }
            passwordEdit.setSelection(passwordEdit.getText().length());
        } else if (v == registerNowView) {
            // The agreement is checked only at submit time. Loading shown before the call is
            // cleared by the login callback or by onRegisterFail.
            if (!agreeCheckBox.isChecked()) {
                ToastUtils.show(mContext, "请勾选用户协议");
                return;
            }
            LoadingManager.getInstance().showLoading(mContext);
            presenter.registerPhone(mContext, phoneEdit.getText().toString(), passwordEdit.getText().toString(), vcodeEdit.getText().toString());
        } else if (v == agreeCheckBox) {
            agreeCheckBox.toggle();
            // Rechecks the register button, whose enabled state depends on the three text fields
            // alone.
            updateRegisterButton();
        } else if (v == protocolView) {
            new WebDialog(mContext).setUrl(UrlConfig.URL_AGREEMENT).show();
        } else if (v == accountLoginView) {
            // Switches to account registration with the same listener and source, then dismisses
            // this dialog.
            new RegisterAccountDialog(mContext).setUserListener(userListener).setRegisterSource(registerSource).show();
            dismiss();
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (!TextUtils.isEmpty(phoneEdit.getText())) {
            clearLayout.setVisibility(View.VISIBLE);
        } else {
            clearLayout.setVisibility(View.GONE);
        }

        updateRegisterButton();
    }

    private void updateRegisterButton() {
        // Register is enabled only when phone, code and password all hold text; for example, a
        // filled phone and password with an empty code keeps it disabled.
        if (TextUtils.isEmpty(phoneEdit.getText()) || TextUtils.isEmpty(vcodeEdit.getText()) || TextUtils.isEmpty(passwordEdit.getText())) {
            registerNowView.setEnabled(false);
        } else {
            registerNowView.setEnabled(true);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void dismiss() {
        // Cancelling stops onTick and onFinish from changing the code button once the dialog is
        // gone; goBack and the account link both leave through here.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.dismiss();
    }

    @Override
    public void goBack() {
        // Returns to the account login dialog with registerSource as its operation type; dismiss
        // also stops any running countdown.
        new LoginAccountDialog(mContext).setUserListener(userListener).setOperationType(registerSource).show();
        dismiss();
    }

    public RegisterPhoneDialog setUserListener(ThirdSDKUserListener userListener) {
        this.userListener = userListener;
        return this;
    }

    public RegisterPhoneDialog setRegisterSource(LoginType registerSource) {
        this.registerSource = registerSource;
        return this;
    }

    @Override
    public void onGetMobileVCodeSuccess(ThirdSDKHttpResponse response) {
        // Shows the server's message, then starts the countdown and disables the button, so no new
        // code can be requested until onFinish enables it again.
        ToastUtils.show(mContext, response.getMessage());
        countDownTimer.start();
        getVcodeButton.setEnabled(false);
    }

    @Override
    public void onGetMobileVCodeFail(int code, String message) {
        // On failure the button stays enabled and no countdown starts, so the user can try again
        // at once.
        ToastUtils.show(mContext, message);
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
            }

            @Override
            public void onFailed(int code, String message) {
                onRegisterFail(code, message);
            }
        });
        // Returns to login straight after handing off the response, without waiting for the login
        // callback.
        goBack();
    }

    @Override
    public void onRegisterFail(int code, String message) {
        // Clears the loading indicator, shows the message and records USER_REGISTER_FAIL; the
        // login callback's onFailed also ends up here.
        LoadingManager.getInstance().dismissLoading();
        ToastUtils.show(mContext, message);
        SdkController.getInstance().setCurrentAction(LoginType.USER_REGISTER_FAIL);
    }

    /**
     * This dialog never asks the presenter for an account, so this callback stays empty.
     */
    @Override
    public void onGetUnregisteredAccountSuccess(String account) {

    }

    @Override
    public void setPresenter(ThirdSDKRegisterContract.Presenter presenter) {
        this.presenter = presenter;
    }
}
