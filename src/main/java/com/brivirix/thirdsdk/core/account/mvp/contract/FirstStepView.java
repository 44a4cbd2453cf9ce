/*
 * Receives results of both verifyIdentity and verifyPassword, since the presenter sends them as
 * one request: onSuccess or onFailure.
 */
package com.brivirix.thirdsdk.core.account.mvp.contract;

import com.brivirix.thirdsdk.framework.bean.ThirdSDKHttpResponse;

/**
 * 校验密码（verifyIdentity、verifyPassword）的界面
 */
public interface FirstStepView extends BaseView {

    void onSuccess(ThirdSDKHttpResponse response);

    void onFailure(int errorCode, String message);

    void setPresenter(BindActionListener presenter);
}
