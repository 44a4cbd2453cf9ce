/*
 * Runs the four password-recovery requests and passes every outcome unchanged to the View. The
 * bind-info lookup, the SMS code and the code check go through SdkApiClient. The reset is built
 * here: f_token and the packed account and new password go into the map, which is then signed and
 * posted with HttpClient.
 */
package com.brivirix.thirdsdk.framework.mvp.presenter;

import android.content.Context;

import com.brivirix.thirdsdk.framework.bean.ThirdSDKHttpResponse;
import com.brivirix.thirdsdk.framework.constant.UrlConfig;
import com.brivirix.thirdsdk.framework.core.LoginManager;
import com.brivirix.thirdsdk.framework.http.ApiCallback;
import com.brivirix.thirdsdk.framework.http.HttpClient;
import com.brivirix.thirdsdk.framework.http.RequestSigner;
import com.brivirix.thirdsdk.framework.mvp.contract.ThirdSDKPasswordContract;
import com.brivirix.thirdsdk.net.SdkApiClient;

import java.util.HashMap;

/**
 * 找回密码请求，结果交给 View
 */
public class PasswordPresenter implements ThirdSDKPasswordContract.Presenter {

    private ThirdSDKPasswordContract.View view;

    public PasswordPresenter(ThirdSDKPasswordContract.View view) {
        this.view = view;
    }

    /**
     * 找回密码时没有密码，以空密码查询账号的绑定信息
     */
    @Override
    public void getBindInfo(Context context, String account) {
        SdkApiClient.getInstance().fetchUserInfo(context, account, "", new ApiCallback() {
            @Override
            public void onSuccess(ThirdSDKHttpResponse response) {
                view.onGetBindInfoSuccess(response);
            }

            @Override
            public void onFailure(int code, String msg) {
                view.onGetBindInfoFail(code, msg);
            }
        });
    }

    @Override
    public void getMobileVCode(Context context, String phone, String type) {
        // sendSmsCode takes type before phone, the reverse of this method's order, so swapping
        // them would send the phone number as the code type.
        SdkApiClient.getInstance().sendSmsCode(context, type, phone, new ApiCallback() {
            @Override
            public void onSuccess(ThirdSDKHttpResponse response) {
                view.onGetMobileVCodeSuccess(response);
            }

            @Override
            public void onFailure(int code, String msg) {
                view.onGetMobileVCodeFail(code, msg);
            }
        });
    }

    @Override
    public void checkVCode(Context context, String account, String mobile, String vCode, String type, String callId, String callPos) {
        // The arguments are reordered for checkVerificationCode as type, code, account, mobile,
        // then the two call fields.
        SdkApiClient.getInstance().checkVerificationCode(context, type, vCode, account, mobile, callId, callPos, new ApiCallback() {
            @Override
            public void onSuccess(ThirdSDKHttpResponse response) {
                view.onCheckVCodeSuccess(response);
            }

            @Override
            public void onFailure(int code, String msg) {
                view.onCheckVCodeFail(code, msg);
            }
        });
    }

    @Override
    public void findPassword(Context context, String account, String pwd, String token) {
        HashMap<String, String> params = new HashMap<>();
        // The token must be in the map before sign so that the signature covers it; RequestSigner
        // signs a null token as an empty value.
        params.put("f_token", token);
        // The new password is packed with the account in the same u_info format used at login.
        params.put("u_info", LoginManager.getInstance().buildUnameLoginParams(context, account, pwd));
        RequestSigner.sign(context, params);
        HttpClient.request(UrlConfig.URL_PWD_FIND, params, new ApiCallback() {
            @Override
            public void onSuccess(ThirdSDKHttpResponse response) {
                view.onFindPasswordSuccess(response);
            }

            @Override
            public void onFailure(int code, String msg) {
                view.onFindPasswordFail(code, msg);
            }
        });
    }
}
