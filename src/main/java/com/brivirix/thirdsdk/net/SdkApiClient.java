/*
 * Sends the SDK's account-related HTTP requests: binding or changing a phone number, fetching bind
 * info, sending an SMS code and checking it. Each method builds a fresh HashMap of request fields,
 * passes it to RequestSigner.sign and then to HttpClient.request with a fixed UrlConfig endpoint.
 * The caller's ApiCallback is wrapped so that a null callback is allowed and the response is
 * simply dropped. The access token and the u_info field are read from shared singletons at call
 * time, so they reflect the current login state.
 */
package com.brivirix.thirdsdk.net;

import android.content.Context;

import com.brivirix.thirdsdk.framework.bean.ThirdSDKHttpResponse;
import com.brivirix.thirdsdk.framework.constant.UrlConfig;
import com.brivirix.thirdsdk.framework.device.DeviceHelper;
import com.brivirix.thirdsdk.framework.http.ApiCallback;
import com.brivirix.thirdsdk.framework.http.HttpClient;
import com.brivirix.thirdsdk.framework.http.RequestSigner;
import com.brivirix.thirdsdk.framework.core.LoginManager;
import com.brivirix.thirdsdk.framework.mvp.model.ThirdSDKUserDataConfig;

import java.util.HashMap;

public class SdkApiClient {
    /**
     * volatile makes the instance written inside the synchronized block visible to threads that
     * read it in the unsynchronized first check.
     */
    private volatile static SdkApiClient instance = null;

    public static SdkApiClient getInstance() {
        // Double-checked locking: the outer check avoids locking once the instance exists, and the
        // inner check stops two threads that both saw null from creating two instances.
        if (instance == null) {
            synchronized (SdkApiClient.class) {
                if (instance == null) {
                    instance = new SdkApiClient();
                }
            }
        }
        return instance;
    }

    /**
     * 提交手机绑定请求
     */
    public void submitMobileBind(final Context context, String vCode, final String fToken, String account, String mobile, final ApiCallback cb) {
        final HashMap<String, String> params = new HashMap<>();
        params.put("vcode", vCode);
        // call_id and call_pos are fixed here, while checkVerificationCode takes them from its caller.
        params.put("call_id", "100");
        params.put("call_pos", "103");
        params.put("f_token", fToken);
        // u_info is built by LoginManager from the account and mobile; the exact encoding is up to
        // buildMobileParams.
        String uInfo = LoginManager.getInstance().buildMobileParams(context, account, mobile);
        params.put("u_info", uInfo);
        params.put("access_token", ThirdSDKUserDataConfig.accessToken);
        // Signing comes after every field has been put, so the map that sign receives holds the
        // full request; a field put after this call would not be part of it.
        RequestSigner.sign(context, params);
        // The anonymous callback only forwards to cb when cb is not null, so results are silently
        // ignored when no callback is given.
        HttpClient.request(UrlConfig.URL_MOBILE_BIND, params, new ApiCallback() {
            @Override
            public void onSuccess(ThirdSDKHttpResponse response) {
                if (cb != null) {
                    cb.onSuccess(response);
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                if (cb != null) {
                    cb.onFailure(code, msg);
                }
            }
        });
    }

    /**
     * 提交手机更换请求
     */
    public void submitMobileChange(final Context context, String vCode, final String fToken, String account, String mobile, final ApiCallback cb) {
        // This builds the same fields as submitMobileBind and differs only in the endpoint. The
        // different put order does not matter in a HashMap.
        final HashMap<String, String> params = new HashMap<>();
        params.put("vcode", vCode);
        params.put("call_id", "100");
        params.put("call_pos", "103");
        params.put("f_token", fToken);
        params.put("access_token", ThirdSDKUserDataConfig.accessToken);
        String uInfo = LoginManager.getInstance().buildMobileParams(context, account, mobile);
        params.put("u_info", uInfo);
        RequestSigner.sign(context, params);
        // Only the endpoint differs from submitMobileBind; a change in one method's fields
        // probably needs the same change in the other.
        HttpClient.request(UrlConfig.URL_MOBILE_CHANGE, params, new ApiCallback() {
            @Override
            public void onSuccess(ThirdSDKHttpResponse response) {
                if (cb != null) {
                    cb.onSuccess(response);
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                if (cb != null) {
                    cb.onFailure(code, msg);
                }
            }
        });
    }

    /**
     * 获取绑定信息
     *
     * @param uName     用户名
     * @param password  密码
     * @param cb        回调
     */
    public void fetchUserInfo(final Context context, String uName, String password, final ApiCallback cb) {
        final HashMap<String, String> params = new HashMap<>();
        // Unlike the other methods, this request carries no access_token; u_info is built from the
        // user name and password instead.
        String uInfo = LoginManager.getInstance().buildVnameLoginParams(context, uName, password);
        params.put("u_info", uInfo);
        RequestSigner.sign(context, params);
        HttpClient.request(UrlConfig.URL_BIND_INFO, params, new ApiCallback() {
            @Override
            public void onSuccess(ThirdSDKHttpResponse response) {
                if (cb != null) {
                    cb.onSuccess(response);
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                if (cb != null) {
                    cb.onFailure(code, msg);
                }
            }
        });
    }

    /**
     * 发送短信验证码
     */
    public void sendSmsCode(Context context, String flag, String mobile, final ApiCallback cb) {
        final HashMap<String, String> params = new HashMap<>();
        // The device id and mobile travel as plain fields here, while the other methods pack the
        // account and mobile into u_info.
        params.put("device_id", DeviceHelper.getInstance().getDeviceId(context));
        params.put("mobile", mobile);
        // The same flag is expected to be passed again to checkVerificationCode so the check
        // matches the kind of code that was sent.
        params.put("type", flag);//短信验证码类型
        params.put("access_token", ThirdSDKUserDataConfig.accessToken);
        RequestSigner.sign(context, params);
        HttpClient.request(UrlConfig.URL_MOBILE_VCODE, params, new ApiCallback() {
            @Override
            public void onSuccess(ThirdSDKHttpResponse response) {
                if (cb != null) {
                    cb.onSuccess(response);
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                if (cb != null) {
                    cb.onFailure(code, msg);
                }
            }
        });
    }

    //校验验证码
    public void checkVerificationCode(Context context, String flag, String code, String account, String mobile, String callId, String callPos, final ApiCallback cb) {
        final HashMap<String, String> params = new HashMap<>();
        // u_info here comes from buildBindParams, not the buildMobileParams used by the bind and
        // change requests.
        String uInfo = LoginManager.getInstance().buildBindParams(context, account, mobile);
        params.put("u_info", uInfo);
        params.put("type", flag);//短信验证码类型
        params.put("access_token", ThirdSDKUserDataConfig.accessToken);
        params.put("vcode", code);
        // The caller supplies call_id and call_pos here, while submitMobileBind and
        // submitMobileChange fix them.
        params.put("call_id", callId);
        params.put("call_pos", callPos);
        RequestSigner.sign(context, params);
        HttpClient.request(UrlConfig.URL_VCODE_CHECK, params, new ApiCallback() {
            @Override
            public void onSuccess(ThirdSDKHttpResponse response) {
                if (cb != null) {
                    cb.onSuccess(response);
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                if (cb != null) {
                    cb.onFailure(code, msg);
                }
            }
        });
    }
}
