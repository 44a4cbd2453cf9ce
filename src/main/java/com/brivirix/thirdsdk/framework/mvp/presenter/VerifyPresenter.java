/*
 * Sends the real-name verification request and passes the result to the View. The request carries
 * the current access token from ThirdSDKUserDataConfig, plus a u_info field that packs the
 * account, real name and ID number. These fields are signed together with the shared fields before
 * posting.
 */
package com.brivirix.thirdsdk.framework.mvp.presenter;

import android.content.Context;

import com.brivirix.thirdsdk.framework.bean.ThirdSDKHttpResponse;
import com.brivirix.thirdsdk.framework.constant.UrlConfig;
import com.brivirix.thirdsdk.framework.core.LoginManager;
import com.brivirix.thirdsdk.framework.http.ApiCallback;
import com.brivirix.thirdsdk.framework.http.HttpClient;
import com.brivirix.thirdsdk.framework.http.RequestSigner;
import com.brivirix.thirdsdk.framework.mvp.contract.ThirdSDKVerifyContract;
import com.brivirix.thirdsdk.framework.mvp.model.ThirdSDKUserDataConfig;

import java.util.HashMap;

/**
 * 实名认证请求，结果交给 View
 */
public class VerifyPresenter implements ThirdSDKVerifyContract.Presenter {

    private ThirdSDKVerifyContract.View view;

    public VerifyPresenter(ThirdSDKVerifyContract.View view) {
        this.view = view;
    }

    @Override
    public void verifyRealName(Context context, String uName, String realName, String idNumber) {
        HashMap<String, String> params = new HashMap<>();
        // The static field is read at call time, so it has to hold the user's token before this
        // call; a null token is signed as an empty value.
        params.put("access_token", ThirdSDKUserDataConfig.accessToken);
        // The real name and ID number travel only inside u_info, so the signature covers the
        // packed text.
        params.put("u_info", LoginManager.getInstance().buildRealNameParams(context, uName, realName, idNumber));
        RequestSigner.sign(context, params);
        HttpClient.request(UrlConfig.URL_CONFIRM_ID, params, new ApiCallback() {
            @Override
            public void onSuccess(ThirdSDKHttpResponse response) {
                view.onVerifyRealNameSuccess(response);
            }

            @Override
            public void onFailure(int code, String msg) {
                view.onVerifyRealNameFail(code, msg);
            }
        });
    }
}
