/*
 * Turns a login server response into the signed-in user state and keeps the last logged-in account
 * so it can be used for auto-login. onLoginResponse first clears earlier user data. It then
 * decrypts the "u_info" payload with the game key and fills a ThirdSDKUserInfo. That user is
 * stored through AccountStorage, the static ThirdSDKUserDataConfig fields and the persisted
 * ThirdSDKCommonDataConfig values, and then handed to LoginRequester. When LoginRequester
 * succeeds, the SDK user listener is notified. The last-login record is JSON whose password is
 * encrypted with AccountStorage.getThirdFileName and whose whole text is encrypted again with a
 * fixed key, and every reader undoes both layers. The build*Params methods each wrap a few fields
 * in JSON and encrypt them with the game key.
 */
package com.brivirix.thirdsdk.framework.core;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.brivirix.sdk.libs.logger.Logger;
import com.brivirix.thirdsdk.floating.FloatButton;
import com.brivirix.thirdsdk.framework.api.type.LoginType;
import com.brivirix.thirdsdk.framework.bean.ThirdSDKGameRoleInfo;
import com.brivirix.thirdsdk.framework.bean.ThirdSDKHttpResponse;
import com.brivirix.thirdsdk.framework.bean.ThirdSDKSdkUserInfo;
import com.brivirix.thirdsdk.framework.bean.ThirdSDKUserInfo;
import com.brivirix.thirdsdk.framework.callback.ThirdSDKCallback;
import com.brivirix.thirdsdk.framework.constant.ErrorCode;
import com.brivirix.thirdsdk.framework.crypto.CipherUtils;
import com.brivirix.thirdsdk.framework.mvp.model.ThirdSDKCommonDataConfig;
import com.brivirix.thirdsdk.framework.mvp.model.ThirdSDKUserDataConfig;
import com.brivirix.thirdsdk.framework.util.ToastUtils;
import com.brivirix.thirdsdk.sdk.SdkController;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @description 负责用户登录及角色相关信息的操作，比如，是否有自动登录账号
 */
public class LoginManager {

    /**
     * Lazily created singleton. It is volatile so that the double-checked lock in getInstance
     * never hands out a partly built object; the private constructor leaves getInstance as the
     * only way to get one.
     */
    private static volatile LoginManager instance;

    public static LoginManager getInstance() {
        //单例模式 获取LoginManager对象
        if (instance == null) {
            // The second null check inside the lock stops two threads that both passed the first
            // check from each creating an instance.
            synchronized (LoginManager.class) {
                if (instance == null) {
                    instance = new LoginManager();
                }
            }
        }
        return instance;
    }

    private LoginManager() {
    }

