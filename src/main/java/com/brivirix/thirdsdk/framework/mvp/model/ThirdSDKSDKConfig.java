/*
 * Reads the bundled sdk_config.ini asset and turns it into a ThirdSDKSDKInfo through a single
 * shared instance. initConfig loads the properties and hands them to initAppConfig. initAppConfig
 * checks the required app keys, hands them to ThirdSDKCommonDataConfig and copies them onto the
 * info object. initConfig then fills the remaining numeric, plain-text and decrypted fields. A
 * blank key falls back to a default, while an unreadable file yields null.
 */
package com.brivirix.thirdsdk.framework.mvp.model;

import android.content.Context;
import android.text.TextUtils;

import com.brivirix.sdk.libs.logger.Logger;
import com.brivirix.thirdsdk.framework.bean.ThirdSDKSDKInfo;
import com.brivirix.thirdsdk.framework.crypto.CipherUtils;
import com.brivirix.thirdsdk.framework.util.CommonUtils;
import com.brivirix.thirdsdk.framework.util.ToastUtils;

import java.util.Properties;

public class ThirdSDKSDKConfig {

    private static ThirdSDKSDKConfig instance;

    public ThirdSDKSDKConfig() {
    }

    /**
     * Creates the shared instance lazily; the second null check inside the lock stops two threads
     * that both saw null from each building one.
     */
    public static ThirdSDKSDKConfig getInstance() {
        if (instance == null) {
            synchronized (ThirdSDKSDKConfig.class) {
                if (instance == null) {
                    instance = new ThirdSDKSDKConfig();
                }
            }
        }
        return instance;
    }

    public ThirdSDKSDKInfo initConfig(Context context) {
        ThirdSDKSDKInfo sdkInfo = null;
        // Returns null when the asset can't be read, which sends control to the warning branch and
        // makes initConfig return null.
        Properties sdkConfig = CommonUtils.loadAssetProperties(context, "sdk_config.ini");
        if (sdkConfig != null) {
            sdkInfo = new ThirdSDKSDKInfo();
            // If a required key fails validation, initAppConfig returns early and the app fields
            // stay unset, but the rest of sdkInfo below is still filled and returned.
            initAppConfig(sdkInfo, context, sdkConfig);
            // Each numeric key uses its default only when the value is missing or empty; any other
            // non-numeric text makes Integer.parseInt throw NumberFormatException out of
            // initConfig.
            sdkInfo.setShowSplash(TextUtils.isEmpty(sdkConfig.getProperty("showSplash")) ? 1 : Integer.parseInt(sdkConfig.getProperty("showSplash")));
            sdkInfo.setSplashTime(TextUtils.isEmpty(sdkConfig.getProperty("splashTime")) ? 1 : Integer.parseInt(sdkConfig.getProperty("splashTime")));
            sdkInfo.setShowExit(TextUtils.isEmpty(sdkConfig.getProperty("showExit")) ? 1 : Integer.parseInt(sdkConfig.getProperty("showExit")));
            sdkInfo.setLoggerSwitch(TextUtils.isEmpty(sdkConfig.getProperty("loggerSwitch")) ? 0 : Integer.parseInt(sdkConfig.getProperty("loggerSwitch")));

            // These m* values are stored encrypted and go through decrypt. A blank key
            // becomes "" without being decrypted.
            sdkInfo.setmAppId(TextUtils.isEmpty(sdkConfig.getProperty("mAppId")) ? "" : decrypt(sdkConfig.getProperty("mAppId")));
            sdkInfo.setmAppKey(TextUtils.isEmpty(sdkConfig.getProperty("mAppKey")) ? "" : decrypt(sdkConfig.getProperty("mAppKey")));

            sdkInfo.setmPayId(TextUtils.isEmpty(sdkConfig.getProperty("mPayId")) ? "" : decrypt(sdkConfig.getProperty("mPayId")));
            sdkInfo.setmPayKey(TextUtils.isEmpty(sdkConfig.getProperty("mPayKey")) ? "" : decrypt(sdkConfig.getProperty("mPayKey")));

            sdkInfo.setmRefer(TextUtils.isEmpty(sdkConfig.getProperty("mRefer")) ? "" : decrypt(sdkConfig.getProperty("mRefer")));

            // Game and extra strings are copied as stored, without decryption, and a blank value
            // becomes "".
            sdkInfo.setGameId(TextUtils.isEmpty(sdkConfig.getProperty("gameId")) ? "" : sdkConfig.getProperty("gameId"));
            sdkInfo.setGameName(TextUtils.isEmpty(sdkConfig.getProperty("gameName")) ? "" : sdkConfig.getProperty("gameName"));
            // gameRate defaults to 10, unlike the other numeric keys, which default to 1, or to 0
            // for loggerSwitch.
            sdkInfo.setGameRate(TextUtils.isEmpty(sdkConfig.getProperty("gameRate")) ? 10 : Integer.parseInt(sdkConfig.getProperty("gameRate")));
            sdkInfo.setGameLand(TextUtils.isEmpty(sdkConfig.getProperty("gameLand")) ? 1 : Integer.parseInt(sdkConfig.getProperty("gameLand")));
            sdkInfo.setGameFinal(TextUtils.isEmpty(sdkConfig.getProperty("gameFinal")) ? 1 : Integer.parseInt(sdkConfig.getProperty("gameFinal")));
            sdkInfo.setExtra1(TextUtils.isEmpty(sdkConfig.getProperty("extra1")) ? "" : sdkConfig.getProperty("extra1"));
            sdkInfo.setExtra2(TextUtils.isEmpty(sdkConfig.getProperty("extra2")) ? "" : sdkConfig.getProperty("extra2"));
            sdkInfo.setExtra3(TextUtils.isEmpty(sdkConfig.getProperty("extra3")) ? "" : sdkConfig.getProperty("extra3"));
            sdkInfo.setExtra4(TextUtils.isEmpty(sdkConfig.getProperty("extra4")) ? "" : sdkConfig.getProperty("extra4"));
            sdkInfo.setExtra5(TextUtils.isEmpty(sdkConfig.getProperty("extra5")) ? "" : sdkConfig.getProperty("extra5"));
            sdkInfo.setExtra6(TextUtils.isEmpty(sdkConfig.getProperty("extra6")) ? "" : sdkConfig.getProperty("extra6"));
            sdkInfo.setExtra7(TextUtils.isEmpty(sdkConfig.getProperty("extra7")) ? "" : sdkConfig.getProperty("extra7"));
            sdkInfo.setExtra8(TextUtils.isEmpty(sdkConfig.getProperty("extra8")) ? "" : sdkConfig.getProperty("extra8"));
            sdkInfo.setExtra9(TextUtils.isEmpty(sdkConfig.getProperty("extra9")) ? "" : sdkConfig.getProperty("extra9"));
            sdkInfo.setExtra10(TextUtils.isEmpty(sdkConfig.getProperty("extra10")) ? "" : sdkConfig.getProperty("extra10"));
        } else {
            Logger.w("sdk_config.ini params read exception, sdkConfig is null.");
        }
        // Null only when the properties file could not be loaded.
        return sdkInfo;
    }

