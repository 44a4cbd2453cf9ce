/*
 * Public entry point for a game using the SDK. One lazily created instance owns a single
 * ThirdSDKCore and hands every account, payment, role-report, customer-service and Activity
 * lifecycle call to it unchanged. init must be called before any of those calls, because the core
 * sets up its controller and handler only there. The query methods at the end do not go through
 * the core: getSdkInfo asks the config singleton again, the device getters ask DeviceHelper, and
 * getH5SDKUrl returns a constant.
 */
package com.brivirix.thirdsdk.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

import com.brivirix.thirdsdk.framework.api.game.ThirdSDKGameSubmitType;
import com.brivirix.thirdsdk.framework.bean.ThirdSDKGameRoleInfo;
import com.brivirix.thirdsdk.framework.bean.ThirdSDKPayRoleInfo;
import com.brivirix.thirdsdk.framework.bean.ThirdSDKSDKInfo;
import com.brivirix.thirdsdk.framework.callback.ThirdSDKUserListener;
import com.brivirix.thirdsdk.framework.constant.UrlConfig;
import com.brivirix.thirdsdk.framework.device.DeviceHelper;
import com.brivirix.thirdsdk.framework.mvp.model.ThirdSDKSDKConfig;

/**
 * 游戏SDK接入入口类（单例）
 */
public class ThirdSDK {

    /**
     * Built once, in the private constructor. Because ThirdSDK is a singleton, every caller shares
     * this core and the state that init stores in it.
     */
    private ThirdSDKCore mThirdSDKCore;

    /**
     * volatile so that a thread which reads a non-null reference in the unlocked check also sees
     * the object and its core fully built.
     */
    private volatile static ThirdSDK defaultInstance;

    private ThirdSDK() {
        mThirdSDKCore = new ThirdSDKCore();
    }

    public static ThirdSDK getInstance() {
        // Double-checked locking. The outer check skips the lock once the instance exists. The
        // inner check, made under the lock, stops two threads that both saw null from each
        // building an instance.
        if (defaultInstance == null) {
            synchronized (ThirdSDK.class) {
                if (defaultInstance == null) {
                    defaultInstance = new ThirdSDK();
                }
            }
        }
        return defaultInstance;
    }

    /**
     * 初始化方法
     *
     * @param activity             当前Activity
     * @param appKey               游戏的AppKey
     * @param thirdSDKUserListener 游戏SDK回调监听
     */
    public void init(Activity activity, String appKey, ThirdSDKUserListener thirdSDKUserListener) {
        // The core keeps this activity. Later posted actions such as login and pay run against it,
        // not against the activities passed to the lifecycle methods.
        mThirdSDKCore.init(activity, appKey, thirdSDKUserListener);
    }

    /**
     * 用户登录
     */
    public void userLogin() {
        mThirdSDKCore.userLogin();
    }

    /**
     * 切换帐号
     */
    public void userSwitch() {
        mThirdSDKCore.userSwitch();
    }

    /**
     * 充值接口
     *
     * @param thirdSDKPayRoleInfo 充值信息{@link ThirdSDKPayRoleInfo}
     */
    public void userPay(ThirdSDKPayRoleInfo thirdSDKPayRoleInfo) {
        mThirdSDKCore.userPay(thirdSDKPayRoleInfo);
    }

    /**
     * 用户退出登录
     */
    public void userExit() {
        mThirdSDKCore.userExit();
    }

    /**
     * 角色事件上报接口
     *
     * @param thirdSDKGameRoleInfo   角色事件上报信息{@link ThirdSDKGameRoleInfo}
     * @param thirdSDKGameSubmitType 角色事件事件
     */
    public void submitRoleInfo(ThirdSDKGameRoleInfo thirdSDKGameRoleInfo, ThirdSDKGameSubmitType thirdSDKGameSubmitType) {
        mThirdSDKCore.submitRoleInfo(thirdSDKGameRoleInfo, thirdSDKGameSubmitType);
    }

