/*
 * Walks the password recovery flow through the demo's dialogs against the stub server. From
 * LoginAccountDialog it goes to AccountFindPasswordDialog. An account with a bound phone then goes
 * to PhoneFindPasswordDialog and ModifyPasswordDialog, and one without a phone goes to
 * NoEncryptedFindPasswordDialog. Back and thirdsdk_fl_back each return one step. The flow ends by
 * logging in with the new password.
 */
package com.brivirix.thirdsdk.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.brivirix.thirdsdk.framework.mvp.view.login.LoginAccountDialog;
import com.brivirix.thirdsdk.framework.mvp.view.password.AccountFindPasswordDialog;
import com.brivirix.thirdsdk.framework.mvp.view.password.ModifyPasswordDialog;
import com.brivirix.thirdsdk.framework.mvp.view.password.NoEncryptedFindPasswordDialog;
import com.brivirix.thirdsdk.framework.mvp.view.password.PhoneFindPasswordDialog;

import org.junit.Test;

public class FindPasswordTest extends LoginTestBase {

    @Test
    public void boundPhoneResetsThePassword() {
        // carol has a bound phone, which sends recovery down the phone path.
        server.addAccount("carol", "old12345", "13900001111");
        startDemo();
        tapApi("userLogin");
        driver.tap("thirdsdk_tv_login_account");
        driver.tap("thirdsdk_tv_find_password");
        assertTrue(top() instanceof AccountFindPasswordDialog);
        driver.back();
        // Back from the account step returns to the login form.
        assertTrue(top() instanceof LoginAccountDialog);

        driver.tap("thirdsdk_tv_find_password");
        toPhoneStep("carol");
        // The bound phone is masked to its first three and last four digits: 13900001111 becomes
        // 139****1111.
        assertEquals("已绑手机139****1111", driver.text("thirdsdk_tv_bind_phone"));
        driver.tap("thirdsdk_fl_back");
        assertTrue(top() instanceof AccountFindPasswordDialog);
        toPhoneStep("carol");
        toModifyStep();
        driver.back();
        // Back from the modify step returns to the phone step, so a new code has to be requested
        // to go on.
        assertTrue(top() instanceof PhoneFindPasswordDialog);
        toModifyStep();

        driver.type("thirdsdk_et_new_password", "new12345");
        driver.type("thirdsdk_et_new_password_confirm", "new54321");
        driver.tap("thirdsdk_tv_confirm_modify");
        // A mismatched confirmation is refused with a toast, and the same dialog stays open.
        assertEquals("两次输入的密码不一致", driver.lastToast());
        driver.type("thirdsdk_et_new_password_confirm", "new12345");
        driver.tap("thirdsdk_tv_confirm_modify");
        awaitToast("密码重置成功");
        // After a reset the flow ends on the account login form.
        awaitDialog(LoginAccountDialog.class);

        typeLogin("carol", "old12345");
        // The old password is refused after the reset.
        assertEquals("SDK登录失败：密码错误", awaitToast("SDK登录失败："));
        typeLogin("carol", "new12345");
        awaitToast("SDK登录成功：");
    }

    @Test
    public void accountWithoutPhoneGetsTheNoPhonePage() {
        // dave has no bound phone.
        server.addAccount("dave", "dave1234", "");
        startDemo();
        tapApi("userLogin");
        driver.tap("thirdsdk_tv_login_account");
        driver.tap("thirdsdk_tv_find_password");
        driver.type("thirdsdk_et_account", "dave");
        driver.tap("thirdsdk_tv_confirm_account");
        awaitDialog(NoEncryptedFindPasswordDialog.class);
        driver.tap("thirdsdk_fl_back");
        assertTrue(top() instanceof AccountFindPasswordDialog);
    }

    /**
     * Expects AccountFindPasswordDialog on top. It enters the account and waits for the phone
     * step.
     */
    private void toPhoneStep(String account) {
        driver.type("thirdsdk_et_account", account);
        driver.tap("thirdsdk_tv_confirm_account");
        awaitDialog(PhoneFindPasswordDialog.class);
    }

    /**
     * Expects PhoneFindPasswordDialog on top. The code is requested and its sent toast awaited
     * before typing it, then the flow waits for ModifyPasswordDialog.
     */
    private void toModifyStep() {
        driver.tap("thirdsdk_tv_register_get_vcode");
        awaitToast("验证码已发送");
        driver.type("thirdsdk_et_register_vcode", "@sms");
        driver.tap("thirdsdk_tv_next_step");
        awaitDialog(ModifyPasswordDialog.class);
    }
}
