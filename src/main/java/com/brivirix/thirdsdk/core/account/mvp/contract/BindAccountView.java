/*
 * Receives the checkAccount outcome from AccountBindPresenter: handleBindResponse on success,
 * onError with code and message on failure.
 */
package com.brivirix.thirdsdk.core.account.mvp.contract;

import com.brivirix.thirdsdk.framework.bean.ThirdSDKHttpResponse;

/**
 * 查询绑定情况（checkAccount）的界面
 */
public interface BindAccountView extends BaseView {

    void handleBindResponse(ThirdSDKHttpResponse response);

    void onError(int errorCode, String errorMsg);

    void setActionListener(BindActionListener actionListener);
}