    //用于处理登录的响应Response
    public void onLoginResponse(final Context context, String password, final ThirdSDKHttpResponse response, final ThirdSDKCallback thirdSDKLoginCallback) {
        // Both the in-memory user fields and the persisted user data are cleared before anything
        // is parsed. A failed or partial parse therefore leaves no user from an earlier session
        // behind.
        ThirdSDKUserDataConfig.reset();
        ThirdSDKCommonDataConfig.cleanUserData(context);

        try {
            // A missing response or empty data is reported as PARSE_RESPONSE, the same error the
            // catch at the end reports for JSON or decryption failures.
            if (response == null || TextUtils.isEmpty(response.getData())) {
                thirdSDKLoginCallback.onFailed(ErrorCode.PARSE_RESPONSE.getCode(), ErrorCode.PARSE_RESPONSE.getMessage());
                return;
            }

            // A JSONException from here or from any nested parse below lands in the final catch,
            // so the caller gets onFailed instead of an exception.
            JSONObject responseObject = new JSONObject(response.getData());
            final ThirdSDKUserInfo userInfo = new ThirdSDKUserInfo();

            //访问token
            if (responseObject.has("access_token")) {
                userInfo.setAccessToken(responseObject.getString("access_token"));
            }

            // When "u_info" is absent nothing more happens: no user is stored and neither
            // onSuccess nor onFailed is called.
            if (responseObject.has("u_info")) {

                // u_info arrives encrypted. It is decrypted with the game key, the same key the
                // build*Params methods use to encrypt request bodies.
                String decodeStr=CipherUtils.decryptParams(responseObject.getString("u_info"),ThirdSDKCommonDataConfig.getGameKey(context));

                JSONObject uInfoObject =new JSONObject(decodeStr);
                if (uInfoObject.has("uid")) {
                    //用户Id
                    userInfo.setuId(uInfoObject.getString("uid"));
                }
                if (uInfoObject.has("uname")) {
                    //用户账号
                    userInfo.setuName(uInfoObject.getString("uname"));
                }
                if (uInfoObject.has("vname")) {
                     //用户自定义名称
                    userInfo.setvName(uInfoObject.getString("vname"));
                }
                if (uInfoObject.has("reg_type")) {
                     //注册类型，3为游客
                    userInfo.setRegisterType(uInfoObject.getString("reg_type"));
                }
                // The password falls back to the caller's argument when the server omits "mpwd" or
                // sends it empty. For example, {"mpwd":""} with password "abc" stores "abc".
                if (uInfoObject.has("mpwd")) {
                    if (!TextUtils.isEmpty(uInfoObject.getString("mpwd"))) {
                        //密码
                        userInfo.setPwd(uInfoObject.getString("mpwd"));
                    } else {
                        userInfo.setPwd(password);
                    }
                } else {
                    userInfo.setPwd(password);
                }
                // id_card is a JSON object sent as a string, so it is parsed a second time. An
                // empty string skips the block, and the id fields keep their defaults.
                if (uInfoObject.has("id_card")) {
                    String idCard = uInfoObject.getString("id_card");
                    if (!TextUtils.isEmpty(idCard)) {
                        JSONObject idObject = new JSONObject(idCard);
                          //验证
                        if (idObject.has("id_confirm")) {
                            userInfo.setIdConfirm(idObject.getInt("id_confirm"));
                        }
                     //状态
                        if (idObject.has("state")) {
                            userInfo.setIdState(idObject.getInt("state"));
                        }
                     //强制
                        if (idObject.has("force")) {
                            userInfo.setIdForce(idObject.getInt("force"));
                        }
                    }
                }
                // bind_info follows the same nested-string pattern as id_card. Each of mobile,
                // email and id is set only when its key is present.
                if (uInfoObject.has("bind_info")) {
                    String bindInfo = uInfoObject.getString("bind_info");
                    if (!TextUtils.isEmpty(bindInfo)) {
                        JSONObject bindInfoObject = new JSONObject(bindInfo);
                        if (bindInfoObject.has("mobile")) {
                            //手机号
                            userInfo.setBindMobile(bindInfoObject.getString("mobile"));
                        }
                        if (bindInfoObject.has("email")) {
                             //邮箱
                            userInfo.setBindEmail(bindInfoObject.getString("email"));
                        }
                        if (bindInfoObject.has("id")) {
                            //id
                            userInfo.setVerifyId(bindInfoObject.getString("id"));
                        }
                    }
                }
                // Only the exact string "3" marks a visitor, and that account goes to the visitor
                // store. Any other value, including a missing reg_type, goes to the regular
                // account store.
                if ("3".equals(userInfo.getRegisterType())) {
                // 3游客
                    userInfo.setVisitor(true);
                    AccountStorage.saveVisitorUser(context, userInfo);
                } else {
                    userInfo.setVisitor(false);
                    AccountStorage.saveThirdUser(context, userInfo);
                }

                // Mirrors the parsed user into the static fields that the rest of the SDK reads
                // for the current session. These were reset at the start of this method.
                ThirdSDKUserDataConfig.accessToken = userInfo.getAccessToken();
                ThirdSDKUserDataConfig.uId = userInfo.getuId();
                ThirdSDKUserDataConfig.uName = userInfo.getuName();
                ThirdSDKUserDataConfig.vName = userInfo.getvName();
                ThirdSDKUserDataConfig.registerType = userInfo.getRegisterType();
                ThirdSDKUserDataConfig.bindMobile = userInfo.getBindMobile();
                ThirdSDKUserDataConfig.bindEmail = userInfo.getBindEmail();
                ThirdSDKUserDataConfig.verifyId = userInfo.getVerifyId();
                ThirdSDKUserDataConfig.isVisitor = userInfo.isVisitor();
                ThirdSDKUserDataConfig.idConfirm = userInfo.getIdConfirm();
                ThirdSDKUserDataConfig.idState = userInfo.getIdState();
                ThirdSDKUserDataConfig.idForce = userInfo.getIdForce();

                // Writes the same identity, plus the password, through ThirdSDKCommonDataConfig.
                // These writes replace the values cleared by cleanUserData above.
                ThirdSDKCommonDataConfig.setUserId(context, userInfo.getuId());
                ThirdSDKCommonDataConfig.setUserName(context, userInfo.getuName());
                ThirdSDKCommonDataConfig.setUserVname(context, userInfo.getvName());
                ThirdSDKCommonDataConfig.setUserPassword(context, userInfo.getPwd());
                ThirdSDKCommonDataConfig.setUserIsVisitor(context, userInfo.isVisitor());
                ThirdSDKCommonDataConfig.setUserToken(context, userInfo.getAccessToken());
                // 标记为非初次登录
                ThirdSDKCommonDataConfig.setThirdSDKIsFirstLogin(context, false);
                // The login count is kept as a string that is parsed, incremented and written
                // back; for example, "4" becomes "5". A non-numeric stored value makes parseInt
                // throw, and the catch below then reports onFailed.
                ThirdSDKCommonDataConfig.setThirdSDKLoginTimes(context, String.valueOf(Integer.parseInt(ThirdSDKCommonDataConfig.getThirdSDKLoginTimes(context)) + 1));
                // 保存上次登录帐号信息
                saveLastLoginAccount(context, userInfo);
                // The caller is told of success before LoginRequester.handleLogin runs. The toast
                // and listener notification happen later, only in handleLogin's success callback.
                thirdSDKLoginCallback.onSuccess(null, "");
                LoginRequester.getInstance(context).handleLogin(context, userInfo, new ThirdSDKCallback() {
                    @Override
                    public void onSuccess(Bundle data, String msg) {
                        // When the current action is USER_VERIFY_TIMING, the follow-up stops here,
                        // with no toast and no listener call.
                        if (LoginType.USER_VERIFY_TIMING == SdkController.getInstance().getCurrentAction()) {
                            return;
                        }

                        // Shows the message from the original login response rather than the msg
                        // passed to this callback.
                        ToastUtils.show(context, response.getMessage());
                        ThirdSDKSdkUserInfo sdkUserInfo = new ThirdSDKSdkUserInfo()
                                .setUid(userInfo.getuId())
                                .setUname(userInfo.getuName())
                                .setVname(userInfo.getvName())
                                .setToken(userInfo.getAccessToken());

                        // Only USER_SWITCH_SUCCESS and USER_LOGIN_SUCCESS notify the listener, and
                        // any other action does nothing here. Both branches enable lifecycle
                        // handling and show the float button before calling the listener.
                        if (SdkController.getInstance().getUserListener() != null) {
                            if (LoginType.USER_SWITCH_SUCCESS == SdkController.getInstance().getCurrentAction()) {
                                Logger.i("ThirdSDK userSwitch success.");
                                SdkController.getInstance().setLifecycleEnabled(true);
                                FloatButton.showFloatButton(context);
                                SdkController.getInstance().getUserListener().onSwitchSuccess(sdkUserInfo);
                            } else if (LoginType.USER_LOGIN_SUCCESS == SdkController.getInstance().getCurrentAction()) {
                                Logger.i("ThirdSDK userLogin success.");
                                SdkController.getInstance().setLifecycleEnabled(true);
                                FloatButton.showFloatButton(context);
                                SdkController.getInstance().getUserListener().onLoginSuccess(sdkUserInfo);
                            }
                        }
                    }

                    @Override
                    public void onFailed(int code, String msg) {

                    }

                });
            }
        } catch (Exception e) {
            // Any exception thrown during the parse, the storage writes or the count update is
            // logged and reported as PARSE_RESPONSE.
            Logger.e(e.toString());
            thirdSDKLoginCallback.onFailed(ErrorCode.PARSE_RESPONSE.getCode(), ErrorCode.PARSE_RESPONSE.getMessage());
        }
    }

