/*
 * Places a game order on the server and, on success, opens the pay page for it. pay copies the
 * order and role fields into a parameter map, adds the current access token, signs the map with
 * RequestSigner, and sends it with HttpClient. The reply's data must be a JSON object with a
 * pay_url string, which is handed to PayDialog together with the original order. A request failure
 * or an unreadable reply is reported through the listener's onPayFail.
 */
package com.brivirix.thirdsdk.framework.core;

import android.app.Activity;

import com.brivirix.sdk.libs.logger.Logger;
import com.brivirix.thirdsdk.framework.bean.ThirdSDKHttpResponse;
import com.brivirix.thirdsdk.framework.bean.ThirdSDKPayRoleInfo;
import com.brivirix.thirdsdk.framework.callback.ThirdSDKUserListener;
import com.brivirix.thirdsdk.framework.constant.ErrorCode;
import com.brivirix.thirdsdk.framework.constant.UrlConfig;
import com.brivirix.thirdsdk.framework.http.ApiCallback;
import com.brivirix.thirdsdk.framework.http.HttpClient;
import com.brivirix.thirdsdk.framework.http.RequestSigner;
import com.brivirix.thirdsdk.framework.mvp.model.ThirdSDKUserDataConfig;
import com.brivirix.thirdsdk.framework.mvp.view.pay.PayDialog;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;

/**
 * 支付：先在服务端下单，再打开支付页
 */
public class PayManager {

    private static volatile PayManager instance;

    public static PayManager getInstance() {
        if (instance == null) {
            synchronized (PayManager.class) {
                if (instance == null) {
                    instance = new PayManager();
                }
            }
        }
        return instance;
    }

    private PayManager() {
    }

    /**
     * 下单成功后以返回的 pay_url 打开支付页，下单失败回调 onPayFail
     */
    public void pay(final Activity activity, final ThirdSDKPayRoleInfo payInfo, final ThirdSDKUserListener listener) {
        HashMap<String, String> params = new HashMap<>();
        // Values from unset fields go into the map as null; nothing here filters them.
        params.put("money", payInfo.getMoney());
        params.put("cp_order_no", payInfo.getCpOrderNo());
        params.put("order_name", payInfo.getOrderName());
        params.put("role_id", payInfo.getRoleId());
        params.put("role_name", payInfo.getRoleName());
        params.put("role_level", payInfo.getRoleLevel());
        params.put("server_id", payInfo.getServerId());
        params.put("server_name", payInfo.getServerName());
        // Read from the static field at call time, so this uses whatever token the current login
        // has stored.
        params.put("access_token", ThirdSDKUserDataConfig.accessToken);
        // Called once every parameter, including the token, is already in the map.
        RequestSigner.sign(activity, params);
        HttpClient.request(UrlConfig.URL_APP_ORDER, params, new ApiCallback() {
            @Override
            public void onSuccess(ThirdSDKHttpResponse response) {
                try {
                    // getString throws JSONException when data is not a JSON object or has no
                    // pay_url; both cases go to the catch below.
                    String payUrl = new JSONObject(response.getData()).getString("pay_url");
                    // Success here only opens the pay dialog; onPaySuccess is not called at this
                    // point.
                    new PayDialog(activity).setPayUrl(payUrl).setRoleInfo(payInfo).show();
                } catch (JSONException e) {
                    Logger.e("pay order parse fail. " + e.toString());
                    // The game receives ErrorCode's fixed message. The exception text goes only to
                    // the log.
                    listener.onPayFail(ErrorCode.PARSE_RESPONSE.getMessage());
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                Logger.e("pay order fail. code --> " + code + ", msg --> " + msg);
                // The message from HttpClient goes straight to the game; the code is only logged.
                listener.onPayFail(msg);
            }
        });
    }
}
