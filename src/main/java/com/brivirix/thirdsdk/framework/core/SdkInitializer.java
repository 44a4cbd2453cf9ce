/*
 * Sets up logging, the HTTP layer and event tracking once, then fetches the server's SDK
 * configuration and writes the returned URLs into UrlConfig. init asks InitApi for the
 * configuration. On failure, retryInit schedules retries on the main thread with growing delays,
 * and after MAX_RETRY_TIMES failed retries it reads a bundled asset file instead. Both the network
 * path and the local path end in handleInitResponse, which applies the configuration and then
 * reports to the ApiCallback. The retry counter is instance state shared by these calls and is
 * reset to zero on success or once the fallback runs.
 */
package com.brivirix.thirdsdk.framework.core;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.dorvoto.open.common.SDCardUtils;
import com.dorvoto.open.main.OpenHttpUtils;
import com.brivirix.sdk.libs.logger.AndroidLogAdapter;
import com.brivirix.sdk.libs.logger.Logger;
import com.brivirix.sdk.libs.logger.PrettyFormatStrategy;
import com.brivirix.thirdsdk.framework.api.tracker.ApiTracker;
import com.brivirix.thirdsdk.framework.api.service.InitApi;
import com.brivirix.thirdsdk.framework.http.ApiCallback;
import com.brivirix.thirdsdk.framework.bean.ThirdSDKHttpResponse;
import com.brivirix.thirdsdk.framework.constant.UrlConfig;
import com.brivirix.thirdsdk.framework.mvp.model.ThirdSDKCommonDataConfig;
import com.brivirix.thirdsdk.framework.mvp.model.ThirdSDKUserDataConfig;
import com.brivirix.thirdsdk.framework.util.CommonUtils;
import com.brivirix.thirdsdk.sdk.ThirdSDK;

import java.io.File;
import java.io.FileInputStream;
import java.util.Properties;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @description sdk对象初始化
 * SDK初始化时请求服务端拉取接口配置，初始化SDK内部的Log对象和http请求处理类
 */
public class SdkInitializer {

    /**
     * Logger日志的打印TAG
     */
    private static final String TAG = "ThirdSDK";

    /**
     * Lazily created singleton, with volatile for safe double-checked locking.
     */
    private static volatile SdkInitializer instance;
    //每次初始化失败后需要重试初始化的次数
    private static final int MAX_RETRY_TIMES = 2;
    //已经重试次数
    private int retryTimes = 0;
    //mainHandler用于延迟初始化
    private Handler mainHandler;

    //单例模式，用于获取该对象
    public static SdkInitializer getInstance(Activity activity) {
        // Only the first call's activity builds the instance, and later calls ignore their
        // argument.
        if (instance == null) {
            synchronized (SdkInitializer.class) {
                if (instance == null) {
                    instance = new SdkInitializer(activity);
                }
            }
        }
        return instance;
    }

    //初始化时的一些操作：初始化Logger、http请求的初始化、清空上一次SDK保存的用户的数据
    private SdkInitializer(Activity activity) {
        // Bound to the main looper, so retry runnables run on the main thread whichever thread
        // reported the failure.
        mainHandler = new Handler(Looper.getMainLooper());

        initLogger(activity);
        // The HTTP utilities get the Application rather than the Activity.
        OpenHttpUtils.getInstance().init(activity.getApplication());

        // Clears stored and in-memory user data so that each start of the SDK begins with no user
        // from an earlier run.
        ThirdSDKCommonDataConfig.cleanUserData(activity);
        ThirdSDKUserDataConfig.reset();

        // The tracker is registered with the activity before the "init" event is recorded.
        ApiTracker.getInstance(activity).register(activity);
        //记录 init 事件
        ApiTracker.trackEvent(activity,"init");
    }

