/*
 * MVP contract for password recovery, with a success and fail pair on the View for each Presenter
 * call. The calls run as a sequence: bind info for the account, an SMS code, a check of that code,
 * then the reset that uses the token the check produced.
 */
package com.brivirix.thirdsdk.framework.mvp.contract;

import android.content.Context;

import com.brivirix.thirdsdk.framework.bean.ThirdSDKHttpResponse;

/**
 * 找回密码：查绑定信息、短信验证码、校验验证码、重设密码
 */
public interface ThirdSDKPasswordContract {

    interface View {

        void setPresenter(Presenter presenter);

        void onGetBindInfoSuccess(ThirdSDKHttpResponse response);

        void onGetBindInfoFail(int code, String msg);

        void onGetMobileVCodeSuccess(ThirdSDKHttpResponse response);

        void onGetMobileVCodeFail(int code, String msg);

        void onCheckVCodeSuccess(ThirdSDKHttpResponse response);

        void onCheckVCodeFail(int code, String msg);

        void onFindPasswordSuccess(ThirdSDKHttpResponse response);

        void onFindPasswordFail(int code, String msg);
    }

    interface Presenter {

        void getBindInfo(Context context, String account);

        void getMobileVCode(Context context, String phone, String type);

        /**
         * The implementation forwards these arguments to SdkApiClient.checkVerificationCode in a
         * different order, with type and vCode first.
         */
        void checkVCode(Context context, String account, String mobile, String vCode, String type, String callId, String callPos);

        /**
         * @param token 校验验证码得到的 f_token
         */
        void findPassword(Context context, String account, String pwd, String token);
    }
}
