/*
 * Receives updatePassword outcomes from AccountBindPresenter: onSuccess with the response,
 * onFailure with code and message.
 */
package com.brivirix.thirdsdk.core.account.mvp.contract;

import com.brivirix.thirdsdk.framework.bean.ThirdSDKHttpResponse;

/**
 * 修改密码（updatePassword）的界面
 */
public interface SecondStepView extends BaseView {

    void onSuccess(ThirdSDKHttpResponse response);

    void onFailure(int errorCode, String message);

    void setPresenter(BindActionListener presenter);
}
