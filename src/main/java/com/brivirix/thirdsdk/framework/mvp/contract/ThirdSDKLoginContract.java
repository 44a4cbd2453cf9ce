/*
 * MVP contract for the login screen: the Presenter starts account login or visitor registration,
 * and each outcome comes back through the matching success or fail method on the View.
 */
package com.brivirix.thirdsdk.framework.mvp.contract;

import android.content.Context;

import com.brivirix.thirdsdk.framework.bean.ThirdSDKHttpResponse;

/**
 * 登录：账号登录、游客注册
 */
public interface ThirdSDKLoginContract {

    /**
     * Fail methods receive either a server code or an ErrorCode value from HttpClient.
     */
    interface View {

        void setPresenter(Presenter presenter);

        void onLoginSuccess(ThirdSDKHttpResponse response);

        void onLoginFail(int code, String msg);

        void onRegisterVisitorSuccess(ThirdSDKHttpResponse response);

        void onRegisterVisitorFail(int code, String msg);
    }

    interface Presenter {

        /**
         * 账号密码登录
         */
        void login(Context context, String uName, String pwd);

        /**
         * 注册游客账号
         */
        void registerVisitor(Context context);
    }
}
