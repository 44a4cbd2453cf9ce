/*
 * Checks the dialog that userLogin shows once an account has logged in. It logs the last account
 * in again after a countdown. A reply without data makes it fail and close, and its switch button
 * opens LoginDialog in switch mode with the countdown stopped.
 */
package com.brivirix.thirdsdk.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.brivirix.thirdsdk.framework.constant.UrlConfig;
import com.brivirix.thirdsdk.framework.mvp.view.login.AutoLoginDialog;
import com.brivirix.thirdsdk.framework.mvp.view.login.LoginDialog;

import org.junit.Test;

public class AutoLoginTest extends LoginTestBase {

    @Test
    public void loginAgainLogsInTheLastAccountAfterTwoSeconds() {
        server.addAccount("alice", "alice123", "");
        startDemo();
        accountLogin("userLogin", "alice", "alice123");
        String first = awaitToast("SDK登录成功：");

        tapApi("userLogin");
        // An earlier account login makes userLogin open AutoLoginDialog instead of the login form.
        AutoLoginDialog auto = awaitDialog(AutoLoginDialog.class);
        assertEquals("alice", driver.text("thirdsdk_tv_account"));
        // At 1.5 s the dialog is still waiting, so the login fires later than that.
        driver.waitFor(1500);
        assertTrue(auto.isShowing());
        String second = awaitToast("SDK登录成功：");
        // The same uid shows the same account logged in again.
        assertEquals(VisitorLoginTest.uid(first), VisitorLoginTest.uid(second));
        assertFalse(auto.isShowing());
    }

    @Test
    public void aLoginReplyWithoutDataFailsAndClosesIt() {
        server.addAccount("alice", "alice123", "");
        startDemo();
        accountLogin("userLogin", "alice", "alice123");
        awaitToast("SDK登录成功：");

        server.replyWithoutDataOnce(UrlConfig.URL_LOGIN);
        tapApi("userLogin");
        AutoLoginDialog auto = awaitDialog(AutoLoginDialog.class);
        assertEquals("SDK登录失败：数据解析失败", awaitToast("SDK登录失败："));
        // Unlike the account form, this dialog closes on failure.
        assertFalse(auto.isShowing());
    }

    @Test
    public void switchAccountOnItOpensTheLoginDialogInSwitchMode() {
        server.addAccount("alice", "alice123", "");
        startDemo();
        accountLogin("userLogin", "alice", "alice123");
        awaitToast("SDK登录成功：");

        tapApi("userLogin");
        driver.tap("thirdsdk_tv_switch_account");
        assertTrue(top() instanceof LoginDialog);
        // the countdown stopped with the auto-login dialog
        driver.waitFor(3000);
        assertEquals(1, driver.toasts().stream().filter(t -> t.startsWith("SDK登录成功")).count());
        driver.back();
        // Back reports a switch cancel, not a login cancel, which shows the dialog is in switch
        // mode.
        assertEquals("SDK切换帐号取消", awaitToast("SDK切换帐号取消"));
    }
}
