/*
 * A plain holder for configuration values: int switches and timings, string ids and keys, ten
 * generic extra slots, and a set of snake_case ids. No parsing or validation happens here, and
 * values are stored exactly as given. Many fields have only a setter, so through this class they
 * can be written but not read back. The splash, exit and logger ints and the snake_case ids have
 * getters as well, and those are the only values other code can read from an instance.
 */
package com.brivirix.thirdsdk.framework.bean;

/**
 * assets/sdk_config.ini 中的游戏与 SDK 配置
 */
public class ThirdSDKSDKInfo {

    /**
     * Int settings default to 0 until set, as Java fields do.
     */
    private int showSplash;
    /**
     * Stored as given; this class fixes no unit or range.
     */
    private int splashTime;
    private int showExit;
    /**
     * An int rather than a boolean, so any number can be stored and read back through
     * getLoggerSwitch.
     */
    private int loggerSwitch;
    /**
     * gameRate, gameLand and gameFinal have setters only.
     */
    private int gameRate;
    private int gameLand;
    private int gameFinal;
    /**
     * The m-prefixed ids and keys, gameId and gameName have no getters, so once set they cannot be
     * read back through this class.
     */
    private String mAppId;
    private String mAppKey;
    private String mPayId;
    private String mPayKey;
    private String mRefer;
    private String gameId;
    private String gameName;
    /**
     * extra1 to extra10 are untyped slots with setters only. Their meaning depends on whatever
     * code fills them.
     */
    private String extra1;
    private String extra2;
    private String extra3;
    private String extra4;
    private String extra5;
    private String extra6;
    private String extra7;
    private String extra8;
    private String extra9;
    private String extra10;
    /**
     * Kept as a string, not parsed into a position.
     */
    private String sdkFloatWindowLocation;
    /**
     * Unlike most camelCase fields above, every snake_case field from here down has both a getter
     * and a setter.
     */
    private String app_id;
    private String cch_id;
    private String md_id;
    /**
     * A string, so no version ordering or comparison is done here.
     */
    private String sdkVersion;
    private String tt_app_id;
    private String tt_app_name;
    private String tt_channel;

    public int getShowSplash() {
        return showSplash;
    }

    public void setShowSplash(int showSplash) {
        this.showSplash = showSplash;
    }

    public int getSplashTime() {
        return splashTime;
    }

    public void setSplashTime(int splashTime) {
        this.splashTime = splashTime;
    }

    public int getShowExit() {
        return showExit;
    }

    public void setShowExit(int showExit) {
        this.showExit = showExit;
    }

    public int getLoggerSwitch() {
        return loggerSwitch;
    }

    public void setLoggerSwitch(int loggerSwitch) {
        this.loggerSwitch = loggerSwitch;
    }

    public void setGameRate(int gameRate) {
        this.gameRate = gameRate;
    }

    public void setGameLand(int gameLand) {
        this.gameLand = gameLand;
    }

    public void setGameFinal(int gameFinal) {
        this.gameFinal = gameFinal;
    }

    /**
     * Setter names keep the field's lowercase m after set, as in setmAppId.
     */
    public void setmAppId(String mAppId) {
        this.mAppId = mAppId;
    }

    public void setmAppKey(String mAppKey) {
        this.mAppKey = mAppKey;
    }

    public void setmPayId(String mPayId) {
        this.mPayId = mPayId;
    }

    public void setmPayKey(String mPayKey) {
        this.mPayKey = mPayKey;
    }

    public void setmRefer(String mRefer) {
        this.mRefer = mRefer;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    public void setGameName(String gameName) {
        this.gameName = gameName;
    }

    public void setExtra1(String extra1) {
        this.extra1 = extra1;
    }

    public void setExtra2(String extra2) {
        this.extra2 = extra2;
    }

    public void setExtra3(String extra3) {
        this.extra3 = extra3;
    }

    public void setExtra4(String extra4) {
        this.extra4 = extra4;
    }

    public void setExtra5(String extra5) {
        this.extra5 = extra5;
    }

    public void setExtra6(String extra6) {
        this.extra6 = extra6;
    }

    public void setExtra7(String extra7) {
        this.extra7 = extra7;
    }

    public void setExtra8(String extra8) {
        this.extra8 = extra8;
    }

    public void setExtra9(String extra9) {
        this.extra9 = extra9;
    }

    public void setExtra10(String extra10) {
        this.extra10 = extra10;
    }

    public void setSdkFloatWindowLocation(String sdkFloatWindowLocation) {
        this.sdkFloatWindowLocation = sdkFloatWindowLocation;
    }

    public String getApp_id() {
        return app_id;
    }

    public void setApp_id(String app_id) {
        this.app_id = app_id;
    }

    public String getCch_id() {
        return cch_id;
    }

    public void setCch_id(String cch_id) {
        this.cch_id = cch_id;
    }

    public String getMd_id() {
        return md_id;
    }

    public void setMd_id(String md_id) {
        this.md_id = md_id;
    }

    public String getSdkVersion() {
        return sdkVersion;
    }

    public void setSdkVersion(String sdkVersion) {
        this.sdkVersion = sdkVersion;
    }

    public String getTt_app_id() {
        return tt_app_id;
    }

    public void setTt_app_id(String tt_app_id) {
        this.tt_app_id = tt_app_id;
    }

    public String getTt_app_name() {
        return tt_app_name;
    }

    public void setTt_app_name(String tt_app_name) {
        this.tt_app_name = tt_app_name;
    }

    public String getTt_channel() {
        return tt_channel;
    }

    public void setTt_channel(String tt_channel) {
        this.tt_channel = tt_channel;
    }
}
