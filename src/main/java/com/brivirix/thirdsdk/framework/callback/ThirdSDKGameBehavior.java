/*
 * Entry points the game calls on the SDK. init takes the activity, the game key and a
 * ThirdSDKUserListener. Every other method returns void, so its outcome can only come back through
 * a callback such as that listener.
 */
package com.brivirix.thirdsdk.framework.callback;

import android.app.Activity;

import com.brivirix.thirdsdk.framework.api.game.ThirdSDKGameSubmitType;
import com.brivirix.thirdsdk.framework.bean.ThirdSDKGameRoleInfo;
import com.brivirix.thirdsdk.framework.bean.ThirdSDKPayRoleInfo;

/**
 * 游戏调用的 SDK 接口
 */
public interface ThirdSDKGameBehavior {

    void init(Activity activity, String appKey, ThirdSDKUserListener userListener);

    void userLogin();

    void userSwitch();

    void userPay(ThirdSDKPayRoleInfo payRoleInfo);

    void userExit();

    void submitRoleInfo(ThirdSDKGameRoleInfo gameRoleInfo, ThirdSDKGameSubmitType gameSubmitType);
}
