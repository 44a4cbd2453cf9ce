/*
 * Keeps the logged-in user's session data in static fields shared across the process. reset()
 * returns the strings to "" and the three id flags to -1.
 */
package com.brivirix.thirdsdk.framework.mvp.model;

public class ThirdSDKUserDataConfig {

    public static String uId;
    public static String uName;
    public static String vName;
    public static String bindEmail;
    public static String bindMobile;
    public static String verifyId;
    public static String registerType; //注册类型
    public static String accessToken;
    public static boolean isVisitor; //登录类型
    /**
     * -1 is both the starting value and the value restored by reset(), so it marks "not yet
     * known".
     */
    public static int idConfirm = -1;   //实名
    public static int idState = -1;     //状态
    public static int idForce = -1;     //认证


    /**
     * Clears the strings to "" rather than null, so readers can call string methods on them after
     * a reset.
     */
    public static void reset() {
        uId = "";
        uName = "";
        vName = "";
        bindEmail = "";
        bindEmail = "";
        bindMobile = "";
        verifyId = "";
        registerType = "";
        accessToken = "";
        isVisitor = false;
        idConfirm = -1;
        idState = -1;
        idForce = -1;
    }

}
