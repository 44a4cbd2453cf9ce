package com.brivirix.thirdsdk.core.account.mvp.contract;

import android.content.Context;

/**
 * 账号绑定、手机验证、修改密码的操作
 */
public interface BindActionListener {

    /**
     * 查询账号或手机号的绑定情况
     *
     * @param bindVal 账号或手机号
     * @param type    "account" 或 "mobile"
     */
    void checkAccount(Context context, String bindVal, String type);

    /**
     * 游客绑定账号
     */
    void bindAccount(Context context, String uName, String password);

    /**
     * 游客绑定手机号，已注册的手机号不需要验证码
     */
    void bindPhone(Context context, String vCode, String mobile, String password);

    /**
     * 发送短信验证码
     *
     * @param flag 短信验证码类型
     */
    void sendVerificationCode(Context context, String flag, String mobile);

    /**
     * 身份验证（校验登录密码）
     */
    void verifyIdentity(Context context, String uName, String password);

    /**
     * 校验已绑定手机的验证码
     */
    void verifyPhone(Context context, String flag, String vCode, String uName, String mobile, String callId, String callPos);

    /**
     * 更换绑定手机
     */
    void rebindPhone(Context context, String vCode, String fToken, String uName, String mobile);

    /**
     * 绑定手机
     */
    void bindPhone(Context context, String vCode, String fToken, String uName, String mobile);

    /**
     * 校验当前密码
     */
    void verifyPassword(Context context, String uName, String password);

    /**
     * 修改密码
     */
    void updatePassword(Context context, String uName, String password, String fToken);
}
