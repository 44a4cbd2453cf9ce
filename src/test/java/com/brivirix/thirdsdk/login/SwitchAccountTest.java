/*
 * Covers the switch-account call and how cancels are reported. Switching logs out the current
 * visitor and reopens the login dialog. Backing out of that dialog reports a switch cancel, and
 * logging in a new account through it reports a switch success with that account's uid. The second
 * test counts exact login-cancel toasts to show that a cancel is reported only when the last
 * dialog of a flow closes. A flow that ended in failure or success reports none.
 */
package com.brivirix.thirdsdk.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.brivirix.thirdsdk.framework.mvp.view.login.LoginAccountDialog;
import com.brivirix.thirdsdk.framework.mvp.view.login.LoginDialog;
import com.brivirix.thirdsdk.framework.mvp.view.register.RegisterPhoneDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLog.LogItem;

import java.util.List;

public class SwitchAccountTest extends LoginTestBase {

    @Test
    public void switchLogsOutThenLogsInAnotherAccount() {
        server.addAccount("bob", "bob12345", "");
        startDemo();
        tapApi("userLogin");
        driver.tap("thirdsdk_ctv_login_agree");
        driver.tap("thirdsdk_tv_login_visitor");
        awaitToast("SDK登录成功：");
        assertTrue(floatButtonShown());

        // userSwitch first logs out, giving the logout toast and hiding the float button, and then
        // shows LoginDialog.
        tapApi("userSwitch");
        assertEquals("SDK登出成功！", awaitToast("SDK登出成功！"));
        assertFalse(floatButtonShown());
        assertTrue(top() instanceof LoginDialog);
        driver.back();
        assertEquals("SDK切换帐号取消", awaitToast("SDK切换帐号取消"));

        accountLogin("userSwitch", "bob", "bob12345");
        // The switch success toast carries the new account's uid, read with VisitorLoginTest's
        // parser.
        assertEquals("100001", VisitorLoginTest.uid(awaitToast("SDK切换帐号成功：")));
        assertTrue(floatButtonShown());
        // the analytics user id is the new account's, set after the switch's logout cleared it
        List<LogItem> logs = ShadowLog.getLogsForTag("TTStub");
        // Only the newest TTStub entry is checked, so setting the new user id must be the last
        // analytics call the switch makes.
        assertEquals("d.b(userUniqueId=100001)", logs.get(logs.size() - 1).msg);
    }

    @Test
    public void closingReportsACancelOnlyWhereTheFlowEnds() {
        server.addAccount("bob", "bob12345", "");
        startDemo();
        tapApi("userLogin");
        driver.back();
        assertEquals("SDK登录取消", awaitToast("SDK登录取消"));

        // moving on to another dialog is no cancel; closing that one is
        tapApi("userLogin");
        driver.tap("thirdsdk_tv_login_account");
        assertTrue(top() instanceof LoginAccountDialog);
        driver.tap("thirdsdk_tv_register_account");
        assertTrue(top() instanceof RegisterPhoneDialog);
        driver.back();
        // Backing out of the register dialog returns to LoginAccountDialog without a cancel, so
        // the single cancel counted here is the one from the very first back.
        assertTrue(top() instanceof LoginAccountDialog);
        assertEquals(1, cancels());
        driver.back();
        assertEquals(2, cancels());

        // a login that ended (failed, then succeeded) reports none
        accountLogin("userLogin", "bob", "wrong999");
        awaitToast("SDK登录失败：");
        // After the failed login the account dialog is still up and is backed out of. Settling
        // lets any late report arrive before the count is taken.
        driver.back();
        driver.settle();
        assertEquals(2, cancels());
        accountLogin("userLogin", "bob", "bob12345");
        awaitToast("SDK登录成功：");
        assertEquals(2, cancels());
    }

    /**
     * Uses exact equality, so the switch-cancel toast and success or failure toasts are never
     * counted.
     */
    private long cancels() {
        return driver.toasts().stream().filter("SDK登录取消"::equals).count();
    }
}
