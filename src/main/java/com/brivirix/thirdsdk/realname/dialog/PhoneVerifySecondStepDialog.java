/*
 * Takes a new phone number and its SMS code and binds the number to the account. It calls
 * rebindPhone if the shared config already holds a bound mobile, and bindPhone if not. Both calls
 * pass the token from the previous step. Callers set that token and a return tag through the
 * chained setters before show. Both success callbacks write the new number into the last login
 * account and the shared config, then open VerifySuccessDialog. As in the first step, a single
 * CountDownTimer field throttles code requests and is cancelled in dismiss and on a failed send.
 */
package com.brivirix.thirdsdk.realname.dialog;

import android.content.Context;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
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
import com.brivirix.thirdsdk.core.account.mvp.contract.BindResultView;
import com.brivirix.thirdsdk.core.account.mvp.contract.PhoneBindView;
import com.brivirix.thirdsdk.core.account.mvp.contract.SmsCodeView;
import com.brivirix.thirdsdk.core.account.presenter.AccountBindPresenter;
import com.brivirix.thirdsdk.validation.Validator;
import com.brivirix.thirdsdk.framework.bean.ThirdSDKHttpResponse;
import com.brivirix.thirdsdk.framework.bean.ThirdSDKUserInfo;
import com.brivirix.thirdsdk.framework.core.AccountStorage;
import com.brivirix.thirdsdk.framework.core.LoginManager;
import com.brivirix.thirdsdk.framework.mvp.model.ThirdSDKUserDataConfig;
import com.brivirix.thirdsdk.framework.util.ResourceUtils;
import com.brivirix.thirdsdk.framework.util.ToastUtils;
import com.brivirix.thirdsdk.framework.widget.dialog.BaseDialog;

/**
 * description：手机验证第二步（绑定手机、修改绑定手机）
 */
public class PhoneVerifySecondStepDialog extends BaseDialog implements TextWatcher, View.OnClickListener, PhoneBindView, BindResultView, SmsCodeView {
    private EditText phoneInput;
    /**
     * Trimmed texts of the phone and code fields, both null until one of the fields is first
     * edited.
     */
    private String phone;
    private String code;
    private EditText codeInput;
    private Button nextButton;
    /**
     * token and fromTag are static. Every instance shares them, the last setToken or setFromTag
     * call wins, and the values outlive dismiss.
     */
    private static String token;
    /**
     * Only "thirdsdk_phone_verify" and "thirdsdk_identity_verify" have an effect in onClick.
     */
    private static String fromTag;
    private TextView obtainCodeText;
    private LinearLayout leftLayout;
    private RelativeLayout rightLayout;

    private BindActionListener presenter;
    private CountDownTimer countDownTimer;
    /**
     * Filled only in the success callbacks, from the last login account.
     */
    private ThirdSDKUserInfo userInfo;

    public PhoneVerifySecondStepDialog(Context context) {
        this(context,true);
    }

    public PhoneVerifySecondStepDialog(Context context, boolean cancelable) {
        super(context, cancelable);
        setCanceledOnTouchOutside(false);
        setPresenter(new AccountBindPresenter(PhoneVerifySecondStepDialog.this));
    }

    /**
     * Returns this so a caller can chain, as in new
     * PhoneVerifySecondStepDialog(ctx).setToken(t).setFromTag(tag).show().
     */
    public PhoneVerifySecondStepDialog setToken(String s) {
        token = s;
        return this;
    }

    public static String getToken(){
        return token;
    }

    @Override
    public View onCreateView() {
        View view = LayoutInflater.from(mContext).inflate(ResourceUtils.getLayoutId("thirdsdk_layout_phone_verify_second_step",mContext),null);
        phoneInput = view.findViewById(ResourceUtils.getId("thirdsdk_et_input_phone_num",mContext));
        codeInput = view.findViewById(ResourceUtils.getId("thirdsdk_et_input_verification_code",mContext));
        obtainCodeText = view.findViewById(ResourceUtils.getId("thirdsdk_tv_obtain_message",mContext));
        nextButton = view.findViewById(ResourceUtils.getId("thirdsdk_btn_next",mContext));
        leftLayout = view.findViewById(ResourceUtils.getId("thirdsdk_ll_left",mContext));
        rightLayout = view.findViewById(ResourceUtils.getId("thirdsdk_ll_right",mContext));
        return view;
    }

    @Override
    public void setUiBeforeShow() {
        token = getToken();
        leftLayout.setOnClickListener(this);
        rightLayout.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        phoneInput.addTextChangedListener(this);
        codeInput.addTextChangedListener(this);
        obtainCodeText.setOnClickListener(this);
    }

    public PhoneVerifySecondStepDialog setFromTag(String tag) {
        fromTag = tag;
        return this;
    }

    private static String getFromTag(){
        return fromTag;
    }