    /**
     * 自动登录帐号
     * @param context
     * @return true 不是第一次登录、上次登录帐号信息不为空、支持自动登录
     */
    public boolean isAutoLoginAvailable(Context context) {
        // All three conditions must hold. getLastLoginAccount returns null when nothing is stored
        // or the record cannot be parsed, and that alone turns auto-login off.
        boolean isFirstLogin = ThirdSDKCommonDataConfig.getThirdSDKIsFirstLogin(context);
        ThirdSDKUserInfo authUser = getLastLoginAccount(context);
        boolean isSupportAutoLogin = ThirdSDKCommonDataConfig.getThirdSDKSupportAutoLogin(context);
        return !isFirstLogin && authUser != null && isSupportAutoLogin;
    }

    /**
     * Returns the encrypted request body. On a JSONException the error is only logged, and
     * whatever was put so far is still encrypted and returned.
     */
    public String buildVnameLoginParams(Context context, String vName, String pwd) {
        JSONObject object = new JSONObject();
        try {
            object.put("vname", vName);
            object.put("pwd", pwd);

        } catch (JSONException e) {
            Logger.e(e.toString());
        }
        return CipherUtils.encryptParams(object.toString(),ThirdSDKCommonDataConfig.getGameKey(context));
    }

    /**
     * Same as buildVnameLoginParams, except the name is sent under "uname".
     */
    public String buildUnameLoginParams( Context context, String uName, String pwd) {
        JSONObject object = new JSONObject();
        try {
            object.put("uname", uName);
            object.put("pwd", pwd);

        } catch (JSONException e) {
            Logger.e(e.toString());
        }
        return CipherUtils.encryptParams(object.toString(),ThirdSDKCommonDataConfig.getGameKey(context));
    }

