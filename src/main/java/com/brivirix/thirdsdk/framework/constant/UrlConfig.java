/*
 * Builds endpoint URLs by appending a fixed path to one of four private base hosts. Each string is
 * assembled once, during class initialisation, so switching a base host later would mean
 * reassigning every field built from it. Only URL_INIT is final. The rest are public static fields
 * that any code can overwrite, and readers see whatever value was assigned last.
 */
package com.brivirix.thirdsdk.framework.constant;

public class UrlConfig {

    private static final String BASE_URL_SY = "https://3rd-sy.vendor.example";
    private static final String BASE_URL_GAMEMANAGER = "https://3rd-gamemanager.vendor.example";
    private static final String BASE_URL_PAYCENTER = "https://3rd-paycenter.vendor.example";
    private static final String BASE_URL_COLLECT = "https://3rd-collect.vendor.example";

    public static final String URL_INIT = BASE_URL_SY + "/v1/init";

    /**
     * Password and verification-code checks share the account host with the login endpoints below;
     * only the path differs.
     */
    public static String URL_PWD_CHANGE = BASE_URL_SY + "/v1/pwd/pwd-change";
    public static String URL_PWD_CHECK = BASE_URL_SY + "/v1/pwd/pwd-check";
    public static String URL_VCODE_CHECK = BASE_URL_SY + "/v1/vcode/vcode-check";
    public static String URL_REPORT_ID = BASE_URL_SY + "/v1/id/report-id";

    // 游戏管理下单
    public static String URL_APP_ORDER = BASE_URL_GAMEMANAGER + "/v1/app-order";

    // 收银台下单
    public static String URL_ORDER_COMMIT = BASE_URL_PAYCENTER + "/v1/trade/order-commit";

    // 渠道下单
    public static String URL_CHANNEL_ORDER = BASE_URL_GAMEMANAGER + "/v1/channel-order";

    // 上报设备信息
    public static String URL_DEVICE_COLLECT = BASE_URL_COLLECT + "/v1/Device/cl";
    // 游戏角色行为上报
    public static String URL_GAME_ROLE_ACTION_COLLECT = BASE_URL_COLLECT + "/v1/Game/roleActionCl";
    // 运行日志上报
    public static String URL_SDK_RUN_LOG_COLLECT = BASE_URL_COLLECT + "/v1/SdkRunLog/cl";
    // 运行异常上报
    public static String URL_SDK_RUN_EXCEPTIONS = BASE_URL_COLLECT + "/v1/SdkRunLog/exceptions";
    // 打点上报
    public static String URL_DOT_COLLECT = BASE_URL_COLLECT + "/v1/Dot/cl";
    /**
     * Resolves to the same address as URL_GAME_ROLE_ACTION_COLLECT above, so role-action reports
     * reach one endpoint whichever constant a caller uses.
     */
    public static String URL_ROLE_ACTION_REPORT = BASE_URL_COLLECT + "/v1/Game/roleActionCl";
    public static String URL_XYZ_COLLECT = BASE_URL_COLLECT + "/v1/Xyz/cl";

    /**
     * Login, registration, verification-code, identity, binding, password and permission endpoints
     * all sit on the account host and are grouped by the path segment after /v1.
     */
    public static String URL_LOGIN = BASE_URL_SY + "/v1/login";
    public static String URL_TOKEN = BASE_URL_SY + "/v1/token";
    public static String URL_ACCOUNT_REG = BASE_URL_SY + "/v1/reg/account-reg";
    public static String URL_MOBILE_REG = BASE_URL_SY + "/v1/reg/mobile-reg";
    public static String URL_VISITOR_REG = BASE_URL_SY + "/v1/reg/visitor-reg";
    public static String URL_GET_ACCOUNT = BASE_URL_SY + "/v1/reg/get-account";
    public static String URL_MOBILE_VCODE = BASE_URL_SY + "/v1/vcode/mobile-vcode";
    public static String URL_ACTIVE_CHECK = BASE_URL_SY + "/v1/active/active-check";
    public static String URL_CONFIRM_ID = BASE_URL_SY + "/v1/id/confirm-id";
    public static String URL_BIND_ID = BASE_URL_SY + "/v1/id/bind-id";
    public static String URL_MOBILE_BIND = BASE_URL_SY + "/v1/bind/mobile-bind";
    public static String URL_MOBILE_CHANGE = BASE_URL_SY + "/v1/bind/mobile-change";
    public static String URL_BIND_INFO = BASE_URL_SY + "/v1/bind/info";
    public static String URL_PWD_FIND = BASE_URL_SY + "/v1/pwd/pwd-find";
    public static String URL_MOBILE_PER = BASE_URL_SY + "/v1/per/mobile-per";
    public static String URL_VISITOR_PER = BASE_URL_SY + "/v1/per/visitor-per";
    public static String URL_QUERY_BIND = BASE_URL_SY + "/v1/bind/query-bind";
    public static String URL_COMMON_PER = BASE_URL_SY + "/v1/per/common-per";

    // h5url
    public static String URL_AGREEMENT = BASE_URL_SY + "/agreement/agreement.html";
    /**
     * These point to HTML pages rather than API paths and carry no /v1 version segment.
     */
    public static String URL_PRIVACY = BASE_URL_SY + "/agreement/private.html";
    public static String URL_HELP = BASE_URL_SY + "/agreement/help.html";
    public static String URL_SERVICE = BASE_URL_SY + "/service/service.html";
    public static String URL_SDK_ENTER = BASE_URL_SY + "/sdk/sdk_enter.html";
}
