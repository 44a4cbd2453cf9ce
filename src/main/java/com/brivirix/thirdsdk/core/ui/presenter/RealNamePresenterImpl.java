/*
 * Sends the real-name query and the real-name verification, each a signed request carrying
 * access_token and a u_info string from LoginManager, and reports the outcome to a view. An
 * instance holds one view chosen by its constructor, so queryRealName needs an instance built with
 * a SafetyView and verifyRealName one built with a RealNameView.
 */
package com.brivirix.thirdsdk.core.ui.presenter;

import android.content.Context;

import com.brivirix.thirdsdk.core.ui.contract.SafetyContract;
import com.brivirix.thirdsdk.framework.bean.ThirdSDKHttpResponse;
import com.brivirix.thirdsdk.framework.constant.UrlConfig;
import com.brivirix.thirdsdk.framework.core.LoginManager;
import com.brivirix.thirdsdk.framework.http.ApiCallback;
import com.brivirix.thirdsdk.framework.http.HttpClient;
import com.brivirix.thirdsdk.framework.http.RequestSigner;
import com.brivirix.thirdsdk.framework.mvp.model.ThirdSDKUserDataConfig;

import java.util.HashMap;

/**
 * 实名信息查询与实名认证的请求
 */
public class RealNamePresenterImpl implements SafetyContract.RealNamePresenter {

    private SafetyContract.SafetyView safetyView;
    /**
     * Exactly one of these two fields is set; the other stays null for the instance's whole life.
     */
    private SafetyContract.RealNameView realNameView;

    public RealNamePresenterImpl(SafetyContract.SafetyView view) {
        this.safetyView = view;
    }

    public RealNamePresenterImpl(SafetyContract.RealNameView view) {
        this.realNameView = view;
    }

    @Override
    public void queryRealName(Context context, String uName) {
        HashMap<String, String> params = new HashMap<>();
        params.put("access_token", ThirdSDKUserDataConfig.accessToken);
        // u_info carries just the user name, packed by buildUnameParams.
        params.put("u_info", LoginManager.getInstance().buildUnameParams(context, uName));
        // Signed only after both entries are in, since signing works on this same map before it is
        // sent.
        RequestSigner.sign(context, params);
        HttpClient.request(UrlConfig.URL_REPORT_ID, params, new ApiCallback() {
            @Override
            public void onSuccess(ThirdSDKHttpResponse response) {
                // Called without a null test, so this path relies on the SafetyView constructor.
                safetyView.onSuccess(response);
            }

            @Override
            public void onFailure(int code, String msg) {
                safetyView.onFailure(code, msg);
            }
        });
    }

    @Override
    public void verifyRealName(Context context, String uName, String realName, String idNumber) {
        HashMap<String, String> params = new HashMap<>();
        params.put("access_token", ThirdSDKUserDataConfig.accessToken);
        // User name, real name and ID number are packed together into the one u_info value.
        params.put("u_info", LoginManager.getInstance().buildRealNameParams(context, uName, realName, idNumber));
        RequestSigner.sign(context, params);
        HttpClient.request(UrlConfig.URL_BIND_ID, params, new ApiCallback() {
            @Override
            public void onSuccess(ThirdSDKHttpResponse response) {
                // realNameView is used directly, so the instance must come from the RealNameView
                // constructor.
                realNameView.onVerifyResult(response);
            }

            @Override
            public void onFailure(int code, String msg) {
                realNameView.onVerifyError(code, msg);
            }
        });
    }
}