    public String buildUnameParams( Context context, String uName) {
        JSONObject object = new JSONObject();
        try {
            object.put("uname", uName);

        } catch (JSONException e) {
            Logger.e(e.toString());
        }
        return CipherUtils.encryptParams(object.toString(),ThirdSDKCommonDataConfig.getGameKey(context));
    }

    /**
     * Puts the values in as given and checks none of them.
     */
    public String buildRealNameParams(Context context, String uName, String realName, String idNumber) {
        JSONObject object = new JSONObject();
        try {
            object.put("uname", uName);
            object.put("real_name", realName);
            object.put("id_number", idNumber);

        } catch (JSONException e) {
            Logger.e(e.toString());
        }
        return CipherUtils.encryptParams(object.toString(),ThirdSDKCommonDataConfig.getGameKey(context));
    }


    public String buildBindParams(Context context, String uName, String bindVal) {
        JSONObject object = new JSONObject();
        try {
            object.put("uname", uName);
            object.put("bind_val", bindVal);

        } catch (JSONException e) {
            Logger.e(e.toString());
        }
        return CipherUtils.encryptParams(object.toString(),ThirdSDKCommonDataConfig.getGameKey(context));
    }

    // 传参加密，buildMobileParams
    public String buildMobileParams(Context context, String uName, String mobile) {
        JSONObject object = new JSONObject();
        try {
            object.put("uname", uName);
            object.put("mobile", mobile);

        } catch (JSONException e) {
            Logger.e(e.toString());
        }
        return CipherUtils.encryptParams(object.toString(),ThirdSDKCommonDataConfig.getGameKey(context));
    }



