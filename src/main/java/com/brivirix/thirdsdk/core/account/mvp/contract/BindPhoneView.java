/*
 * Receives the four-argument bindPhone outcome: handleBindResponse on success, onError with code
 * and message on failure, from AccountBindPresenter.
 */
package com.brivirix.thirdsdk.core.account.mvp.contract;

import com.brivirix.thirdsdk.framework.bean.ThirdSDKHttpResponse;

/**
 * 游客绑定手机号（bindPhone）的界面
 */
public interface BindPhoneView extends BaseView {

    void handleBindResponse(ThirdSDKHttpResponse response);

    void onError(int errorCode, String errorMsg);

    void setActionListener(BindActionListener actionListener);
}
