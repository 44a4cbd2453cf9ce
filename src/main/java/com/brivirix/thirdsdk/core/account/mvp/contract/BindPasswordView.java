/*
 * Receives the bindAccount outcome from AccountBindPresenter: handleBindResponse on success,
 * onError on failure; setActionListener hands it the presenter.
 */
package com.brivirix.thirdsdk.core.account.mvp.contract;

import com.brivirix.thirdsdk.framework.bean.ThirdSDKHttpResponse;

/**
 * 游客绑定账号（bindAccount）的界面
 */
public interface BindPasswordView extends BaseView {

    void handleBindResponse(ThirdSDKHttpResponse response);

    void onError(int errorCode, String errorMsg);

    void setActionListener(BindActionListener actionListener);
}
