/*
 * Builds, signs and sends the login and visitor-registration requests, then passes each result
 * unchanged to the View given at construction. Each call makes a fresh parameter map, adds the
 * request fields first and signs last, because RequestSigner only covers what is already in the
 * map.
 */
package com.brivirix.thirdsdk.framework.mvp.presenter;

import android.content.Context;

import com.brivirix.thirdsdk.framework.bean.ThirdSDKHttpResponse;
import com.brivirix.thirdsdk.framework.constant.UrlConfig;
import com.brivirix.thirdsdk.framework.core.LoginManager;
import com.brivirix.thirdsdk.framework.http.ApiCallback;
import com.brivirix.thirdsdk.framework.http.HttpClient;
import com.brivirix.thirdsdk.framework.http.RequestSigner;
import com.brivirix.thirdsdk.framework.mvp.contract.ThirdSDKLoginContract;

import java.util.HashMap;

/**
 * 登录请求，结果交给 View
 */
public class LoginPresenter implements ThirdSDKLoginContract.Presenter {

    /**
     * Set once in the constructor, and every callback of both requests reports to it.
     */
    private ThirdSDKLoginContract.View view;

    public LoginPresenter(ThirdSDKLoginContract.View view) {
        this.view = view;
    }

    @Override
    public void login(Context context, String uName, String pwd) {
        HashMap<String, String> params = new HashMap<>();
        // Account and password travel packed into one u_info field built by LoginManager, so the
        // signature covers the packed text rather than the raw fields.
        params.put("u_info", LoginManager.getInstance().buildUnameLoginParams(context, uName, pwd));
        RequestSigner.sign(context, params);
        HttpClient.request(UrlConfig.URL_LOGIN, params, new ApiCallback() {
            @Override
            public void onSuccess(ThirdSDKHttpResponse response) {
                view.onLoginSuccess(response);
            }

            @Override
            public void onFailure(int code, String msg) {
                view.onLoginFail(code, msg);
            }
        });
    }

    /**
     * 游客以设备号（公共参数 device_id）注册
     */
    @Override
    public void registerVisitor(Context context) {
        HashMap<String, String> params = new HashMap<>();
        // No request fields are added, so the server receives only the shared fields and sign,
        // including device_id.
        RequestSigner.sign(context, params);
        HttpClient.request(UrlConfig.URL_VISITOR_REG, params, new ApiCallback() {
            @Override
            public void onSuccess(ThirdSDKHttpResponse response) {
                view.onRegisterVisitorSuccess(response);
            }

            @Override
            public void onFailure(int code, String msg) {
                view.onRegisterVisitorFail(code, msg);
            }
        });
    }
}
