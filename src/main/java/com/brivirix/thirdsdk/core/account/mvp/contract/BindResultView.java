/*
 * Receives rebindPhone outcomes from AccountBindPresenter: onVerifyResponse on success, onError on
 * failure.
 */
package com.brivirix.thirdsdk.core.account.mvp.contract;

import com.brivirix.thirdsdk.framework.bean.ThirdSDKHttpResponse;

/**
 * 更换绑定手机（rebindPhone）的界面
 */
public interface BindResultView extends BaseView {

    void onVerifyResponse(ThirdSDKHttpResponse response);

    void onError(int errorCode, String msg);
}
