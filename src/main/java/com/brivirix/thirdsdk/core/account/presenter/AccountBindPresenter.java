/*
 * Turns each BindActionListener call into one server request and hands the outcome to the single
 * view given at construction, but only when that view implements the interface matching the call;
 * otherwise the result is dropped without notice. Five calls build their own map with access_token
 * and a u_info string from LoginManager and go through post, which signs before sending; the other
 * four delegate to SdkApiClient, and verifyIdentity reuses verifyPassword. The access token and
 * stored user name are read from ThirdSDKUserDataConfig at call time, not kept here.
 */
package com.brivirix.thirdsdk.core.account.presenter;

import android.content.Context;

import com.brivirix.thirdsdk.core.account.mvp.contract.BaseView;
import com.brivirix.thirdsdk.core.account.mvp.contract.BindAccountView;
import com.brivirix.thirdsdk.core.account.mvp.contract.BindActionListener;
import com.brivirix.thirdsdk.core.account.mvp.contract.BindPasswordView;
import com.brivirix.thirdsdk.core.account.mvp.contract.BindPhoneView;
import com.brivirix.thirdsdk.core.account.mvp.contract.BindResultView;
import com.brivirix.thirdsdk.core.account.mvp.contract.FirstStepView;
import com.brivirix.thirdsdk.core.account.mvp.contract.PhoneBindView;
import com.brivirix.thirdsdk.core.account.mvp.contract.PhoneVerifyFirstView;
import com.brivirix.thirdsdk.core.account.mvp.contract.SecondStepView;
import com.brivirix.thirdsdk.core.account.mvp.contract.SmsCodeView;
import com.brivirix.thirdsdk.framework.bean.ThirdSDKHttpResponse;
import com.brivirix.thirdsdk.framework.constant.UrlConfig;
import com.brivirix.thirdsdk.framework.core.LoginManager;
import com.brivirix.thirdsdk.framework.http.ApiCallback;
import com.brivirix.thirdsdk.framework.http.HttpClient;
import com.brivirix.thirdsdk.framework.http.RequestSigner;
import com.brivirix.thirdsdk.framework.mvp.model.ThirdSDKUserDataConfig;
import com.brivirix.thirdsdk.net.SdkApiClient;

import java.util.HashMap;

/**
 * 账号绑定、手机验证、修改密码的请求，结果交给发起请求的界面
 */
public class AccountBindPresenter implements BindActionListener {

    /**
     * The one view this presenter reports to; each callback tests it with instanceof, so a
     * presenter built with, say, a FirstStepView still sends a checkAccount request but nothing
     * receives its result.
     */
    private BaseView view;

    public AccountBindPresenter(BaseView view) {
        this.view = view;
    }

