package com.brivirix.thirdsdk.login;

import android.app.Dialog;

import com.brivirix.thirdsdk.SdkTestBase;

import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Waits on what the demo shows rather than on a fixed time, since the stand-in server answers in
 * real time while the main looper runs on a clock of its own.
 */
public abstract class LoginTestBase extends SdkTestBase {

    /** Toasts before this index were already matched by awaitToast. */
    private int toastsMatched;
    private long lastApiCall;

    /** Opens the demo and waits for the init reply. */
    protected void openDemo() {
        startDemo();
        awaitToast("SDK初始化成功！");
    }

    protected void until(String what, BooleanSupplier done) {
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("no " + what + "; toasts: " + driver.toasts() + "; top: " + top());
            }
            driver.settle();
        }
    }

    /** Waits for the next toast that starts with this text and returns it whole. */
    protected String awaitToast(String prefix) {
        final String[] found = new String[1];
        until("toast " + prefix, () -> {
            List<String> toasts = driver.toasts();
            for (int i = toastsMatched; i < toasts.size(); i++) {
                if (toasts.get(i).startsWith(prefix)) {
                    toastsMatched = i + 1;
                    found[0] = toasts.get(i);
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    protected <T extends Dialog> T awaitDialog(Class<T> type) {
        until(type.getSimpleName(), () -> type.isInstance(top()));
        return type.cast(top());
    }

    protected static Dialog top() {
        return com.brivirix.thirdsdk.DemoDriver.topDialog();
    }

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

    /** On LoginAccountDialog: types the account and password, ticks the agreement, logs in. */
    protected void typeLogin(String account, String password) {
        driver.type("thirdsdk_et_account", account);
        driver.type("thirdsdk_et_password", password);
        if (!((android.widget.Checkable) driver.require("thirdsdk_ctv_login_agree")).isChecked()) {
            driver.tap("thirdsdk_ctv_login_agree");
        }
        driver.tap("thirdsdk_tv_login_right_now");
    }

    protected boolean floatButtonShown() {
        return driver.find("thirdsdk_ll_small_window") != null;
    }
}
