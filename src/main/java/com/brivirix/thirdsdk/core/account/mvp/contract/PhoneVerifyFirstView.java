/*
 * Receives verifyPhone outcomes from AccountBindPresenter: onVerifyResponse on success, onError
 * with code and message on failure.
 */
package com.brivirix.thirdsdk.core.account.mvp.contract;

import com.brivirix.thirdsdk.framework.bean.ThirdSDKHttpResponse;

/**
 * 校验已绑定手机验证码（verifyPhone）的界面
 */
public interface PhoneVerifyFirstView extends BaseView {

    void onVerifyResponse(ThirdSDKHttpResponse response);

    void onError(int errorCode, String msg);

    void setPresenter(BindActionListener presenter);
}
