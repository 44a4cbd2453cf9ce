/*
 * Sends the registration screen's requests and hands the results to the View. SMS codes go through
 * SdkApiClient. Phone and account registration each build a map, sign it and post it with
 * HttpClient, and both report to the same onRegisterSuccess and onRegisterFail pair.
 * getUnregisteredAccount is different: it parses the returned data itself and calls the View only
 * on success.
 */
package com.brivirix.thirdsdk.framework.mvp.presenter;

import android.content.Context;

import com.brivirix.sdk.libs.logger.Logger;
import com.brivirix.thirdsdk.framework.bean.ThirdSDKHttpResponse;
import com.brivirix.thirdsdk.framework.constant.UrlConfig;
import com.brivirix.thirdsdk.framework.core.LoginManager;
import com.brivirix.thirdsdk.framework.http.ApiCallback;
import com.brivirix.thirdsdk.framework.http.HttpClient;
import com.brivirix.thirdsdk.framework.http.RequestSigner;
import com.brivirix.thirdsdk.framework.mvp.contract.ThirdSDKRegisterContract;
import com.brivirix.thirdsdk.net.SdkApiClient;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;

/**
 * 注册请求，结果交给 View
 */
public class RegisterViewPresenter implements ThirdSDKRegisterContract.Presenter {

    private ThirdSDKRegisterContract.View view;

    public RegisterViewPresenter(ThirdSDKRegisterContract.View view) {
        this.view = view;
    }

    @Override
    public void getMobileVCode(Context context, String phone, String type) {
        // The arguments are reordered because sendSmsCode takes type before phone.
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

    /**
     * 手机号即账号
     */
    @Override
    public void registerPhone(Context context, String phone, String pwd, String vCode) {
        HashMap<String, String> params = new HashMap<>();
        // The SMS code goes in as its own vcode field, outside u_info, and it is added before sign
        // so the signature covers it.
        params.put("vcode", vCode);
        // The phone number is used as the account name inside the packed u_info.
        params.put("u_info", LoginManager.getInstance().buildUnameLoginParams(context, phone, pwd));
        RequestSigner.sign(context, params);
        HttpClient.request(UrlConfig.URL_MOBILE_REG, params, new ApiCallback() {
            @Override
            public void onSuccess(ThirdSDKHttpResponse response) {
                view.onRegisterSuccess(response);
            }

            @Override
            public void onFailure(int code, String msg) {
                view.onRegisterFail(code, msg);
            }
        });
    }

    /**
     * 返回的 data 为 {"uname": 未注册账号}；失败只写日志，账号框留空由用户自己填
     */
    @Override
    public void getUnregisteredAccount(Context context) {
        HashMap<String, String> params = new HashMap<>();
        // Only the shared fields and sign are sent with this request.
        RequestSigner.sign(context, params);
        HttpClient.request(UrlConfig.URL_GET_ACCOUNT, params, new ApiCallback() {
            @Override
            public void onSuccess(ThirdSDKHttpResponse response) {
                try {
                    // getData holds the data object's JSON text, so it is parsed again here: data
                    // {"uname":"abc123"} gives the View "abc123". A missing uname, or an empty
                    // data string, throws and falls to the catch.
                    view.onGetUnregisteredAccountSuccess(new JSONObject(response.getData()).getString("uname"));
                } catch (JSONException e) {
                    Logger.e("getUnregisteredAccount parse fail. " + e.toString());
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                // This path covers both server codes and HttpClient's network or parse errors, and
                // in every case the View hears nothing.
                Logger.e("getUnregisteredAccount fail. code --> " + code + ", msg --> " + msg);
            }
        });
    }

    @Override
    public void registerAccount(Context context, String account, String pwd) {
        HashMap<String, String> params = new HashMap<>();
        // Packing is the same as at login, and no SMS code is involved in account registration.
        params.put("u_info", LoginManager.getInstance().buildUnameLoginParams(context, account, pwd));
        RequestSigner.sign(context, params);
        HttpClient.request(UrlConfig.URL_ACCOUNT_REG, params, new ApiCallback() {
            @Override
            public void onSuccess(ThirdSDKHttpResponse response) {
                view.onRegisterSuccess(response);
            }

            @Override
            public void onFailure(int code, String msg) {
                view.onRegisterFail(code, msg);
            }
        });
    }
}
