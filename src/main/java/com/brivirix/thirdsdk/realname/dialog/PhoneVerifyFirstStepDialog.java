/*
 * Shows the already bound mobile number and lets the user request an SMS code for it, with a
 * 60-second countdown before resending. The typed code is then submitted to verifyPhone. On
 * success, the f_token from the response goes to the second phone step, tagged so that its Back
 * button returns here. One CountDownTimer field is shared by onClick, which creates it, and by
 * dismiss and onSendCodeError, which cancel it. The presenter answers through the SmsCodeView and
 * PhoneVerifyFirstView callbacks.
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

import com.brivirix.thirdsdk.dialog.SafetySettingDialog;
import com.brivirix.thirdsdk.core.account.mvp.contract.BindActionListener;
import com.brivirix.thirdsdk.core.account.mvp.contract.PhoneVerifyFirstView;
import com.brivirix.thirdsdk.core.account.mvp.contract.SmsCodeView;
import com.brivirix.thirdsdk.core.account.presenter.AccountBindPresenter;
import com.brivirix.thirdsdk.framework.bean.ThirdSDKHttpResponse;
import com.brivirix.thirdsdk.framework.mvp.model.ThirdSDKUserDataConfig;
import com.brivirix.thirdsdk.framework.util.ResourceUtils;
import com.brivirix.thirdsdk.framework.util.ToastUtils;
import com.brivirix.thirdsdk.framework.widget.dialog.BaseDialog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * description：手机验证第一步
 */
public class PhoneVerifyFirstStepDialog extends BaseDialog implements TextWatcher, View.OnClickListener, PhoneVerifyFirstView, SmsCodeView {
    /**
     * timeTipsText is both the send-code button and the countdown label.
     */
    private TextView phoneNumText,timeTipsText;
    private EditText codeInput;
    private Button nextButton;
    /**
     * Untrimmed text of the code field, null until the first edit.
     */
    private String code;
    private LinearLayout leftLayout;
    private RelativeLayout rightLayout;
    private BindActionListener presenter;
    /**
     * Only the timer from the most recent send-code click is kept here; it stays null until the
     * first click.
     */
    private CountDownTimer countDownTimer;

    public PhoneVerifyFirstStepDialog(Context context) {
        this(context,true);
    }

    public PhoneVerifyFirstStepDialog(Context context, boolean cancelable) {
        super(context, cancelable);
        setCanceledOnTouchOutside(false);
        setPresenter(new AccountBindPresenter(PhoneVerifyFirstStepDialog.this));
    }

    @Override
    public View onCreateView() {
        View view = LayoutInflater.from(mContext).inflate(ResourceUtils.getLayoutId("thirdsdk_layout_phone_verify_first_step",mContext),null);
        phoneNumText = view.findViewById(ResourceUtils.getId("thirdsdk_tv_phone_num",mContext));
        codeInput = view.findViewById(ResourceUtils.getId("thirdsdk_et_input_verification_code",mContext));
        nextButton = view.findViewById(ResourceUtils.getId("thirdsdk_btn_next",mContext));
        timeTipsText = view.findViewById(ResourceUtils.getId("thirdsdk_tv_time_tips",mContext));
        leftLayout = view.findViewById(ResourceUtils.getId("thirdsdk_ll_left",mContext));
        rightLayout = view.findViewById(ResourceUtils.getId("thirdsdk_ll_right",mContext));
        return view;
    }

    @Override
    public void setUiBeforeShow() {
        // The bound number from the shared config is shown unchanged, and the code is sent to that
        // same number.
        phoneNumText.setText(ThirdSDKUserDataConfig.bindMobile);
        leftLayout.setOnClickListener(this);
        rightLayout.setOnClickListener(this);
        timeTipsText.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        codeInput.addTextChangedListener(this);
    }

    @Override
    public void onClick(View view) {
        if(view == leftLayout){
            //返回
            dismiss();
            new SafetySettingDialog(mContext).show();
        }else if(view == rightLayout){
            //关闭
            dismiss();
        }else if(view == timeTipsText){
            //获取验证码
            presenter.sendVerificationCode(mContext,"confirm",ThirdSDKUserDataConfig.bindMobile);
            // Runs for 60000 ms with a tick about every 1000 ms.
            countDownTimer = new CountDownTimer(60000,1000){

                @Override
                public void onTick(long millisUntilFinished) {
                    // Clicking is turned off on every tick and turned back on only in onFinish or
                    // onSendCodeError. This blocks a second request during the countdown.
                    timeTipsText.setClickable(false);//不可重复点击
                    // Integer division drops the fraction. For example, 42500 ms left shows
                    // "42s后可重新发送".
                    timeTipsText.setText(millisUntilFinished / 1000 + "s后可重新发送");
                    timeTipsText.setTextColor(timeTipsText.getResources().getColor(ResourceUtils.getColorId("thirdsdk_body_main",mContext)));
                    SpannableString spannableString = new SpannableString(timeTipsText.getText().toString());
                    ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.RED);
                    // Colours characters 0 to 2 red. For "42s后…" that is "42". For a one-digit
                    // count such as "9s后…" it is "9s".
                    spannableString.setSpan(foregroundColorSpan,0,2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    timeTipsText.setText(spannableString);
                }

                @Override
                public void onFinish() {
                    // Restores the original label, clickability and colour once the 60 seconds run
                    // out.
                    timeTipsText.setText("获取验证码");
                    timeTipsText.setClickable(true);
                    timeTipsText.setTextColor(timeTipsText.getResources().getColor(ResourceUtils.getColorId("thirdsdk_color_text_background",mContext)));
                }
            }.start();
        }else if(view == nextButton){
            //下一步
            presenter.verifyPhone(mContext,"confirm",code,ThirdSDKUserDataConfig.uName,ThirdSDKUserDataConfig.bindMobile,"100","106");
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The code is sent as typed, without trimming. Next stays enabled only while the field has
        // text.
        code = codeInput.getText().toString();
        if(!TextUtils.isEmpty(code)){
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
        // Stops any running countdown before closing, so no tick updates the label after the
        // dialog is gone. Back, Close and a successful verify all close through this method.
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
        // On a failed send, the countdown is cancelled and the label is reset at once. The user
        // can ask again without waiting 60 seconds and sees the returned message.
        if(countDownTimer != null){
            countDownTimer.cancel();
        }
        timeTipsText.setText("获取验证码");
        timeTipsText.setClickable(true);
        timeTipsText.setTextColor(timeTipsText.getResources().getColor(ResourceUtils.getColorId("thirdsdk_color_text_background",mContext)));
        ToastUtils.show(mContext,msg);
    }


    //验证手机号接口调用成功返回信息
    @Override
    public void onVerifyResponse(ThirdSDKHttpResponse response) {
        try {
            // Same parsing as the identity dialog. Without an f_token key nothing happens, and a
            // parse error is only printed.
            JSONObject jsonObject = new JSONObject(response.getData());
            if(jsonObject.has("f_token")){
                String token = jsonObject.getString("f_token");
                dismiss();
                // The tag "thirdsdk_phone_verify" makes the second step's Back button reopen this
                // dialog.
                new PhoneVerifySecondStepDialog(mContext).setToken(token).setFromTag("thirdsdk_phone_verify").show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //验证手机号接口调用失败返回信息
    @Override
    public void onError(int errorCode, String msg) {
        // A failed verification only shows the message; the dialog and any running countdown are
        // left as they are.
        ToastUtils.show(mContext,msg);
    }

    @Override
    public void setPresenter(BindActionListener presenter) {
        this.presenter = presenter;
    }
}
