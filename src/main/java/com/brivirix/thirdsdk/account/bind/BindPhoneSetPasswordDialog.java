/*
 * Finishes binding a phone number that has no account yet. The user requests an SMS code, enters
 * it and a password twice, and the presenter binds the phone. The number arrives through the
 * static setter before show and feeds the tip text, the code request and the bind call. A
 * 60-second CountDownTimer locks the get-code link after each request and is cancelled on a send
 * error or on dismiss. A bind result turns the stored visitor account into a phone account, saves
 * it to last-login and third-user storage, and opens the success dialog.
 */
package com.brivirix.thirdsdk.account.bind;

import android.content.Context;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivirix.thirdsdk.core.account.mvp.contract.BindActionListener;
import com.brivirix.thirdsdk.core.account.mvp.contract.BindPhoneView;
import com.brivirix.thirdsdk.core.account.mvp.contract.SmsCodeView;
import com.brivirix.thirdsdk.core.account.presenter.AccountBindPresenter;
import com.brivirix.thirdsdk.framework.bean.ThirdSDKHttpResponse;
import com.brivirix.thirdsdk.framework.bean.ThirdSDKUserInfo;
import com.brivirix.thirdsdk.framework.core.AccountStorage;
import com.brivirix.thirdsdk.framework.core.LoginManager;
import com.brivirix.thirdsdk.framework.mvp.model.ThirdSDKUserDataConfig;
import com.brivirix.thirdsdk.framework.util.ResourceUtils;
import com.brivirix.thirdsdk.framework.util.ToastUtils;
import com.brivirix.thirdsdk.framework.widget.dialog.BaseDialog;
import com.brivirix.thirdsdk.validation.Validator;

/**
 * 准备绑定手机对话框
 *
 */
public class BindPhoneSetPasswordDialog extends BaseDialog implements TextWatcher, View.OnClickListener, SmsCodeView, BindPhoneView {

    /**
     * Static, so the value from setPhoneNumber is shared by all instances until set again. The
     * click handlers and setUiBeforeShow read it from here.
     */
    private static String phoneNumber;
    private EditText verificationCodeInput;
    private EditText passwordInput;
    private EditText confirmPasswordInput;
    private Button bindButton;
    private TextView getCodeText;
    private BindActionListener presenter;
    private String password;
    private String confirmPassword;
    private String verifyCode;
    private LinearLayout leftLayout;
    private RelativeLayout rightLayout;
    private ThirdSDKUserInfo userInfo;
    private TextView warmTipsText;
    /**
     * The running code-request countdown. It is null until the first request and is replaced on
     * each later one.
     */
    private CountDownTimer countDownTimer;

    public BindPhoneSetPasswordDialog(Context context) {
        this(context, true);
    }

    public BindPhoneSetPasswordDialog(Context context, boolean cancelable) {
        super(context, cancelable);
        setCanceledOnTouchOutside(false);
        // The presenter reports sendVerificationCode results to onSendCodeResponse or
        // onSendCodeError, and bindPhone results to handleBindResponse or onError.
        setActionListener(new AccountBindPresenter(this));

    }

