/*
 * Drives the demo through an account or visitor login on a server set to require real-name
 * verification, and checks how VerifyDialog gates that login. A malformed ID number keeps the
 * dialog open, and a well-formed one finishes the login. The close button exists only when the
 * server's second requireRealName argument is false, and a verified visitor goes on to
 * VisitorTipsDialog. Each test arranges the server before startDemo, then logs in through
 * LoginTestBase's helpers and checks toasts and dialogs.
 */
package com.brivirix.thirdsdk.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.brivirix.thirdsdk.framework.mvp.view.login.VisitorTipsDialog;
import com.brivirix.thirdsdk.framework.mvp.view.verify.VerifyDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class RealNameLoginTest extends LoginTestBase {

    @Test
    public void verifyingTheRealNameFinishesTheLogin() {
        server.addAccount("erin", "erin1234", "");
        server.requireRealName(true, false);
        startDemo();
        accountLogin("userLogin", "erin", "erin1234");
        VerifyDialog verify = awaitDialog(VerifyDialog.class);
        assertNotNull(driver.find("thirdsdk_fl_close"));

        // A five-digit ID number is refused with the format toast. The dialog stays up and no
        // login success toast has appeared.
        driver.type("thirdsdk_et_name", "张三");
        driver.type("thirdsdk_et_id_card_no", "12345");
        driver.tap("thirdsdk_tv_verify_right_now");
        awaitToast("身份证号码格式不正确");
        assertTrue(verify.isShowing());
        assertFalse(loggedIn());

        // An 18-character number ending in X is accepted. The verify success toast comes first,
        // then the login success toast, after which the dialog is gone and the float button shows.
        driver.type("thirdsdk_et_id_card_no", "11010119900307123X");
        driver.tap("thirdsdk_tv_verify_right_now");
        awaitToast("实名认证成功");
        awaitToast("SDK登录成功：");
        assertFalse(verify.isShowing());
        assertTrue(floatButtonShown());
    }

    @Test
    public void closingTheUnforcedDialogLetsTheLoginThrough() {
        server.addAccount("erin", "erin1234", "");
        server.requireRealName(true, false);
        startDemo();
        accountLogin("userLogin", "erin", "erin1234");
        awaitDialog(VerifyDialog.class);
        driver.tap("thirdsdk_fl_close");
        awaitToast("SDK登录成功：");
    }

    @Test
    public void forcedVerificationCannotBeClosed() {
        server.addAccount("erin", "erin1234", "");
        server.requireRealName(true, true);
        startDemo();
        accountLogin("userLogin", "erin", "erin1234");
        VerifyDialog verify = awaitDialog(VerifyDialog.class);
        // With the second argument true, the close button is absent and the back key does not
        // dismiss the dialog, so the login never reports success.
        assertNull(driver.find("thirdsdk_fl_close"));
        driver.back();
        assertTrue(verify.isShowing());
        assertFalse(loggedIn());
    }

    @Test
    public void aVerifiedVisitorThenSeesTheVisitorTips() {
        server.requireRealName(true, false);
        startDemo();
        tapApi("userLogin");
        driver.tap("thirdsdk_ctv_login_agree");
        driver.tap("thirdsdk_tv_login_visitor");
        awaitDialog(VerifyDialog.class);
        driver.type("thirdsdk_et_name", "李四");
        driver.type("thirdsdk_et_id_card_no", "110101199003071234");
        driver.tap("thirdsdk_tv_verify_right_now");
        awaitToast("SDK登录成功：");
        awaitDialog(VisitorTipsDialog.class);
        // The extra second gives a repeated VerifyDialog or a second success report time to
        // appear; the two checks then require that neither did.
        driver.waitFor(1000);
        assertFalse(ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof VerifyDialog && d.isShowing()));
        assertEquals(1, driver.toasts().stream().filter(t -> t.startsWith("SDK登录成功")).count());
    }

    /**
     * Matches by prefix, because the full success toast goes on to carry the uid and token.
     */
    private boolean loggedIn() {
        return driver.toasts().stream().anyMatch(t -> t.startsWith("SDK登录成功"));
    }
}
