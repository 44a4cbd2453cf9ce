/*
 * Receives the five-argument bindPhone outcome: onBindResponse on success, onBindError on failure;
 * setPresenter supplies the BindActionListener.
 */
package com.brivirix.thirdsdk.core.account.mvp.contract;

import com.brivirix.thirdsdk.framework.bean.ThirdSDKHttpResponse;

/**
 * 绑定手机（bindPhone，带 f_token）的界面
 */
public interface PhoneBindView extends BaseView {

    void onBindResponse(ThirdSDKHttpResponse response);

    void onBindError(int errorCode, String msg);

    void setPresenter(BindActionListener presenter);
}
