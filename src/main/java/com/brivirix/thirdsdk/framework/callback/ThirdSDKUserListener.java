/*
 * Callbacks through which the SDK reports each game-facing operation back to the game. Login and
 * switch successes carry a ThirdSDKSdkUserInfo, and pay success returns the ThirdSDKPayRoleInfo.
 * Most failures carry a message string, cancels take nothing, onExitFail has no message, and role
 * submission reports a single boolean.
 */
package com.brivirix.thirdsdk.framework.callback;

import com.brivirix.thirdsdk.framework.bean.ThirdSDKPayRoleInfo;
import com.brivirix.thirdsdk.framework.bean.ThirdSDKSdkUserInfo;

/**
 * 用户中心回调：初始化、登录、切换帐号、支付、退出、注销、角色上报的结果
 */
public interface ThirdSDKUserListener {

    void onInitSuccess();

    void onInitFail(String msg);

    void onLoginSuccess(ThirdSDKSdkUserInfo userInfo);

    void onLoginFail(String msg);

    void onLoginCancel();

    void onSwitchSuccess(ThirdSDKSdkUserInfo userInfo);

    void onSwitchFail(String msg);

    void onSwitchCancel();

    void onPaySuccess(ThirdSDKPayRoleInfo roleInfo);

    void onPayFail(String msg);

    void onPayCancel();

    void onExitSuccess();

    void onExitFail();

    void onExitCancel();

    void onLogoutSuccess();

    void onLogoutFail(String msg);

    void onSubmitRoleInfo(boolean result);
}
