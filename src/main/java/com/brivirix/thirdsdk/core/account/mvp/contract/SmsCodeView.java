/*
 * Receives sendVerificationCode outcomes: onSendCodeResponse on success, onSendCodeError on
 * failure; unlike the others it has no presenter setter.
 */
package com.brivirix.thirdsdk.core.account.mvp.contract;

import com.brivirix.thirdsdk.framework.bean.ThirdSDKHttpResponse;

/**
 * 发送短信验证码（sendVerificationCode）的界面
 */
public interface SmsCodeView extends BaseView {

    void onSendCodeResponse(ThirdSDKHttpResponse response);

    void onSendCodeError(int errorCode, String msg);
}
