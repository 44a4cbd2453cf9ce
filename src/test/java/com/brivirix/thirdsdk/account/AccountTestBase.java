package com.brivirix.thirdsdk.account;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Checkable;

import com.brivirix.thirdsdk.SdkTestBase;
import com.brivirix.thirdsdk.dialog.AccountDialog;
import com.brivirix.thirdsdk.framework.bean.ThirdSDKUserInfo;
import com.brivirix.thirdsdk.framework.core.AccountStorage;
import com.brivirix.thirdsdk.framework.core.LoginManager;

import java.util.List;

/**
 * The float button's gestures and the account centre's ways in, for the account and float button
 * tests.
 */
public abstract class AccountTestBase extends SdkTestBase {

    /** Where, inside the button, each gesture puts the finger down. */
    protected static final int GRIP = 24;

    protected View floatButton() {
        return (View) driver.require("thirdsdk_ll_small_window").getParent();
    }

    protected WindowManager.LayoutParams floatParams() {
        return (WindowManager.LayoutParams) floatButton().getLayoutParams();
    }

    /** A finger put down on the button and lifted at once. */
    protected void tapFloatButton() {
        WindowManager.LayoutParams at = floatParams();
        touch(MotionEvent.ACTION_DOWN, at.x + GRIP, at.y + GRIP);
        touch(MotionEvent.ACTION_UP, at.x + GRIP, at.y + GRIP);
        driver.settle();
    }

    /** Drags the button by its grip to this screen point and lets go there. */
    protected void dragFloatButtonTo(float rawX, float rawY) {
        WindowManager.LayoutParams at = floatParams();
        float fromX = at.x + GRIP;
        float fromY = at.y + GRIP;
        touch(MotionEvent.ACTION_DOWN, fromX, fromY);
        touch(MotionEvent.ACTION_MOVE, (fromX + rawX) / 2, (fromY + rawY) / 2);
        touch(MotionEvent.ACTION_MOVE, rawX, rawY);
        touch(MotionEvent.ACTION_UP, rawX, rawY);
        driver.settle();
    }

    /** A touch at this screen point, as the button's window receives it. */
    private void touch(int action, float rawX, float rawY) {
        View button = floatButton();
        WindowManager.LayoutParams at = (WindowManager.LayoutParams) button.getLayoutParams();
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, rawX, rawY, 0);
        event.offsetLocation(-at.x, -at.y);
        button.dispatchTouchEvent(event);
        event.recycle();
    }

    /** 悬浮按钮 → 账号, from the menu on whichever side it is open (it stays open behind dialogs). */
    protected void openAccountCentre() {
        if (driver.find("thirdsdk_tv_account_left") == null && driver.find("thirdsdk_tv_account_right") == null) {
            tapFloatButton();
        }
        driver.tap(driver.find("thirdsdk_tv_account_left") != null ? "thirdsdk_tv_account_left" : "thirdsdk_tv_account_right");
        awaitDialog(AccountDialog.class);
    }

    /** In the switch dialog: 账号登录 with the newest kept account (this name unless null), as filled in. */
    protected void switchWithKeptAccount(String expectedName) {
        driver.tap("thirdsdk_tv_login_account");
        if (expectedName != null) {
            assertEquals(expectedName, driver.text("thirdsdk_et_account"));
        }
        if (!((Checkable) driver.require("thirdsdk_ctv_login_agree")).isChecked()) {
            driver.tap("thirdsdk_ctv_login_agree");
        }
        driver.tap("thirdsdk_tv_login_right_now");
        awaitToast("SDK切换帐号成功");
    }

    /** Taps a get-code label and waits for the stand-in to send a new code. */
    protected void requestCode(String idName) {
        String before = driver.server.lastSmsCode();
        driver.tap(idName);
        until("new SMS code", () -> driver.server.lastSmsCode() != null && !driver.server.lastSmsCode().equals(before));
    }

    protected ThirdSDKUserInfo lastLogin() {
        return LoginManager.getInstance().getLastLoginAccount(activity);
    }

    protected List<ThirdSDKUserInfo> keptAccounts() {
        return AccountStorage.getAllUsers(activity);
    }

    /** Each kept account as "uName/vName/pwd", visitors with a leading "visitor ". */
    protected String kept() {
        StringBuilder text = new StringBuilder();
        for (ThirdSDKUserInfo user : keptAccounts()) {
            text.append(text.length() == 0 ? "" : ", ").append(user.isVisitor() ? "visitor " : "")
                    .append(user.getuName()).append('/').append(user.getvName()).append('/').append(user.getPwd());
        }
        return text.toString();
    }
}