    @Override
    public void checkAccount(Context context, String bindVal, String type) {
        HashMap<String, String> params = new HashMap<>();
        // type is passed through unchecked; the interface expects account or mobile.
        params.put("type", type);
        params.put("access_token", ThirdSDKUserDataConfig.accessToken);
        // u_info is built from the logged-in user's stored name plus the value being looked up,
        // not from a name passed in.
        params.put("u_info", LoginManager.getInstance().buildBindParams(context, ThirdSDKUserDataConfig.uName, bindVal));
        post(context, UrlConfig.URL_QUERY_BIND, params, new ApiCallback() {
            @Override
            public void onSuccess(ThirdSDKHttpResponse response) {
                if (view instanceof BindAccountView) {
                    ((BindAccountView) view).handleBindResponse(response);
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                if (view instanceof BindAccountView) {
                    ((BindAccountView) view).onError(code, msg);
                }
            }
        });
    }

    @Override
    public void bindAccount(Context context, String uName, String password) {
        HashMap<String, String> params = new HashMap<>();
        params.put("access_token", ThirdSDKUserDataConfig.accessToken);
        // The new user name and password are packed by the same builder verifyPassword and
        // updatePassword use, next to the current access token.
        params.put("u_info", LoginManager.getInstance().buildUnameLoginParams(context, uName, password));
        post(context, UrlConfig.URL_VISITOR_PER, params, new ApiCallback() {
            @Override
            public void onSuccess(ThirdSDKHttpResponse response) {
                if (view instanceof BindPasswordView) {
                    ((BindPasswordView) view).handleBindResponse(response);
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                if (view instanceof BindPasswordView) {
                    ((BindPasswordView) view).onError(code, msg);
                }
            }
        });
    }

    @Override
    public void bindPhone(Context context, String vCode, String mobile, String password) {
        HashMap<String, String> params = new HashMap<>();
        // The code is stored under vcode as given, also for registered numbers where the interface
        // says none is needed.
        params.put("vcode", vCode);
        params.put("access_token", ThirdSDKUserDataConfig.accessToken);
        // The mobile number takes the user-name slot, packed with buildVnameLoginParams rather
        // than the user-name builder bindAccount uses.
        params.put("u_info", LoginManager.getInstance().buildVnameLoginParams(context, mobile, password));
        // This four-argument overload posts to URL_MOBILE_PER; the five-argument bindPhone below
        // goes through SdkApiClient instead, and the caller's argument count alone picks between
        // them.
        post(context, UrlConfig.URL_MOBILE_PER, params, new ApiCallback() {
            @Override
            public void onSuccess(ThirdSDKHttpResponse response) {
                if (view instanceof BindPhoneView) {
                    ((BindPhoneView) view).handleBindResponse(response);
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                if (view instanceof BindPhoneView) {
                    ((BindPhoneView) view).onError(code, msg);
                }
            }
        });
    }

    @Override
    public void sendVerificationCode(Context context, String flag, String mobile) {
        // No map or post here; SdkApiClient takes the flag and mobile and reports through the same
        // ApiCallback shape.
        SdkApiClient.getInstance().sendSmsCode(context, flag, mobile, new ApiCallback() {
            @Override
            public void onSuccess(ThirdSDKHttpResponse response) {
                if (view instanceof SmsCodeView) {
                    ((SmsCodeView) view).onSendCodeResponse(response);
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                if (view instanceof SmsCodeView) {
                    ((SmsCodeView) view).onSendCodeError(code, msg);
                }
            }
        });
    }

    @Override
    public void verifyIdentity(Context context, String uName, String password) {
        // Identity check and password check are one request, so both report to a FirstStepView.
        verifyPassword(context, uName, password);
    }

    @Override
    public void verifyPhone(Context context, String flag, String vCode, String uName, String mobile, String callId, String callPos) {
        // All seven values go to SdkApiClient as received; this method adds nothing of its own.
        SdkApiClient.getInstance().checkVerificationCode(context, flag, vCode, uName, mobile, callId, callPos, new ApiCallback() {
            @Override
            public void onSuccess(ThirdSDKHttpResponse response) {
                if (view instanceof PhoneVerifyFirstView) {
                    ((PhoneVerifyFirstView) view).onVerifyResponse(response);
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                if (view instanceof PhoneVerifyFirstView) {
                    ((PhoneVerifyFirstView) view).onError(code, msg);
                }
            }
        });
    }

    @Override
    public void rebindPhone(Context context, String vCode, String fToken, String uName, String mobile) {
        // Success goes to BindResultView.onVerifyResponse; despite the name, this carries the
        // rebind result.
        SdkApiClient.getInstance().submitMobileChange(context, vCode, fToken, uName, mobile, new ApiCallback() {
            @Override
            public void onSuccess(ThirdSDKHttpResponse response) {
                if (view instanceof BindResultView) {
                    ((BindResultView) view).onVerifyResponse(response);
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                if (view instanceof BindResultView) {
                    ((BindResultView) view).onError(code, msg);
                }
            }
        });
    }

    @Override
    public void bindPhone(Context context, String vCode, String fToken, String uName, String mobile) {
        // Same arguments as rebindPhone but a different SdkApiClient call and a PhoneBindView
        // receiver, so swapping the two would bind where a rebind was meant.
        SdkApiClient.getInstance().submitMobileBind(context, vCode, fToken, uName, mobile, new ApiCallback() {
            @Override
            public void onSuccess(ThirdSDKHttpResponse response) {
                if (view instanceof PhoneBindView) {
                    ((PhoneBindView) view).onBindResponse(response);
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                if (view instanceof PhoneBindView) {
                    ((PhoneBindView) view).onBindError(code, msg);
                }
            }
        });
    }

    @Override
    public void verifyPassword(Context context, String uName, String password) {
        HashMap<String, String> params = new HashMap<>();
        params.put("access_token", ThirdSDKUserDataConfig.accessToken);
        // u_info holds the name and the password being checked, packed as for login.
        params.put("u_info", LoginManager.getInstance().buildUnameLoginParams(context, uName, password));
        post(context, UrlConfig.URL_PWD_CHECK, params, new ApiCallback() {
            @Override
            public void onSuccess(ThirdSDKHttpResponse response) {
                if (view instanceof FirstStepView) {
                    ((FirstStepView) view).onSuccess(response);
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                if (view instanceof FirstStepView) {
                    ((FirstStepView) view).onFailure(code, msg);
                }
            }
        });
    }

    @Override
    public void updatePassword(Context context, String uName, String password, String fToken) {
        HashMap<String, String> params = new HashMap<>();
        // fToken is sent as f_token beside a u_info carrying the new password, so the map holds
        // three entries before signing.
        params.put("f_token", fToken);
        params.put("access_token", ThirdSDKUserDataConfig.accessToken);
        params.put("u_info", LoginManager.getInstance().buildUnameLoginParams(context, uName, password));
        post(context, UrlConfig.URL_PWD_CHANGE, params, new ApiCallback() {
            @Override
            public void onSuccess(ThirdSDKHttpResponse response) {
                if (view instanceof SecondStepView) {
                    ((SecondStepView) view).onSuccess(response);
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                if (view instanceof SecondStepView) {
                    ((SecondStepView) view).onFailure(code, msg);
                }
            }
        });
    }

    /**
     * 签名后发送请求
     */
    private void post(Context context, String url, HashMap<String, String> params, ApiCallback callback) {
        // Signing works on the very map that HttpClient then sends, so callers finish adding
        // entries before calling post.
        RequestSigner.sign(context, params);
        // The callback is passed through unwrapped, so the view calls above run wherever
        // HttpClient invokes it.
        HttpClient.request(url, params, callback);
    }
}
