/*
 * Exposes SDK and game data to page script in a WebView. Each annotated method logs the call and
 * returns a string from ThirdSDKCommonDataConfig or DeviceHelper, looked up with the Activity
 * given at construction. Only methods carrying @JavascriptInterface can be called from script.
 * Subclasses such as CommonWebBridge add actions on top and share the Activity and the main-looper
 * Handler.
 */
package com.brivirix.thirdsdk.framework.web;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;

import com.brivirix.sdk.libs.logger.Logger;
import com.brivirix.thirdsdk.framework.device.DeviceHelper;
import com.brivirix.thirdsdk.framework.mvp.model.ThirdSDKCommonDataConfig;

public class BaseWebBridge {

    public static final String WEB_TAG = "ThirdSdkWeb";
    public static final String PAY_TAG = "ThirdSdkPay";

    Activity activity;
    /**
     * WebView runs bridge methods on its own background thread, so work that touches views has to
     * be posted through this main-looper handler.
     */
    Handler mainHandler;

    public BaseWebBridge(Activity activity) {
        this.activity = activity;
        this.mainHandler = new Handler(Looper.getMainLooper());
    }

    @JavascriptInterface
    public String getSDKVersion() {
        Logger.i("getSDKVersion do.");
        return ThirdSDKCommonDataConfig.getSdkVersion(activity);
    }

    @JavascriptInterface
    public String getSDKDeviceID() {
        Logger.i("getSDKDeviceID do.");
        // The device id comes from the DeviceHelper singleton, not from the shared data config
        // used by the other getters.
        return DeviceHelper.getInstance().getDeviceId(activity);
    }

    @JavascriptInterface
    public String getSDKAppID() {
        Logger.i("getSDKAppID do.");
        return ThirdSDKCommonDataConfig.getGameId(activity);
    }

    @JavascriptInterface
    public String getSDKCCHID() {
        Logger.i("getSDKCCHID do.");
        return ThirdSDKCommonDataConfig.getGameCchId(activity);
    }

    @JavascriptInterface
    public String getSDKMDID() {
        Logger.i("getSDKMDID do.");
        return ThirdSDKCommonDataConfig.getGameMdId(activity);
    }

    @JavascriptInterface
    public String getSDKAccessToken() {
        Logger.i("getSDKAccessToken do.");
        return ThirdSDKCommonDataConfig.getUserToken(activity);
    }

    @JavascriptInterface
    public String getRoleID() {
        Logger.i("getRoleID do.");
        return ThirdSDKCommonDataConfig.getRoleId(activity);
    }

    @JavascriptInterface
    public String getRoleName() {
        Logger.i("getRoleName do.");
        return ThirdSDKCommonDataConfig.getRoleName(activity);
    }

    @JavascriptInterface
    public String getRoleLevel() {
        Logger.i("getRoleLevel do.");
        return ThirdSDKCommonDataConfig.getRoleLevel(activity);
    }

    @JavascriptInterface
    public String getServerID() {
        Logger.i("getServerID do.");
        return ThirdSDKCommonDataConfig.getRoleServerId(activity);
    }

    @JavascriptInterface
    public String getServerName() {
        Logger.i("getServerName");
        return ThirdSDKCommonDataConfig.getRoleServerName(activity);
    }

    @JavascriptInterface
    public String getOSType() {
        Logger.i("getOSType");
        // Returns a literal, the same one as ConstantKeys.PLATFORM, rather than a looked-up value.
        return "android";
    }
}