    /**
     * 获取上次成功登陆的帐号信息
     * @param context
     * @return
     */
    public ThirdSDKUserInfo getLastLoginAccount(Context context) {
        // 获取保存的上次登录帐号信息
        String lastLoginAccountStream = ThirdSDKCommonDataConfig.getThirdSDKLastLoginAccount(context);
        // An empty stored value means nothing was saved or clearLastLoginAccount ran, and null is
        // returned.
        if (TextUtils.isEmpty(lastLoginAccountStream)) {
            return null;
        }
        // The outer layer was encrypted with this same fixed key in saveLastLoginAccount, so the
        // two keys must stay identical.
        String lastLoginAccount = CipherUtils.decrypt(lastLoginAccountStream, ".com.brivirix.sdk");
        try {
            JSONObject jsonObject = new JSONObject(lastLoginAccount);
            ThirdSDKUserInfo configUser = new ThirdSDKUserInfo();
            configUser.setuName(jsonObject.getString("uName"));
            // A record without "vName" falls back to the user name just read.
            configUser.setvName(jsonObject.optString("vName", configUser.getuName()));
            // The password has its own inner encryption layer keyed by
            // AccountStorage.getThirdFileName, matching saveLastLoginAccount.
            configUser.setPwd(CipherUtils.decrypt(jsonObject.getString("pwd"),AccountStorage.getThirdFileName(context)));
            configUser.setVisitor(jsonObject.getBoolean("isVisitor"));
            return configUser;
        } catch (JSONException e) {
            // A missing uName, pwd or isVisitor key ends up here, and the method returns null, the
            // same as when nothing was saved.
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 保存上次登录的帐号信息
     * @param context
     * @param authUser
     */
    public void saveLastLoginAccount(Context context, ThirdSDKUserInfo authUser) {
        // A null user leaves the stored record untouched.
        if (authUser == null) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("uName", authUser.getuName());
            jsonObject.put("vName", authUser.getvName());
            // The password is encrypted first with the inner key, then the whole JSON with the
            // outer key. getLastLoginAccount undoes these layers in reverse order.
            jsonObject.put("pwd", CipherUtils.encrypt(authUser.getPwd(),AccountStorage.getThirdFileName(context)));
            jsonObject.put("isVisitor", authUser.isVisitor());

            ThirdSDKCommonDataConfig.setThirdSDKLastLoginAccount(context, CipherUtils.encrypt(jsonObject.toString(), ".com.brivirix.sdk"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void clearLastLoginAccount(Context context) {
        // An empty string makes getLastLoginAccount return null and isAutoLoginAvailable return
        // false.
        ThirdSDKCommonDataConfig.setThirdSDKLastLoginAccount(context, "");
    }

    //更新上次登录信息
    public void updateLastLoginAccount(final Context context, ThirdSDKUserInfo authUser) {
        String lastLoginAccountStream = ThirdSDKCommonDataConfig.getThirdSDKLastLoginAccount(context);
        // Only an existing record is rewritten. With nothing stored, the method returns without
        // saving.
        if (TextUtils.isEmpty(lastLoginAccountStream)) {
            return;
        }
        String lastLoginAccount = CipherUtils.decrypt(lastLoginAccountStream, ".com.brivirix.sdk");
        try {
            JSONObject jsonObject = new JSONObject(lastLoginAccount);
            ThirdSDKUserInfo configUser = new ThirdSDKUserInfo();
            configUser.setuName(jsonObject.getString("uName"));
            configUser.setvName(jsonObject.optString("vName", configUser.getuName()));
            configUser.setPwd(CipherUtils.decrypt(jsonObject.getString("pwd"),AccountStorage.getThirdFileName(context)));
            configUser.setVisitor(jsonObject.getBoolean("isVisitor"));

            // The record is replaced only when the stored name equals the new user's uName or
            // vName. For example, a stored "alice" and an authUser whose vName is "alice" saves
            // authUser in its place; any other account leaves the record alone.
            if (configUser.getuName().equals(authUser.getuName()) || configUser.getuName().equals(authUser.getvName())) {
                saveLastLoginAccount(context, authUser);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 保存游戏角色信息
     * @param context
     * @param thirdUserRoleInfo
     */
    public void saveRoleInfo(Context context, ThirdSDKGameRoleInfo thirdUserRoleInfo) {
        // A null role leaves all stored role values unchanged.
        if (thirdUserRoleInfo == null) {
            return;
        }

        // Each field is written separately and overwrites the previous role's value.
        ThirdSDKCommonDataConfig.setRoleId(context, thirdUserRoleInfo.getRoleId());
        ThirdSDKCommonDataConfig.setRoleName(context, thirdUserRoleInfo.getRoleName());
        ThirdSDKCommonDataConfig.setRoleLevel(context, thirdUserRoleInfo.getRoleLevel());
        ThirdSDKCommonDataConfig.setRoleServerId(context, thirdUserRoleInfo.getServerId());
        ThirdSDKCommonDataConfig.setRoleServerName(context, thirdUserRoleInfo.getServerName());
        ThirdSDKCommonDataConfig.setRoleBalance(context, thirdUserRoleInfo.getBalance());
        ThirdSDKCommonDataConfig.setRoleVip(context, thirdUserRoleInfo.getVip());
        ThirdSDKCommonDataConfig.setRoleCreateTime(context, thirdUserRoleInfo.getTimeCreate());
        ThirdSDKCommonDataConfig.setRolePartyName(context, thirdUserRoleInfo.getPartyName());
        ThirdSDKCommonDataConfig.setRoleExtra(context, thirdUserRoleInfo.getExtra());

    }


}
