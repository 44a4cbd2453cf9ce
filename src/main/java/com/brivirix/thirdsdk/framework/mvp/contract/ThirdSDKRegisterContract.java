/*
 * MVP contract for the registration screen, covering phone registration with an SMS code and plain
 * account registration. Both kinds of registration report through onRegisterSuccess and
 * onRegisterFail. getUnregisteredAccount has only a success callback.
 */
package com.brivirix.thirdsdk.framework.mvp.contract;

import android.content.Context;

import com.brivirix.thirdsdk.framework.bean.ThirdSDKHttpResponse;

/**
 * 注册：手机号注册、账号注册
 */
public interface ThirdSDKRegisterContract {

    interface View {

        void setPresenter(Presenter presenter);

        void onGetMobileVCodeSuccess(ThirdSDKHttpResponse response);

        void onGetMobileVCodeFail(int code, String msg);

        void onRegisterSuccess(ThirdSDKHttpResponse response);

        void onRegisterFail(int code, String msg);

        /**
         * @param account 服务端给出的未注册账号
         */
        void onGetUnregisteredAccountSuccess(String account);
    }

    interface Presenter {

        /**
         * 获取短信验证码
         *
         * @param type 验证码类型，如 reg
         */
        void getMobileVCode(Context context, String phone, String type);

        /**
         * vCode is the SMS code from getMobileVCode, and the phone number also serves as the
         * account name.
         */
        void registerPhone(Context context, String phone, String pwd, String vCode);

        /**
         * 获取一个未注册的账号，用于账号注册时预填
         */
        void getUnregisteredAccount(Context context);

        void registerAccount(Context context, String account, String pwd);
    }
}