    public BindPhoneSetPasswordDialog setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
        return this;
    }

    public static String getPhoneNumber() {
        return phoneNumber;
    }

    @Override
    public View onCreateView() {
        View view = LayoutInflater.from(mContext).inflate(ResourceUtils.getLayoutId("thirdsdk_layout_bind_phone_without_register", mContext), null);
        warmTipsText = view.findViewById(ResourceUtils.getId("thirdsdk_tv_warm_tips", mContext));
        verificationCodeInput = view.findViewById(ResourceUtils.getId("thirdsdk_et_input_verification_code", mContext));
        getCodeText = view.findViewById(ResourceUtils.getId("thirdsdk_tv_get_verification_code", mContext));
        passwordInput = view.findViewById(ResourceUtils.getId("thirdsdk_et_input_password", mContext));
        confirmPasswordInput = view.findViewById(ResourceUtils.getId("thirdsdk_et_input_password_again", mContext));
        bindButton = view.findViewById(ResourceUtils.getId("thirdsdk_btn_binding_now", mContext));
        leftLayout = view.findViewById(ResourceUtils.getId("thirdsdk_ll_left", mContext));
        rightLayout = view.findViewById(ResourceUtils.getId("thirdsdk_ll_right", mContext));
        return view;
    }

    @Override
    public void setUiBeforeShow() {
        leftLayout.setOnClickListener(this);
        rightLayout.setOnClickListener(this);
        // Re-reads the static value, so setPhoneNumber must be called before show for the tip and
        // the requests to carry a number.
        phoneNumber = getPhoneNumber();
        warmTipsText.setText("已发送短信验证码至手机号" + phoneNumber + "，请输入短信验证码：");
        getCodeText.setOnClickListener(this);
        bindButton.setOnClickListener(this);
        verificationCodeInput.addTextChangedListener(this);
        passwordInput.addTextChangedListener(this);
        confirmPasswordInput.addTextChangedListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == leftLayout) {
            dismiss();
            // Returns to the phone-input dialog with a new from-tag. That dialog's back handler
            // has no branch for this tag, so its back button there only dismisses.
            new BindPhoneInputDialog(mContext).setFromTag("thirdsdk_bind_phone_without_register").show();
        } else if (v == rightLayout) {
            dismiss();
        } else if (v == getCodeText) {
            // The request goes out before the countdown starts. If it fails, onSendCodeError
            // cancels the timer and restores the link.
            presenter.sendVerificationCode(mContext, "bind", phoneNumber);
            // Counts 60 000 ms in 1 000 ms steps. Each tick keeps the link unclickable and shows
            // the whole seconds left.
            countDownTimer = new CountDownTimer(60 * 1000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    getCodeText.setClickable(false);
                    // Uses integer division, so 45 300 ms left shows "45s后可重新发送".
                    getCodeText.setText((millisUntilFinished / 1000) + "s后可重新发送");
                    getCodeText.setTextColor(getCodeText.getResources().getColor(ResourceUtils.getColorId("thirdsdk_body_main", mContext)));
                    SpannableString spannableString = new SpannableString(getCodeText.getText().toString());
                    ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.RED);
                    // Colours the first two characters red. For "45s…" that is "45"; below ten
                    // seconds, as in "9s…", it covers the digit and the "s".
                    spannableString.setSpan(colorSpan, 0, 2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    getCodeText.setText(spannableString);
                }

                @Override
                public void onFinish() {
                    // Once the 60 seconds pass, restores the label, clickability and normal
                    // colour.
                    getCodeText.setText("获取验证码");
                    getCodeText.setClickable(true);
                    getCodeText.setTextColor(getCodeText.getResources().getColor(ResourceUtils.getColorId("thirdsdk_color_text_background", mContext)));
                }
            }.start();

        } else if (v == bindButton) {
            // Only equality is checked here. Empty fields are already excluded because the button
            // is enabled only when all three have text.
            if (Validator.isSameString(password, confirmPassword)) {
                presenter.bindPhone(mContext, verifyCode, phoneNumber, password);
            } else {
                ToastUtils.show(mContext, "两次密码输入不一致");
            }
        }
    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // One watcher serves all three inputs, so every change recomputes all three values.
        // Passwords are trimmed but the code is not, so a code of only spaces still enables the
        // button.
        password = passwordInput.getText().toString().trim();
        confirmPassword = confirmPasswordInput.getText().toString().trim();
        verifyCode = verificationCodeInput.getText().toString();
        if (!TextUtils.isEmpty(verifyCode) && !TextUtils.isEmpty(password) && !TextUtils.isEmpty(confirmPassword)) {
            bindButton.setEnabled(true);
        } else {
            bindButton.setEnabled(false);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }


    @Override
    public void dismiss() {
        // Stops the countdown so its ticks no longer update the view after the dialog closes. It
        // is null when no code was ever requested.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.dismiss();
    }

    /**
     * A successful send needs no action here; the countdown started on click keeps running.
     */
    @Override
    public void onSendCodeResponse(ThirdSDKHttpResponse response) {

    }

    @Override
    public void onSendCodeError(int code, String message) {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        getCodeText.setText("获取验证码");
        getCodeText.setClickable(true);
        getCodeText.setTextColor(getCodeText.getResources().getColor(ResourceUtils.getColorId("thirdsdk_color_text_background", mContext)));
        ToastUtils.show(mContext, message);
    }

    @Override
    public void handleBindResponse(ThirdSDKHttpResponse response) {
        // Runs for any result the presenter forwards here, without inspecting the response body.
        // Visitor data is cleared first; then the last login account gets the phone as its name,
        // the new password and a non-visitor flag.
        AccountStorage.clearVisitorUser(mContext);
        userInfo = LoginManager.getInstance().getLastLoginAccount(mContext);
        userInfo.setvName(phoneNumber);
        userInfo.setPwd(password);
        userInfo.setVisitor(false);
        // Mirrors the new state in the in-memory config, so code that reads ThirdSDKUserDataConfig
        // sees the phone account without reloading.
        ThirdSDKUserDataConfig.vName = phoneNumber;
        ThirdSDKUserDataConfig.bindMobile = phoneNumber;
        ThirdSDKUserDataConfig.isVisitor = false;
        // Persists the same updated object to both the last-login record and the third-user store
        // before moving on to the success dialog.
        LoginManager.getInstance().saveLastLoginAccount(mContext, userInfo);
        AccountStorage.saveThirdUser(mContext, userInfo);
        dismiss();
        new BindSuccessDialog(mContext).show();
    }

    @Override
    public void onError(int code, String message) {
        ToastUtils.show(mContext, message);
    }


    @Override
    public void setActionListener(BindActionListener presenter) {
        this.presenter = presenter;
    }

}
