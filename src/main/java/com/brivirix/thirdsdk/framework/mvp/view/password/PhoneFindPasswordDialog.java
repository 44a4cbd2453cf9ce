/*
 * Middle step of password recovery by SMS: shows the bound phone number partly masked, asks the
 * presenter to send a verification code, then asks it to check the code the user typed. Once a
 * code is sent, a 60-second countdown runs on the get-code button, which stays disabled until the
 * timer finishes; dismiss cancels the timer. A successful check whose response holds an f_token
 * opens ModifyPasswordDialog for this phone and token, and failures only show a toast. Back
 * reopens AccountFindPasswordDialog. Only the mobile-code and check-code callbacks of the contract
 * do anything here.
 */
package com.brivirix.thirdsdk.framework.mvp.view.password;

import android.content.Context;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivirix.thirdsdk.framework.api.type.LoginType;
import com.brivirix.thirdsdk.framework.constant.ErrorCode;
import com.brivirix.thirdsdk.framework.bean.ThirdSDKHttpResponse;
import com.brivirix.thirdsdk.framework.callback.ThirdSDKUserListener;
import com.brivirix.thirdsdk.framework.mvp.presenter.PasswordPresenter;
import com.brivirix.thirdsdk.framework.mvp.contract.ThirdSDKPasswordContract;
import com.brivirix.thirdsdk.framework.util.ResourceUtils;
import com.brivirix.thirdsdk.framework.util.ToastUtils;
import com.brivirix.thirdsdk.framework.widget.dialog.BaseDialog;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class PhoneFindPasswordDialog extends BaseDialog implements TextWatcher, View.OnClickListener, ThirdSDKPasswordContract.View {
    private TextView titleView;
    private FrameLayout backLayout;
    private TextView bindPhoneView;
    private EditText vcodeEdit;
    private TextView getVCodeView;
    private RelativeLayout vcodeLayout;
    private TextView nextStepView;
    /**
     * Counts down 60 000 ms in 1 000 ms ticks. It is created before any view exists, but it only
     * fires after start() in onGetMobileVCodeSuccess, by which time getVCodeView is bound.
     */
    private CountDownTimer countDownTimer = new CountDownTimer(60 * 1000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division truncates, so 59 400 ms remaining is shown as "59 S".
            getVCodeView.setText(String.format(Locale.getDefault(), "%s %s", String.valueOf(millisUntilFinished / 1000), "S"));
        }

        @Override
        public void onFinish() {
            // Re-enables the button and restores its label so the user can request another code.
            getVCodeView.setEnabled(true);
            getVCodeView.setText(ResourceUtils.getStringId("thirdsdk_register_get_vcode", mContext));
        }
    };
    private ThirdSDKPasswordContract.Presenter presenter;
    /**
     * Set through setPhone. Used for the masked display text and as the number in both presenter
     * calls.
     */
    private String phone;
    private ThirdSDKUserListener userListener;
    private LoginType operationType;

    public PhoneFindPasswordDialog(Context context, boolean isCancelable) {
        super(context, isCancelable);
        setPresenter(new PasswordPresenter(this));
    }

    public PhoneFindPasswordDialog(Context context) {
        this(context, true);
    }

    @Override
    public View onCreateView() {
        View view = LayoutInflater.from(mContext).inflate(ResourceUtils.getLayoutId("thirdsdk_layout_password_find_by_phone", mContext), null);
        backLayout = view.findViewById(ResourceUtils.getId("thirdsdk_fl_back", mContext));
        titleView = view.findViewById(ResourceUtils.getId("thirdsdk_tv_title", mContext));
        bindPhoneView = view.findViewById(ResourceUtils.getId("thirdsdk_tv_bind_phone", mContext));
        vcodeEdit = view.findViewById(ResourceUtils.getId("thirdsdk_et_register_vcode", mContext));
        getVCodeView = view.findViewById(ResourceUtils.getId("thirdsdk_tv_register_get_vcode", mContext));
        vcodeLayout = view.findViewById(ResourceUtils.getId("thirdsdk_rl_register_vcode", mContext));
        nextStepView = view.findViewById(ResourceUtils.getId("thirdsdk_tv_next_step", mContext));
        return view;
    }

    @Override
    public void setUiBeforeShow() {
        backLayout.setVisibility(View.VISIBLE);
        titleView.setText(ResourceUtils.getStringId("thirdsdk_find_password", mContext));
        if (!TextUtils.isEmpty(phone)) {
            // The pattern keeps the first three and last four of a run of eleven digits, so
            // 12345678901 becomes 123****8901; text with no such run is shown unchanged. The whole
            // step is skipped when phone is null or empty, leaving the layout's own text.
            bindPhoneView.setText(String.format(Locale.getDefault(), "已绑手机%s", phone.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2")));
        }
        backLayout.setOnClickListener(this);
        getVCodeView.setOnClickListener(this);
        nextStepView.setOnClickListener(this);
        vcodeEdit.addTextChangedListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == backLayout) {
            goBack();
        } else if (v == getVCodeView) {
            // The same literal purpose value is sent here and to checkVCode below. The button is
            // disabled only in onGetMobileVCodeSuccess, after the reply arrives.
            presenter.getMobileVCode(mContext, phone, "findpwd");
        } else if (v == nextStepView) {
            // Phone is passed as both of the first two arguments, followed by the typed code, the
            // same purpose literal and two fixed numeric strings.
            presenter.checkVCode(mContext, phone, phone, vcodeEdit.getText().toString(), "findpwd", "100", "101");
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        updateNextButton();
    }

    private void updateNextButton() {
        // Next step is enabled only while the code field has text.
        if (!TextUtils.isEmpty(vcodeEdit.getText())) {
            nextStepView.setEnabled(true);
        } else {
            nextStepView.setEnabled(false);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    public PhoneFindPasswordDialog setUserListener(ThirdSDKUserListener userListener) {
        this.userListener = userListener;
        return this;
    }

    public PhoneFindPasswordDialog setOperationType(LoginType operationType) {
        this.operationType = operationType;
        return this;
    }


    @Override
    public void afterTextChanged(Editable s) {
    }

    public PhoneFindPasswordDialog setPhone(String phone) {
        this.phone = phone;
        return this;
    }

    @Override
    public void dismiss() {
        // Cancelling first stops the timer from updating the button after the dialog is gone.
        // goBack and the success hand-off both go through this method.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.dismiss();
    }

    @Override
    public void goBack() {
        new AccountFindPasswordDialog(mContext).setUserListener(userListener).setOperationType(operationType).show();
        dismiss();
    }

    @Override
    public void setPresenter(ThirdSDKPasswordContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onGetMobileVCodeSuccess(ThirdSDKHttpResponse response) {
        ToastUtils.show(mContext, response.getMessage());
        // The countdown and the disabled state start only after the server confirms the code was
        // sent. On failure the button stays usable.
        countDownTimer.start();
        getVCodeView.setEnabled(false);
    }

    @Override
    public void onGetMobileVCodeFail(int code, String msg) {
        ToastUtils.show(mContext, msg);
    }

    @Override
    public void onCheckVCodeSuccess(ThirdSDKHttpResponse response) {
        try {
            // An empty data string does nothing: there is no toast and no hand-off, and the dialog
            // stays open.
            if (!TextUtils.isEmpty(response.getData())) {
                JSONObject jsonObject = new JSONObject(response.getData());
                // A missing f_token key makes getString throw JSONException. That is reported
                // through onCheckVCodeFail with the PARSE_RESPONSE message.
                String ftoken = jsonObject.getString("f_token");
                // The phone becomes the account for the password change, and the token is what
                // ModifyPasswordDialog sends with findPassword.
                new ModifyPasswordDialog(mContext).setUserListener(userListener).setOperationType(operationType).setAccount(phone).setToken(ftoken).show();
                dismiss();
            }
        } catch (JSONException e) {
            onCheckVCodeFail(ErrorCode.PARSE_RESPONSE.getCode(), ErrorCode.PARSE_RESPONSE.getMessage());
        }

    }

    @Override
    public void onCheckVCodeFail(int code, String msg) {
        ToastUtils.show(mContext, msg);
    }

    @Override
    public void onFindPasswordSuccess(ThirdSDKHttpResponse response) {

    }

    @Override
    public void onFindPasswordFail(int code, String msg) {

    }

    @Override
    public void onGetBindInfoSuccess(ThirdSDKHttpResponse response) {

    }

    @Override
    public void onGetBindInfoFail(int code, String msg) {

    }

}
