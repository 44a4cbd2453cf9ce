/*
 * Drives the password-change flow through the demo end to end. A wrong current password and a
 * mismatched confirmation each give a toast and leave their dialog open for another try. After a
 * successful change, the test checks the stored account and the last-login record, then switches
 * back in with the kept account.
 */
package com.brivirix.thirdsdk.account;

import static org.junit.Assert.assertEquals;

import com.brivirix.thirdsdk.dialog.AccountDialog;
import com.brivirix.thirdsdk.framework.mvp.model.ThirdSDKUserDataConfig;
import com.brivirix.thirdsdk.updatepassword.UpdatePasswordFirstDialog;
import com.brivirix.thirdsdk.updatepassword.UpdatePasswordSecondDialog;
import com.brivirix.thirdsdk.updatepassword.UpdatePasswordSuccessDialog;

import org.junit.Test;

public class UpdatePasswordTest extends AccountTestBase {

    @Test
    public void userChangesThePasswordAndLogsInWithTheKeptOne() {
        // Seeds the server with an account, so that logging in with the same name and password
        // succeeds.
        server.addAccount("player01", "pass123", "");
        startDemo();
        loginWithAccount("player01", "pass123");
        openAccountCentre();
        driver.tap("thirdsdk_ll_update_password");
        awaitDialog(UpdatePasswordFirstDialog.class);
        // A wrong current password is tried first; the first dialog stays open, so the correct one
        // can be typed into the same field.
        driver.type("thirdsdk_et_input_password", "wrong12");
        driver.tap("thirdsdk_btn_next");
        assertEquals("密码错误", awaitToast("密码错误"));
        driver.type("thirdsdk_et_input_password", "pass123");
        driver.tap("thirdsdk_btn_next");
        awaitDialog(UpdatePasswordSecondDialog.class);

        driver.type("thirdsdk_et_input_new_password", "newpw456");
        // The confirmation differs from the new password in its last character only, which is
        // enough for the mismatch toast.
        driver.type("thirdsdk_et_confirm_password", "newpw457");
        driver.tap("thirdsdk_btn_next");
        assertEquals("两次密码输入不一致", awaitToast("两次密码输入不一致"));
        // Only the confirmation field is retyped; the new-password field keeps its earlier text.
        driver.type("thirdsdk_et_confirm_password", "newpw456");
        driver.tap("thirdsdk_btn_next");
        awaitDialog(UpdatePasswordSuccessDialog.class);

        // The kept account and the last-login account hold the new password as typed.
        assertEquals("player01/player01/newpw456", kept());
        assertEquals("newpw456", lastLogin().getPwd());

        driver.tap("thirdsdk_btn_confirm");
        awaitDialog(AccountDialog.class);
        driver.tap("thirdsdk_ll_left");
        driver.tap("thirdsdk_btn_switch_account");
        // Logging in through the kept account only works if that account now carries the new
        // password.
        switchWithKeptAccount("player01");
        assertEquals("player01", ThirdSDKUserDataConfig.uName);
    }
}
