/*
 * Stores SDK state as key-value pairs in one private SharedPreferences file, grouped into game
 * configuration, the current user, login history and the current game role. Every setter writes
 * asynchronously with apply. Every String getter without its own default returns an empty string
 * for a missing key. RequestSigner reads the game configuration from here for each signed request,
 * and cleanUserData removes the user and role keys as one edit.
 */
package com.brivirix.thirdsdk.framework.mvp.model;

import android.content.Context;
import android.content.SharedPreferences;

import com.brivirix.thirdsdk.framework.constant.ConstantKeys;

/**
 * SDK 保存在本机的公共数据（SharedPreferences 文件 ConstantKeys.PREF_NAME）：
 * 游戏配置、当前用户、登录记录、当前角色
 */
public class ThirdSDKCommonDataConfig {

    /**
     * The file is looked up by name on each call; Android caches one instance per name in a
     * process, so a value written through one call is seen by later reads.
     */
    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(ConstantKeys.PREF_NAME, Context.MODE_PRIVATE);
    }

    private static void putString(Context context, String key, String value) {
        // apply updates memory at once and writes to disk in the background, so a following read
        // sees the new value, but a process killed right after may lose it.
        getPreferences(context).edit().putString(key, value).apply();
    }

    private static String getString(Context context, String key) {
        // A missing key reads as "", so callers cannot tell a stored empty value from one that was
        // never set.
        return getPreferences(context).getString(key, "");
    }

    private static void putBoolean(Context context, String key, boolean value) {
        getPreferences(context).edit().putBoolean(key, value).apply();
    }

    /**
     * 清除当前用户（用户与游戏角色）的数据；本机帐号记录和上次登录帐号保留
     */
    public static void cleanUserData(Context context) {
        // A single editor removes every user and role key in one apply, so readers never see the
        // user cleared while the role is still present. Game configuration, the float window
        // position, the first-login flag, the login count and the auto-login flag are also left in
        // place.
        getPreferences(context).edit()
                .remove(ConstantKeys.USER_ID)
                .remove(ConstantKeys.USER_NAME)
                .remove(ConstantKeys.USER_V_NAME)
                .remove(ConstantKeys.PWD)
                .remove(ConstantKeys.SDK_BOOLEAN_VISITOR)
                .remove(ConstantKeys.TOKEN)
                .remove(ConstantKeys.ROLE_ID)
                .remove(ConstantKeys.ROLE_NAME)
                .remove(ConstantKeys.ROLE_LEVEL)
                .remove(ConstantKeys.SERVER_ID)
                .remove(ConstantKeys.SERVER_NAME)
                .remove(ConstantKeys.BALANCE)
                .remove(ConstantKeys.VIP)
                .remove(ConstantKeys.CREATE_TIME)
                .remove(ConstantKeys.PARTY_NAME)
                .remove(ConstantKeys.EXTRA)
                .apply();
    }

    // 游戏配置

    /**
     * 游戏密钥（init 传入的 appKey）
     */
    public static void setGameKey(Context context, String gameKey) {
        // RequestSigner appends this value to each signed string but never sends it as a
        // parameter.
        putString(context, ConstantKeys.APP_KEY, gameKey);
    }

    public static String getGameKey(Context context) {
        return getString(context, ConstantKeys.APP_KEY);
    }

    public static void setGameId(Context context, String gameId) {
        putString(context, ConstantKeys.APP_ID, gameId);
    }

    /**
     * getGameId, getGameCchId, getGameMdId and getSdkVersion supply the app_id, cch_id, md_id and
     * sdk_version fields of every signed request.
     */
    public static String getGameId(Context context) {
        return getString(context, ConstantKeys.APP_ID);
    }

    public static void setGameCchId(Context context, String gameCchId) {
        putString(context, ConstantKeys.CCH_ID, gameCchId);
    }

    public static String getGameCchId(Context context) {
        return getString(context, ConstantKeys.CCH_ID);
    }

    public static void setGameMdId(Context context, String gameMdId) {
        putString(context, ConstantKeys.MD_ID, gameMdId);
    }

    public static String getGameMdId(Context context) {
        return getString(context, ConstantKeys.MD_ID);
    }

    public static void setSdkVersion(Context context, String sdkVersion) {
        putString(context, ConstantKeys.SDK_VERSION_KEY, sdkVersion);
    }

    public static String getSdkVersion(Context context) {
        return getString(context, ConstantKeys.SDK_VERSION_KEY);
    }

    /**
     * 浮窗位置
     */
    public static void setSdkFloatWindowLocation(Context context, String sdkFloatWindowLocation) {
        // cleanUserData does not remove this key, so the position survives a change of user.
        putString(context, ConstantKeys.SDK_FLOAT_WINDOW_LOCATION, sdkFloatWindowLocation);
    }

    // 当前用户

    public static void setUserId(Context context, String userId) {
        // Each user setter writes one key, and all of these keys are among those cleanUserData
        // removes.
        putString(context, ConstantKeys.USER_ID, userId);
    }

    public static void setUserName(Context context, String userName) {
        putString(context, ConstantKeys.USER_NAME, userName);
    }

    public static void setUserVname(Context context, String userVname) {
        putString(context, ConstantKeys.USER_V_NAME, userVname);
    }

    public static void setUserPassword(Context context, String userPassword) {
        putString(context, ConstantKeys.PWD, userPassword);
    }

    public static void setUserIsVisitor(Context context, boolean isVisitor) {
        // The visitor flag is stored as a boolean, unlike the other user fields, so it has to be
        // read with getBoolean.
        putBoolean(context, ConstantKeys.SDK_BOOLEAN_VISITOR, isVisitor);
    }

    /**
     * After cleanUserData, getUserToken returns "" until a new token is stored.
     */
    public static void setUserToken(Context context, String userToken) {
        putString(context, ConstantKeys.TOKEN, userToken);
    }

    public static String getUserToken(Context context) {
        return getString(context, ConstantKeys.TOKEN);
    }

    // 登录记录

    /**
     * 是否初次登录，默认 true
     */
    public static void setThirdSDKIsFirstLogin(Context context, boolean isFirstLogin) {
        // The getter's true default means a fresh install counts as a first login, and
        // cleanUserData keeps this flag.
        putBoolean(context, ConstantKeys.IS_FIRST_LOGIN, isFirstLogin);
    }

    public static boolean getThirdSDKIsFirstLogin(Context context) {
        return getPreferences(context).getBoolean(ConstantKeys.IS_FIRST_LOGIN, true);
    }

    /**
     * 登录次数，默认 "0"
     */
    public static void setThirdSDKLoginTimes(Context context, String loginTimes) {
        // The count is stored as text; the getter's "0" default, unlike the "" used elsewhere,
        // still parses as a number.
        putString(context, ConstantKeys.SDK_LOGIN_TIMES, loginTimes);
    }

    public static String getThirdSDKLoginTimes(Context context) {
        return getPreferences(context).getString(ConstantKeys.SDK_LOGIN_TIMES, "0");
    }

    /**
     * 是否支持自动登录，默认 true
     */
    public static boolean getThirdSDKSupportAutoLogin(Context context) {
        // cleanUserData does not remove this key, so a stored value outlives the current user.
        return getPreferences(context).getBoolean(ConstantKeys.USER_SUPPORT_AUTO_LOGIN, true);
    }

    /**
     * 上次登录帐号（已加密）
     */
    public static void setThirdSDKLastLoginAccount(Context context, String thirdSDKLastLoginAccount) {
        // The value is written exactly as passed, because this class adds no encryption of its
        // own; the value also survives cleanUserData.
        putString(context, ConstantKeys.SDK_LAST_LOGIN_ACCOUNT, thirdSDKLastLoginAccount);
    }

    public static String getThirdSDKLastLoginAccount(Context context) {
        return getString(context, ConstantKeys.SDK_LAST_LOGIN_ACCOUNT);
    }

    // 当前角色

    public static void setRoleId(Context context, String roleId) {
        // Role fields are all plain strings, including level and ids, and cleanUserData clears
        // every one of them.
        putString(context, ConstantKeys.ROLE_ID, roleId);
    }

    public static String getRoleId(Context context) {
        return getString(context, ConstantKeys.ROLE_ID);
    }

    public static void setRoleName(Context context, String roleName) {
        putString(context, ConstantKeys.ROLE_NAME, roleName);
    }

    public static String getRoleName(Context context) {
        return getString(context, ConstantKeys.ROLE_NAME);
    }

    public static void setRoleLevel(Context context, String roleLevel) {
        putString(context, ConstantKeys.ROLE_LEVEL, roleLevel);
    }

    public static String getRoleLevel(Context context) {
        return getString(context, ConstantKeys.ROLE_LEVEL);
    }

    public static void setRoleServerId(Context context, String roleServerId) {
        putString(context, ConstantKeys.SERVER_ID, roleServerId);
    }

    public static String getRoleServerId(Context context) {
        return getString(context, ConstantKeys.SERVER_ID);
    }

    public static void setRoleServerName(Context context, String roleServerName) {
        putString(context, ConstantKeys.SERVER_NAME, roleServerName);
    }

    public static String getRoleServerName(Context context) {
        return getString(context, ConstantKeys.SERVER_NAME);
    }

    /**
     * Balance, VIP, creation time, party name and extra can only be written here, and
     * cleanUserData removes them with the other role keys.
     */
    public static void setRoleBalance(Context context, String roleBalance) {
        putString(context, ConstantKeys.BALANCE, roleBalance);
    }

    public static void setRoleVip(Context context, String roleVip) {
        putString(context, ConstantKeys.VIP, roleVip);
    }

    public static void setRoleCreateTime(Context context, String roleCreateTime) {
        putString(context, ConstantKeys.CREATE_TIME, roleCreateTime);
    }

    public static void setRolePartyName(Context context, String rolePartyName) {
        putString(context, ConstantKeys.PARTY_NAME, rolePartyName);
    }

    public static void setRoleExtra(Context context, String roleExtra) {
        putString(context, ConstantKeys.EXTRA, roleExtra);
    }
}