    /**
     * Checks app_id, cch_id, md_id and sdkVersion in that order. The first failure shows a toast
     * and stops before anything is stored, so only a complete, valid set reaches
     * ThirdSDKCommonDataConfig and sdkInfo.
     */
    private void initAppConfig(ThirdSDKSDKInfo sdkInfo, Context context, Properties sdkConfig) {
        String app_id = sdkConfig.getProperty("app_id");
        String cch_id = sdkConfig.getProperty("cch_id");
        String md_id = sdkConfig.getProperty("md_id");
        String sdkVersion = sdkConfig.getProperty("sdkVersion");
        String sdkFloatWindowLocation = sdkConfig.getProperty("sdkFloatWindowLocation");
        String tt_app_id = sdkConfig.getProperty("tt_app_id");
        String tt_app_name = sdkConfig.getProperty("tt_app_name");
        String tt_channel = sdkConfig.getProperty("tt_channel");

        if (TextUtils.isEmpty(app_id)) {
            ToastUtils.show(context, "please check assets/sdk_config.ini，app_id is null!");
            return;
        }
        if (TextUtils.isEmpty(cch_id)) {
            ToastUtils.show(context, "please cheak assets/sdk_config.ini，cch_id  is null!");
            return;
        }
        if (TextUtils.isEmpty(md_id)) {
            ToastUtils.show(context, "please cheak assets/sdk_config.ini，md_id  is null!");
            return;
        }
        if (TextUtils.isEmpty(sdkVersion)) {
            ToastUtils.show(context, "please cheak assets/sdk_config.ini，sdkVersion is null!");
            return;
        }
        // Only the exact string "1.0.0" is accepted; for example, "1.0" or "1.0.1" is rejected
        // with a toast.
        if (!"1.0.0".equals(sdkVersion)) {
            ToastUtils.show(context, "please cheak assets/sdk_config.ini，sdkVersion is illegal!");
            return;
        }

        // An empty float window location is not an error; it is stored as "0".
        if (TextUtils.isEmpty(sdkFloatWindowLocation)) {
            sdkFloatWindowLocation = "0";
        }

        ThirdSDKCommonDataConfig.setGameId(context, app_id);
        ThirdSDKCommonDataConfig.setGameCchId(context, cch_id);
        ThirdSDKCommonDataConfig.setGameMdId(context, md_id);
        ThirdSDKCommonDataConfig.setSdkVersion(context, sdkVersion);
        ThirdSDKCommonDataConfig.setSdkFloatWindowLocation(context, sdkFloatWindowLocation);

        sdkInfo.setApp_id(app_id);
        sdkInfo.setCch_id(cch_id);
        sdkInfo.setMd_id(md_id);
        sdkInfo.setSdkVersion(sdkVersion);
        sdkInfo.setSdkFloatWindowLocation(sdkFloatWindowLocation);
        // The tt_* values are not validated and may be null when their keys are absent.
        sdkInfo.setTt_app_id(tt_app_id);
        sdkInfo.setTt_app_name(tt_app_name);
        sdkInfo.setTt_channel(tt_channel);
    }

    /**
     * Every encrypted m* value goes through this helper, so all of them are decoded by CipherUtils
     * with the same key argument.
     */
    private String decrypt(String secret) {
        return CipherUtils.decrypt(secret, "www.vendor.example");
    }
}
