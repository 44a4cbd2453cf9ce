/*
 * Holds the string keys and fixed values that the SDK's parts share: names for user and login
 * data, float-ball position and switch state, detailed profile fields, device identifiers, SDK
 * identity and game-role fields. Each constant is only a literal, and the value is matched exactly
 * wherever it is used. Changing a value means data written or sent under the old string is no
 * longer found under the new one.
 */
package com.brivirix.thirdsdk.framework.constant;

public class ConstantKeys {

    // user
    public static final String CREATE_TIME = "createTime";
    /**
     * Keys in this group mix snake_case and camelCase, and some carry a thirdsdk_ prefix. The
     * exact spelling is what readers and writers agree on, so keep each value as written rather
     * than normalising the style.
     */
    public static final String APP_ID = "app_id";
    public static final String APP_KEY = "app_key";
    public static final String CCH_ID = "cch_id";
    public static final String MD_ID = "md_id";
    public static final String USER_ID = "userId";
    public static final String USER_NAME = "userName";
    public static final String USER_V_NAME = "userVName";
    public static final String PWD = "pwd";
    public static final String TOKEN = "token";
    public static final String IS_FIRST_LOGIN = "thirdsdk_is_first_login";
    public static final String SDK_LOGIN_TIMES = "thirdsdk_sdk_login_times";
    public static final String SDK_ACCOUNT_DATA = "thirdsdk_sdk_account_data";
    public static final String SDK_VISITOR_DATA = "thirdsdk_sdk_visitor_data";
    public static final String SDK_LAST_LOGIN_ACCOUNT = "thirdsdk_sdk_last_login_account";
    public static final String USER_SUPPORT_AUTO_LOGIN = "thirdsdk_user_support_auto_login";

    // float ball
    public static final String FW_LAST_X = "fw_last_x";
    public static final String FW_LAST_Y = "fw_last_y";
    public static final String FW_BALL_SWITCH = "fw_ball_switch";

    public static final String FW_BALL_RECOVER_FROM_CLOSE = "fw_ball_recover_from_close";

    // detail user data
    public static final String DETAIL_ADDRESS_P = "detail_address_p";
    public static final String DETAIL_ADDRESS_A = "detail_address_a";
    public static final String DETAIL_BIRTH_Y = "detail_birth_y";
    public static final String DETAIL_BIRTH_M = "detail_birth_m";
    public static final String DETAIL_BIRTH_D = "detail_birth_d";
    public static final String DETAIL_SEX = "detail_sex";

    /**
     * SDK_VERSION_VALUE is a version string itself, not a key; SDK_VERSION_KEY further down is a
     * separate constant with a key-style value. PLATFORM holds the same literal that
     * BaseWebBridge.getOSType returns.
     */
    public static final String SDK_VERSION_VALUE = "1.0.0";
    public static final String PLATFORM = "android";
    public static final String PREF_NAME = "thirdsdk_pref";
    public static final String DATA_INIT = "data_init";
    public static final String DEV_ENV = "dev";

    public static final String DEVICE_MAC = "device_mac";
    public static final String DEVICE_IMEI = "device_imei";

    public static final String SDK_VERSION_KEY = "sdkVersion";

    public static final String SDK_ID = "sdk_id";
    public static final String SDK_RUN_ID = "sdk_run_id";

    public static final String SDK_FLOAT_SWITCH = "sdk_float_switch";
    public static final String SDK_SELF_LOGIN = "sdk_self_login";
    public static final String SDK_BOOLEAN_VISITOR = "sdk_boolean_visitor";
    public static final String SDK_FLOAT_WINDOW_LOCATION = "sdkFloatWindowLocation";

    public static final String TT_APP_ID = "tt_app_id";
    public static final String TT_APP_NAME = "tt_app_name";
    public static final String TT_CHANNEL = "tt_channel";

    // game user
    public static final String ROLE_ID = "roleId";
    public static final String ROLE_NAME = "roleName";
    public static final String ROLE_LEVEL = "roleLevel";
    public static final String SERVER_ID = "serverId";
    public static final String SERVER_NAME = "serverName";
    public static final String BALANCE = "balance";
    public static final String VIP = "vip";
    public static final String PARTY_NAME = "partyName";
    public static final String EXTRA = "extra";
}
