package com.brivirix.thirdsdk.login;

import com.brivirix.thirdsdk.SdkTestBase;

/** The demo's API buttons and the login form, for the login tests. */
public abstract class LoginTestBase extends SdkTestBase {

    private long lastApiCall;

    /** Taps a demo button whose SDK call refuses calls less than 500 ms apart. */
    protected void tapApi(String id) {
        long wait = lastApiCall + 600 - System.currentTimeMillis();
        if (wait > 0) {
            try {
                Thread.sleep(wait);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        driver.tap(id);
        lastApiCall = System.currentTimeMillis();
    }

    /** 登录 (or 切换帐号 when switching) → 账号登录 → this account and password → 立即登录. */
    protected void accountLogin(String api, String account, String password) {
        tapApi(api);
        driver.tap("thirdsdk_tv_login_account");
        typeLogin(account, password);
    }
}
