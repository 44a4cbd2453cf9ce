/*
 * Drives the demo through the account centre, opened from the float button menu, checking what it
 * shows after an account login and after a visitor login, and how switching account runs. Each
 * test seeds the stub server, starts the demo, logs in, then taps views by id name and waits for
 * the dialog or toast that should follow.
 */
package com.brivirix.thirdsdk.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.brivirix.thirdsdk.DemoDriver;
import com.brivirix.thirdsdk.account.bind.BindPhoneInputDialog;
import com.brivirix.thirdsdk.framework.mvp.model.ThirdSDKUserDataConfig;
import com.brivirix.thirdsdk.framework.mvp.view.login.LoginDialog;
import com.brivirix.thirdsdk.switchaccount.SwitchAccountDialog;
import com.brivirix.thirdsdk.switchaccount.SwitchAccountTipsDialog;

import org.junit.Test;

public class AccountCentreTest extends AccountTestBase {

    @Test
    public void accountCentreShowsTheNameAndSwitchesAccount() {
        // The third argument, the phone, is empty, so this account has no bound phone.
        server.addAccount("player01", "pass123", "");
        startDemo();
        loginWithAccount("player01", "pass123");
        openAccountCentre();
        assertEquals("账号：player01", driver.text("thirdsdk_tv_account_name"));
        // An account login shows no bind entry; visitorAlsoSeesBind checks the opposite case.
        assertNull(driver.find("thirdsdk_tv_bind"));

        driver.tap("thirdsdk_ll_left");
        awaitDialog(SwitchAccountDialog.class);
        // Continuing the game closes the switch dialog, leaves no dialog showing and keeps the
        // same user logged in.
        driver.tap("thirdsdk_btn_continue_game");
        assertNull(DemoDriver.topDialog());
        assertEquals("player01", ThirdSDKUserDataConfig.uName);

        // openAccountCentre taps the float button only when neither menu side is open, so it works
        // whether or not the menu stayed open.
        openAccountCentre();
        driver.tap("thirdsdk_ll_left");
        driver.tap("thirdsdk_btn_switch_account");
        // awaitToast returns the whole toast, so equality proves nothing follows the logout text.
        assertEquals("SDK登出成功！", awaitToast("SDK登出成功！"));
        awaitDialog(LoginDialog.class);
        assertNull(driver.find("thirdsdk_ll_small_window"));
    }

    @Test
    public void visitorAlsoSeesBind() {
        startDemo();
        loginAsVisitor();
        openAccountCentre();
        // A visitor is shown by its vName, read after login because the server assigns it.
        assertEquals("账号：" + ThirdSDKUserDataConfig.vName, driver.text("thirdsdk_tv_account_name"));
        assertNotNull(driver.find("thirdsdk_tv_bind"));
        driver.tap("thirdsdk_tv_bind");
        awaitDialog(BindPhoneInputDialog.class);
    }

    @Test
    public void visitorSwitchShowsTheTipsFirstThenSwitchesThroughTheGame() {
        // bob is registered up front so the account login after the switch succeeds.
        server.addAccount("bob", "bob12345", "");
        startDemo();
        loginAsVisitor();
        openAccountCentre();
        driver.tap("thirdsdk_ll_left");
        driver.tap("thirdsdk_btn_switch_account");
        awaitDialog(SwitchAccountTipsDialog.class);
        // A visitor gets the tips dialog before any logout, so the float button is still shown
        // here.
        assertTrue(floatButtonShown());

        driver.tap("thirdsdk_btn_go_binding");
        awaitDialog(BindPhoneInputDialog.class);
        // Back from the bind phone dialog returns to the tips dialog, not to the account centre.
        driver.tap("thirdsdk_ll_left");
        awaitDialog(SwitchAccountTipsDialog.class);

        driver.tap("thirdsdk_btn_continue_switch");
        assertEquals("SDK登出成功！", awaitToast("SDK登出成功！"));
        awaitDialog(LoginDialog.class);
        driver.tap("thirdsdk_tv_login_account");
        typeLogin("bob", "bob12345");
        String toast = awaitToast("SDK切换帐号成功：");
        // The whole toast is the failure message, so a wrong uid shows what was received.
        assertTrue(toast, toast.contains("uid：100001\n"));
    }
}
