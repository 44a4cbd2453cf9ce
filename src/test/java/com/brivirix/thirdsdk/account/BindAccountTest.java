/*
 * Tests binding a visitor to an account name through the account centre's bind entry: bad names
 * refused on the spot, a new account created, an existing account attached, and the visitor's own
 * account refused. openBindAccount brings each test to BindAccountDialog. After a bind, the tests
 * check the accounts kept on the device and the last login, then confirm and switch to the kept
 * account.
 */
package com.brivirix.thirdsdk.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.brivirix.thirdsdk.account.bind.BindAccountDialog;
import com.brivirix.thirdsdk.account.bind.BindAccountWithoutRegisterDialog;
import com.brivirix.thirdsdk.account.bind.BindRegisteredAccountDialog;
import com.brivirix.thirdsdk.account.bind.BindSuccessDialog;
import com.brivirix.thirdsdk.framework.bean.ThirdSDKUserInfo;
import com.brivirix.thirdsdk.framework.mvp.model.ThirdSDKUserDataConfig;

import org.junit.Test;

public class BindAccountTest extends AccountTestBase {

    private void openBindAccount() {
        startDemo();
        loginAsVisitor();
        openAccountCentre();
        driver.tap("thirdsdk_tv_bind");
        driver.tap("thirdsdk_tv_bind_account");
        awaitDialog(BindAccountDialog.class);
    }

    @Test
    public void visitorBindsANewAccount() {
        openBindAccount();
        // Too short, letters with no digit, and an underscore each break the 6 to 12
        // letters-and-digits rule.
        for (String bad : new String[]{"ab12", "abcdefgh", "abc_12345"}) {
            driver.type("thirdsdk_et_input_account", bad);
            driver.tap("thirdsdk_btn_next");
            // lastToast is read right after the tap with no waiting, so this check runs without a
            // server reply; the bad name is the failure message.
            assertEquals(bad, "账号应为6到12位字母数字组合", driver.lastToast());
        }
        driver.type("thirdsdk_et_input_account", "newuser01");
        driver.tap("thirdsdk_btn_next");
        awaitDialog(BindAccountWithoutRegisterDialog.class);
        driver.type("thirdsdk_et_input_password", "pass123");
        driver.type("thirdsdk_et_input_password_again", "pass123");
        driver.tap("thirdsdk_btn_binding_now");
        awaitDialog(BindSuccessDialog.class);

        // kept() lists uName/vName/pwd per account; only one entry remains, so the visitor is no
        // longer kept and both names are the new one.
        assertEquals("newuser01/newuser01/pass123", kept());
        ThirdSDKUserInfo last = lastLogin();
        assertEquals("newuser01", last.getuName());
        assertEquals("pass123", last.getPwd());
        assertFalse(last.isVisitor());

        driver.tap("thirdsdk_btn_confirm");
        // null skips checking what the account field is filled with.
        switchWithKeptAccount(null);
        assertEquals("newuser01", ThirdSDKUserDataConfig.uName);
        assertEquals("newuser01/newuser01/pass123", kept());
    }

    @Test
    public void visitorBindsARegisteredAccount() {
        // player07 already exists, so the next step asks only for its password, not for a new one
        // twice.
        server.addAccount("player07", "pw1234", "");
        openBindAccount();
        driver.type("thirdsdk_et_input_account", "player07");
        driver.tap("thirdsdk_btn_next");
        awaitDialog(BindRegisteredAccountDialog.class);
        driver.type("thirdsdk_et_input_password", "pw1234");
        driver.tap("thirdsdk_btn_binding_now");
        awaitDialog(BindSuccessDialog.class);
        assertEquals("player07/player07/pw1234", kept());

        driver.tap("thirdsdk_btn_confirm");
        switchWithKeptAccount(null);
        assertEquals("player07", ThirdSDKUserDataConfig.uName);
    }

    @Test
    public void anAccountAlreadyBoundToThisGameIsRefused() {
        openBindAccount();
        // The visitor's own uName is already bound to this game, so the server refuses it and the
        // bind dialog stays in front.
        driver.type("thirdsdk_et_input_account", ThirdSDKUserDataConfig.uName);
        driver.tap("thirdsdk_btn_next");
        assertEquals("账号已绑定该游戏，请使用其他账号绑定", awaitToast("账号已绑定该游戏，请使用其他账号绑定"));
        awaitDialog(BindAccountDialog.class);
    }
}
