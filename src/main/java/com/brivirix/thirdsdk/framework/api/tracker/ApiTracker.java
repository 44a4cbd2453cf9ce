/*
 * Reports device details, events, run errors and sensor readings to separate collection endpoints.
 * Each report builds a small map, and the shared post step signs it, sends it and turns the
 * outcome into one log line through Logger, so callers never see a result and nothing appears
 * unless a LogAdapter was added. register needs the instance from getInstance; the other three
 * reports are static.
 */
package com.brivirix.thirdsdk.framework.api.tracker;

import android.app.Activity;
import android.os.Build;

import com.brivirix.sdk.libs.logger.Logger;
import com.brivirix.thirdsdk.framework.bean.ThirdSDKHttpResponse;
import com.brivirix.thirdsdk.framework.constant.UrlConfig;
import com.brivirix.thirdsdk.framework.device.DeviceHelper;
import com.brivirix.thirdsdk.framework.http.ApiCallback;
import com.brivirix.thirdsdk.framework.http.HttpClient;
import com.brivirix.thirdsdk.framework.http.RequestSigner;
import com.brivirix.thirdsdk.framework.util.CommonUtils;

import java.util.HashMap;

/**
 * 数据上报：打点、运行异常、陀螺仪数据、设备信息。上报结果只写日志
 */
public class ApiTracker {

    private static volatile ApiTracker instance;

    /**
     * Double-checked creation: the first call builds the instance under the class lock and every
     * later call returns it.
     */
    public static ApiTracker getInstance(Activity activity) {
        if (instance == null) {
            synchronized (ApiTracker.class) {
                if (instance == null) {
                    instance = new ApiTracker();
                }
            }
        }
        return instance;
    }

    private ApiTracker() {
    }

    /**
     * 上报设备信息
     */
    public void register(Activity activity) {
        HashMap<String, String> params = new HashMap<>();
        // MAC and IMEI come from DeviceHelper; brand, model and OS release come straight from
        // android.os.Build.
        params.put("mac", DeviceHelper.getInstance().getMac(activity));
        params.put("imei", DeviceHelper.getInstance().getImei(activity));
        params.put("brand", Build.BRAND);
        params.put("model", Build.MODEL);
        params.put("os_version", Build.VERSION.RELEASE);
        params.put("network", CommonUtils.getNetworkTypeName(activity));
        post(activity, UrlConfig.URL_DEVICE_COLLECT, params, "register");
    }

    /**
     * 打点上报
     *
     * @param event 事件名，如 init、login_success
     */
    public static void trackEvent(Activity activity, String event) {
        HashMap<String, String> params = new HashMap<>();
        params.put("event", event);
        // The log name carries the event, so trackEvent with init logs "trackEvent init report
        // success." on success.
        post(activity, UrlConfig.URL_DOT_COLLECT, params, "trackEvent " + event);
    }

    /**
     * 运行异常上报
     *
     * @param type 异常类型，如 error_init
     * @param msg  异常信息
     */
    public static void trackError(Activity activity, String type, String msg) {
        HashMap<String, String> params = new HashMap<>();
        params.put("type", type);
        params.put("msg", msg);
        post(activity, UrlConfig.URL_SDK_RUN_EXCEPTIONS, params, "trackError " + type);
    }

    /**
     * 陀螺仪数据上报
     *
     * @param values 三轴数据，"x|y|z"
     */
    public static void trackSensorData(Activity activity, String values) {
        HashMap<String, String> params = new HashMap<>();
        // values goes out as one string under xyz, in the x|y|z form the doc gives; it is not
        // split or checked here.
        params.put("xyz", values);
        post(activity, UrlConfig.URL_XYZ_COLLECT, params, "trackSensorData");
    }

    /**
     * name is final because the anonymous callback reads it later; it only labels the log line.
     */
    private static void post(Activity activity, String url, HashMap<String, String> params, final String name) {
        RequestSigner.sign(activity, params);
        HttpClient.request(url, params, new ApiCallback() {
            @Override
            public void onSuccess(ThirdSDKHttpResponse response) {
                Logger.i(name + " report success.");
            }

            @Override
            public void onFailure(int code, String msg) {
                // The failure line joins name, code and message: code 404 with msg "not found" on
                // trackSensorData gives "trackSensorData report fail. code --> 404, msg --> not
                // found".
                Logger.e(name + " report fail. code --> " + code + ", msg --> " + msg);
            }
        });
    }
}