    /**
     * 打开客服接口
     */
    public void openCustomerService() {
        mThirdSDKCore.openCustomerService();
    }

    /**
     * Activity创建时的生命周期
     *
     * @param activity 当前Activity
     */
    public void onCreate(Activity activity) {
        mThirdSDKCore.onCreate(activity);
    }

    /**
     * Activity开始时的生命周期
     *
     * @param activity 当前Activity
     */
    public void onStart(Activity activity) {
        mThirdSDKCore.onStart(activity);
    }

    /**
     * Activity重新开始时的生命周期
     *
     * @param activity 当前Activity
     */
    public void onReStart(Activity activity) {
        mThirdSDKCore.onReStart(activity);
    }

    /**
     * Activity恢复时的生命周期
     *
     * @param activity 当前Activity
     */
    public void onResume(Activity activity) {
        mThirdSDKCore.onResume(activity);
    }

    /**
     * Activity暂停时的生命周期
     *
     * @param activity 当前Activity
     */
    public void onPause(Activity activity) {
        mThirdSDKCore.onPause(activity);
    }

    /**
     * Activity停止时的生命周期
     *
     * @param activity 当前Activity
     */
    public void onStop(Activity activity) {
        mThirdSDKCore.onStop(activity);
    }

    /**
     * Activity销毁时的生命周期
     *
     * @param activity 当前Activity
     */
    public void onDestroy(Activity activity) {
        mThirdSDKCore.onDestroy(activity);
    }

    /**
     * Activity回退键事件
     *
     * @param activity 当前Activity
     */
    public void onBackPressed(Activity activity) {
        // The core does not pass this on as a lifecycle event. It turns it into the controller's
        // exit-game flow.
        mThirdSDKCore.onBackPressed(activity);
    }

    /**
     * Activity结果回调
     *
     * @param activity    当前Activity
     * @param requestCode 请求码
     * @param resultCode  结果码
     * @param data        返回的数据
     */
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        mThirdSDKCore.onActivityResult(activity, requestCode, resultCode, data);
    }

    /**
     * Activity新的意图
     *
     * @param activity 当前Activity
     * @param intent   意图
     */
    public void onNewIntent(Activity activity, Intent intent) {
        mThirdSDKCore.onNewIntent(activity, intent);
    }

    /**
     * Activity配置改变
     *
     * @param activity         当前Activity
     * @param newConfiguration 配置
     */
    public void onConfigurationChanged(Activity activity, Configuration newConfiguration) {
        mThirdSDKCore.onConfigurationChanged(activity, newConfiguration);
    }

    /**
     * 获取SDK信息
     *
     * @return 返回的SDK信息
     */
    public ThirdSDKSDKInfo getSdkInfo(Context activity) {
        // Asks the config singleton for fresh info from the given Context, which need not be an
        // Activity. It does not return the copy the core cached during init, so it also works
        // before init.
        return ThirdSDKSDKConfig.getInstance().initConfig(activity);
    }

    /**
     * 获取SDK设备ID
     *
     * @return 返回的SDK设备ID
     */
    public String getSdkDeviceId(Activity activity) {
        // Goes straight to DeviceHelper, skipping the core, so it does not depend on init having
        // run; the same holds for the MAC and IMEI getters below.
        return DeviceHelper.getInstance().getDeviceId(activity);
    }

    /**
     * 获取SDK MAC
     *
     * @return 返回的SDK MAC
     */
    public String getSdkMac(Activity activity) {
        return DeviceHelper.getInstance().getMac(activity);
    }

    /**
     * 获取SDK IMEI
     *
     * @return 返回的SDK IMEI
     */
    public String getSdkIMEI(Activity activity) {
        return DeviceHelper.getInstance().getImei(activity);
    }

    public String getH5SDKUrl() {
        // A fixed value from UrlConfig that does not depend on init or any runtime state.
        return UrlConfig.URL_SDK_ENTER;
    }

}