    private void initLogger(Activity activity) {
        // Logging is enabled if either the SD card file sets loggerSwitch to 1 or the SDK info's
        // logger switch is 1. For example, a file with loggerSwitch=0 still gets logs when the SDK
        // info says 1.
        boolean isShowLog = false;
        //如果SD卡存在
        if (!TextUtils.isEmpty(SDCardUtils.getSDCardPath())) {
            //打开该SDK的配置文件ThirdSDK_Logger.ini
            String sdkIniPath = SDCardUtils.getSDCardPath() + "ThirdSDK_Logger.ini";
            try {
                File file = new File(sdkIniPath);
                if (file.exists()) {
                    Properties properties = new Properties();
                    // try-with-resources closes the stream even when load throws.
                    try (FileInputStream fileInputStream = new FileInputStream(file)) {
                        properties.load(fileInputStream);
                    }
                    String loggerSwitch = properties.getProperty("loggerSwitch");
                    // A missing key returns null and parseInt throws. The catch below then keeps
                    // isShowLog false.
                    isShowLog = Integer.parseInt(loggerSwitch) == 1;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // This is the only place where a log adapter is added, with thread info, five method lines
        // and the ThirdSDK tag.
        if (ThirdSDK.getInstance().getSdkInfo(activity).getLoggerSwitch() == 1 || isShowLog) {
            PrettyFormatStrategy strategy = PrettyFormatStrategy.newBuilder()
                    .showThreadInfo(true)
                    .methodCount(5)
                    .tag(TAG)
                    .build();
            Logger.addLogAdapter(new AndroidLogAdapter(strategy));
        }
    }

    /**
     * 请求初始化数据
     *
     * @param context
     * @param callback 初始化结果回调
     */
    public void init(final Context context,final ApiCallback callback) {
        //请求服务端初始化数据
        InitApi.getInstance().requestInit(context, new ApiCallback() {
            @Override
            public void onSuccess(ThirdSDKHttpResponse response) {
                // A success resets the counter, so a later failure starts retrying from a
                // one-second delay again.
                retryTimes = 0;
                handleInitResponse(response, callback);
            }

            @Override
            public void onFailure(int statusCode, String errorMsg) {
                // Failures go to retryInit, which calls init again with the same callback, so the
                // caller is answered only once.
                retryInit(context, statusCode, errorMsg, callback);
            }
        });
    }

    private void retryInit(final Context context, final int statusCode, final String errorMsg, final ApiCallback callback) {
        //每次请求失败后，重试次数加一
        retryTimes++;
        //尝试两次后不再初始化
        if (retryTimes <= MAX_RETRY_TIMES) {
            Logger.i("sdk init fail. do retry, retryTime --> " + retryTimes);
            // The delay grows with the count: 1000 ms after the first failure and 2000 ms after
            // the second.
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    //延迟 retryTimes 秒后再次初始化SDK
                    init(context, callback);
                }
            }, retryTimes * 1000);
        } else {//尝试两次之后不在请求初始化
            // Reset so that a later init call gets its full number of retries again.
            retryTimes = 0;
            //读初始化文件 third/init_data.txt
            String initFilePath = "third" + File.separator + "init_data.txt";
            // The bundled file must hold code, msg and data, and data is itself a JSON string that
            // applyServerConfig parses.
            String initData = CommonUtils.readAssetText(context, initFilePath);
            //将字符串转换为Json对象，再转换成ThirdSDKHttpResponse对象，再返回
            if (!TextUtils.isEmpty(initData)) {
                try {
                    JSONObject jsonObject = new JSONObject(initData);
                    ThirdSDKHttpResponse response = new ThirdSDKHttpResponse();
                    response.setCode(jsonObject.getInt("code"));
                    response.setMessage(jsonObject.getString("msg"));
                    response.setData(jsonObject.getString("data"));
                    // Only code 200 is applied. Any other code is passed to onFailure with the
                    // file's own message.
                    if (response.getCode() == 200) {
                        handleInitResponse(response, callback);
                    } else {
                        callback.onFailure(response.getCode(), response.getMessage());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A malformed file reports the last network status code with a fixed message.
                    callback.onFailure(statusCode, "can not read local init data.");
                }
            } else {
                Logger.i("sdk init fail. errorMsg --> can not read local init data.");
                callback.onFailure(statusCode, "can not read local init data.");
            }
        }
    }

    /**
     * The callback may be null, and both branches check it before calling.
     */
    private void handleInitResponse(ThirdSDKHttpResponse response, ApiCallback callback) {
        try {
            //处理服务端下发的信息
            applyServerConfig(response.getData());
            Logger.i("ThirdSDK init success.");
            //返回响应Response
            if (callback != null) {
                callback.onSuccess(response);
            }
        } catch (JSONException e) {
            Logger.i("ThirdSDK init fail." + e.toString());
            if (callback != null) {
                callback.onFailure(response.getCode(), response.getMessage());
            }
        }
    }

    // 获取服务端下发的接口配置，用于动态配置SDK接口地址
    private void applyServerConfig(String dataStr) throws JSONException {
        // Each section is a JSON object sent as a string and is parsed again. A key that is absent
        // leaves the current UrlConfig value unchanged.
        JSONObject dataObj = new JSONObject(dataStr);
        //web_page、api
        if (dataObj.has("web_page")) {
            //获取服务端下发的 接口地址
            String funcStr = dataObj.getString("web_page");
            JSONObject funcObj = new JSONObject(funcStr);
            if (funcObj.has("user_agreement")) {
                //用户协议
                UrlConfig.URL_AGREEMENT = funcObj.getString("user_agreement");
            }
            if (funcObj.has("kf")) {
                //客服
                UrlConfig.URL_SERVICE = funcObj.getString("kf");
            }
            if (funcObj.has("h5sdk")) {
                //SDK内嵌网站
                UrlConfig.URL_SDK_ENTER = funcObj.getString("h5sdk");
            }
        }
        // "api" holds three optional sections, log, user and manager, and each is parsed only when
        // present.
        if (dataObj.has("api")) {
            String funcStr = dataObj.getString("api");
            JSONObject funcObj = new JSONObject(funcStr);
            if (funcObj.has("log")) {
                //接口日志
                String logStr = funcObj.getString("log");
                JSONObject logObj = new JSONObject(logStr);
                if (logObj.has("device")) {
                    UrlConfig.URL_DEVICE_COLLECT = logObj.getString("device");
                }
                if (logObj.has("role")) {
                    UrlConfig.URL_GAME_ROLE_ACTION_COLLECT = logObj.getString("role");
                }
                if (logObj.has("run_log")) {
                    UrlConfig.URL_SDK_RUN_LOG_COLLECT = logObj.getString("run_log");
                }
                if (logObj.has("run_ex")) {
                    UrlConfig.URL_SDK_RUN_EXCEPTIONS = logObj.getString("run_ex");
                }
                if (logObj.has("node_log")) {
                    UrlConfig.URL_DOT_COLLECT = logObj.getString("node_log");
                }
            }
            if (funcObj.has("user")) {
                String userStr = funcObj.getString("user");
                JSONObject userObj = new JSONObject(userStr);
                //用户模块
                if (userObj.has("login")) {
                    //普通登录
                    UrlConfig.URL_LOGIN = userObj.getString("login");
                }
                if (userObj.has("token")) {
                    UrlConfig.URL_TOKEN = userObj.getString("token");
                }
                if (userObj.has("account_reg")) {
                    //账号注册接口
                    UrlConfig.URL_ACCOUNT_REG = userObj.getString("account_reg");
                }
                if (userObj.has("mobile_reg")) {
                    //手机号注册接口
                    UrlConfig.URL_MOBILE_REG = userObj.getString("mobile_reg");
                }
                // The "get_user" entry is stored in URL_VISITOR_REG.
                if (userObj.has("get_user")) {
                    //获取用户接口
                    UrlConfig.URL_VISITOR_REG = userObj.getString("get_user");
                }
                if (userObj.has("get_uname")) {
                    //获取账号接口
                    UrlConfig.URL_GET_ACCOUNT = userObj.getString("get_uname");
                }
                if (userObj.has("mobile_vcode")) {
                    //获取短信验证码接口
                    UrlConfig.URL_MOBILE_VCODE = userObj.getString("mobile_vcode");
                }
                if (userObj.has("check_active")) {
                    //检查激活状态接口
                    UrlConfig.URL_ACTIVE_CHECK = userObj.getString("check_active");
                }
                if (userObj.has("confirm_info")) {
                    //验证实名认证信息接口
                    UrlConfig.URL_CONFIRM_ID = userObj.getString("confirm_info");
                }
                if (userObj.has("bind_id")) {
                    //绑定验证ID接口
                    UrlConfig.URL_BIND_ID = userObj.getString("bind_id");
                }
                if (userObj.has("bind_mobile")) {
                    //绑定手机号接口
                    UrlConfig.URL_MOBILE_BIND = userObj.getString("bind_mobile");
                }
                if (userObj.has("change_mobile")) {
                    //更换绑定手机号接口
                    UrlConfig.URL_MOBILE_CHANGE = userObj.getString("change_mobile");
                }
                if (userObj.has("get_bind_info")) {
                    //获取绑定信息接口
                    UrlConfig.URL_BIND_INFO = userObj.getString("get_bind_info");
                }
                if (userObj.has("find_pwd")) {
                    //找回密码接口
                    UrlConfig.URL_PWD_FIND = userObj.getString("find_pwd");
                }
                if (userObj.has("vis_to_mob")) {
                    //游客升级为手机号账号
                    UrlConfig.URL_MOBILE_PER = userObj.getString("vis_to_mob");
                }
                if (userObj.has("vis_to_acc")) {
                    //游客升级为账号
                    UrlConfig.URL_VISITOR_PER = userObj.getString("vis_to_acc");
                }
                if (userObj.has("query_bind")) {
                    //查询绑定情况接口
                    UrlConfig.URL_QUERY_BIND = userObj.getString("query_bind");
                }
                if (userObj.has("vis_to_common")) {
                    //游客升级为普通账号
                    UrlConfig.URL_COMMON_PER = userObj.getString("vis_to_common");
                }
                if (userObj.has("up_pwd")) {
                    //修改密码接口
                    UrlConfig.URL_PWD_CHANGE = userObj.getString("up_pwd");
                }
                if (userObj.has("ch_pwd")) {
                    //校验密码接口
                    UrlConfig.URL_PWD_CHECK = userObj.getString("ch_pwd");
                }
                if (userObj.has("ch_vcode")) {
                    //校验验证码接口
                    UrlConfig.URL_VCODE_CHECK = userObj.getString("ch_vcode");
                }
                if (userObj.has("identify_report")) {
                    //实名认证上报接口
                    UrlConfig.URL_REPORT_ID = userObj.getString("identify_report");
                }
            }
            // The "manager" section supplies the two order-creation URLs.
            if (funcObj.has("manager")) {
                String payStr = funcObj.getString("manager");
                JSONObject payObj = new JSONObject(payStr);
                if (payObj.has("create_order")) {
                    //创建普通订单接口
                    UrlConfig.URL_APP_ORDER = payObj.getString("create_order");
                }
                if (payObj.has("cch_create_order")) {
                    //创建渠道订单接口
                    UrlConfig.URL_CHANNEL_ORDER = payObj.getString("cch_create_order");
                }
            }
        }
    }
}
