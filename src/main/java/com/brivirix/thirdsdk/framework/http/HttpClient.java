/*
 * Posts form parameters through OpenHttpUtils and turns the JSON reply into a
 * ThirdSDKHttpResponse, which it hands to an ApiCallback. A reply that cannot be parsed reports
 * the PARSE_RESPONSE error, and a transport error reports NETWORK. A parsed reply goes to
 * onSuccess only when its code is 200; any other code goes to onFailure with the server's code and
 * message.
 */
package com.brivirix.thirdsdk.framework.http;

import com.brivirix.sdk.libs.logger.Logger;
import com.brivirix.thirdsdk.framework.bean.ThirdSDKHttpResponse;
import com.brivirix.thirdsdk.framework.constant.ErrorCode;
import com.dorvoto.open.main.OpenHttpUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;

/**
 * 网络请求：参数以表单方式 POST，返回 {"code": int, "msg": String, "data": String 或对象}
 * code 为 200 时回调 onSuccess（data 以字符串给出），否则回调 onFailure；回调都在主线程
 */
public class HttpClient {

    private static final int CODE_SUCCESS = 200;

    /**
     * params are sent exactly as given, and every presenter here signs them with
     * RequestSigner.sign before calling.
     */
    public static void request(final String url, HashMap<String, String> params, final ApiCallback callback) {
        OpenHttpUtils.getInstance().post(url, params, new OpenHttpUtils.Callback() {
            @Override
            public void onSuccess(String body) {
                ThirdSDKHttpResponse response = new ThirdSDKHttpResponse();
                try {
                    JSONObject jsonObject = new JSONObject(body);
                    // getInt throws when code is missing or not numeric, so such a reply takes the
                    // parse-failure path. optString turns a missing msg into an empty string.
                    response.setCode(jsonObject.getInt("code"));
                    response.setMessage(jsonObject.optString("msg"));
                    // data 为对象时取其 JSON 文本
                    Object data = jsonObject.opt("data");
                    // Missing or JSON-null data becomes an empty string, so getData is non-null
                    // after a parsed reply. Object data is kept as its JSON text, e.g.
                    // {"uname":"a"}.
                    response.setData(data == null || data == JSONObject.NULL ? "" : data.toString());
                } catch (JSONException e) {
                    Logger.e("request parse fail. url --> " + url + ", " + e.toString());
                    callback.onFailure(ErrorCode.PARSE_RESPONSE.getCode(), ErrorCode.PARSE_RESPONSE.getMessage());
                    // Returning here keeps a half-filled response from reaching the code check
                    // below.
                    return;
                }
                if (response.getCode() == CODE_SUCCESS) {
                    callback.onSuccess(response);
                } else {
                    // The server's own code is passed through unchanged, so views receive either
                    // server codes or ErrorCode values.
                    callback.onFailure(response.getCode(), response.getMessage());
                }
            }

            @Override
            public void onError(String message) {
                Logger.e("request fail. url --> " + url + ", " + message);
                callback.onFailure(ErrorCode.NETWORK.getCode(), ErrorCode.NETWORK.getMessage());
            }
        });
    }
}