    @Override
    public void onClick(View view) {
        if(view == leftLayout){
            //返回
            if("thirdsdk_phone_verify".equals(getFromTag())){
                dismiss();
                new PhoneVerifyFirstStepDialog(mContext).show();
            }else if("thirdsdk_identity_verify".equals(getFromTag())){
                dismiss();
                new IdentityVerifyDialog(mContext).show();
            }
        }else if(view == rightLayout){
            //关闭
            dismiss();
        }else if(view == nextButton){
            //下一步
            if(!TextUtils.isEmpty(ThirdSDKUserDataConfig.bindMobile)){
               presenter.rebindPhone(mContext,code,token,ThirdSDKUserDataConfig.uName,phone);
            }else{
                presenter.bindPhone(mContext,code,token,ThirdSDKUserDataConfig.uName,phone);
            }
        }else if(view == obtainCodeText){
            // Checks the trimmed phone number before any request is sent. A number that fails the
            // check only shows a toast and starts no countdown.
            if(Validator.isPhoneNumber(phone)){
                //获取验证码
                presenter.sendVerificationCode(mContext, "bind", phone);
                //防止连续点击
                obtainCodeText.setEnabled(false);
                countDownTimer = new CountDownTimer(60000, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        obtainCodeText.setText(millisUntilFinished / 1000 + "s后可重新发送");
                        obtainCodeText.setTextColor(obtainCodeText.getResources().getColor(ResourceUtils.getColorId("thirdsdk_body_main", mContext)));
                        SpannableString spannableString = new SpannableString(obtainCodeText.getText().toString());
                        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.RED);
                        // Same colouring as the first step: characters 0 to 2, for example "42" in
                        // "42s后…".
                        spannableString.setSpan(foregroundColorSpan, 0, 2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        obtainCodeText.setText(spannableString);
                    }

                    @Override
                    public void onFinish() {
                        obtainCodeText.setText("获取验证码");
                        //设置为可点击
                        obtainCodeText.setEnabled(true);
                        obtainCodeText.setTextColor(obtainCodeText.getResources().getColor(ResourceUtils.getColorId("thirdsdk_color_text_background", mContext)));
                    }
                }.start();
            }else{
                ToastUtils.show(mContext,"手机号格式不正确");
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The watcher is attached to both fields, so an edit to either one re-reads both. Next is
        // enabled only when both trimmed values are non-empty.
        phone = phoneInput.getText().toString().trim();
        code = codeInput.getText().toString().trim();
        if(!TextUtils.isEmpty(phone) && !TextUtils.isEmpty(code)){
            nextButton.setEnabled(true);
        }else{
            nextButton.setEnabled(false);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void dismiss() {
        // Cancels any running countdown before closing, so no tick changes the label after
        // dismissal.
        if(countDownTimer != null){
            countDownTimer.cancel();
        }
        super.dismiss();
    }

    //获取验证码接口调用成功返回信息
    @Override
    public void onSendCodeResponse(ThirdSDKHttpResponse response) {
    }

    //获取验证码接口调用失败返回信息
    @Override
    public void onSendCodeError(int errorCode, String msg) {
        // Resets the countdown and the label at once so the user can request a code again, and
        // shows the returned message.
        if(countDownTimer != null){
            countDownTimer.cancel();
        }
        obtainCodeText.setText("获取验证码");
        obtainCodeText.setEnabled(true);
        obtainCodeText.setTextColor(obtainCodeText.getResources().getColor(ResourceUtils.getColorId("thirdsdk_color_text_background",mContext)));
        ToastUtils.show(mContext,msg);
    }

    @Override
    public void setPresenter(BindActionListener presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onVerifyResponse(ThirdSDKHttpResponse response) {
        // This and onBindResponse do the same steps. They load the last login account and set its
        // vName to the new phone. They update vName and bindMobile in the shared config and save
        // the account both as the last login and in AccountStorage. Then the success dialog opens.
        userInfo = LoginManager.getInstance().getLastLoginAccount(mContext);
        userInfo.setvName(phone);
        ThirdSDKUserDataConfig.vName = phone;
        ThirdSDKUserDataConfig.bindMobile = phone;
        LoginManager.getInstance().saveLastLoginAccount(mContext, userInfo);
        AccountStorage.saveThirdUser(mContext, userInfo);
        dismiss();
        new VerifySuccessDialog(mContext).show();
    }

    @Override
    public void onError(int errorCode, String msg) {
        // A failed request only shows the message; the entered fields stay for another try.
        ToastUtils.show(mContext,msg);
    }

    @Override
    public void onBindResponse(ThirdSDKHttpResponse response) {
        userInfo = LoginManager.getInstance().getLastLoginAccount(mContext);
        userInfo.setvName(phone);
        ThirdSDKUserDataConfig.vName = phone;
        ThirdSDKUserDataConfig.bindMobile = phone;
        LoginManager.getInstance().saveLastLoginAccount(mContext, userInfo);
        AccountStorage.saveThirdUser(mContext, userInfo);
        dismiss();
        new VerifySuccessDialog(mContext).show();
    }

    @Override
    public void onBindError(int errorCode, String msg) {
        ToastUtils.show(mContext,msg);
    }

}
