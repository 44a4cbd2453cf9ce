/*
 * Exercises the two register dialogs reached from the login dialog. Phone registration has a
 * verification-code countdown and a code check. Account registration fills in a suggested account
 * and password and saves a screenshot to the gallery. A register reply without data fails with a
 * parse message. Successful registrations end on LoginAccountDialog with the new credentials
 * already filled in, and the tests log in with them. One tap on thirdsdk_tv_register_account opens
 * the phone form, and a second tap on the same id opens the account form.
 */
package com.brivirix.thirdsdk.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Environment;
import android.widget.TextView;

import com.brivirix.thirdsdk.framework.constant.UrlConfig;
import com.brivirix.thirdsdk.framework.mvp.view.loading.LoadingDialog;
import com.brivirix.thirdsdk.framework.mvp.view.login.LoginAccountDialog;
import com.brivirix.thirdsdk.framework.mvp.view.register.RegisterAccountDialog;
import com.brivirix.thirdsdk.framework.mvp.view.register.RegisterPhoneDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

public class RegisterTest extends LoginTestBase {

    @Test
    public void registerByPhoneKeepsTheAccountAndOffersItForLogin() {
        startDemo();
        tapApi("userLogin");
        driver.tap("thirdsdk_tv_register_account");
        assertTrue(top() instanceof RegisterPhoneDialog);
        // Asking for a code while the phone field is empty only produces the prompt toast.
        driver.tap("thirdsdk_tv_register_get_vcode");
        assertEquals("请输入您的手机号码！", driver.lastToast());

        driver.type("thirdsdk_et_register_phone", "13812345678");
        driver.tap("thirdsdk_tv_register_get_vcode");
        awaitToast("验证码已发送");
        // After a code is sent, the button is disabled and counts down. One second in, its text is
        // a number in the fifties followed by S. After another 60 seconds the button is enabled
        // again with the 获取验证码 label.
        TextView getCode = (TextView) driver.require("thirdsdk_tv_register_get_vcode");
        assertFalse(getCode.isEnabled());
        driver.waitFor(1000);
        assertTrue(getCode.getText().toString(), getCode.getText().toString().matches("5\\d S"));
        driver.waitFor(60000);
        assertTrue(getCode.isEnabled());
        assertEquals("获取验证码", getCode.getText().toString());

        // A wrong code keeps the phone dialog on top. The code @sms, typed next, is accepted and
        // the registration succeeds.
        driver.type("thirdsdk_et_register_vcode", "abc");
        driver.type("thirdsdk_et_register_password", "pass1234");
        driver.tap("thirdsdk_ctv_register_agree");
        driver.tap("thirdsdk_tv_register_right_now");
        assertEquals("验证码错误", awaitToast("验证码错误"));
        assertTrue(top() instanceof RegisterPhoneDialog);

        driver.type("thirdsdk_et_register_vcode", "@sms");
        driver.tap("thirdsdk_tv_register_right_now");
        awaitToast("注册成功");
        awaitDialog(LoginAccountDialog.class);
        // The login form is prefilled with the phone number as the account and the password chosen
        // during registration.
        assertEquals("13812345678", driver.text("thirdsdk_et_account"));
        assertEquals("pass1234", driver.text("thirdsdk_et_password"));
        typeLogin("13812345678", "pass1234");
        awaitToast("SDK登录成功：");
    }

    @Test
    public void aPhoneRegisterReplyWithoutDataFailsWithItsMessage() {
        startDemo();
        // Only the next reply to the mobile register URL lacks data. The SDK shows 数据解析失败, and the
        // loading dialog must not be left showing.
        server.replyWithoutDataOnce(UrlConfig.URL_MOBILE_REG);
        tapApi("userLogin");
        driver.tap("thirdsdk_tv_register_account");
        driver.type("thirdsdk_et_register_phone", "13812345678");
        driver.tap("thirdsdk_tv_register_get_vcode");
        driver.type("thirdsdk_et_register_vcode", "@sms");
        driver.type("thirdsdk_et_register_password", "pass1234");
        driver.tap("thirdsdk_ctv_register_agree");
        driver.tap("thirdsdk_tv_register_right_now");
        assertEquals("数据解析失败", awaitToast("数据解析失败"));
        assertFalse(ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof LoadingDialog && d.isShowing()));
    }

    @Test
    public void anAccountRegisterReplyWithoutDataFailsWithItsMessage() {
        startDemo();
        server.replyWithoutDataOnce(UrlConfig.URL_ACCOUNT_REG);
        tapApi("userLogin");
        driver.tap("thirdsdk_tv_register_account");
        // The second tap, now inside the phone dialog, switches to account registration.
        driver.tap("thirdsdk_tv_register_account");
        // The suggested account field fills in later, so the test polls until it is non-empty
        // before agreeing and registering.
        until("suggested account", () -> !driver.text("thirdsdk_et_register_account").isEmpty());
        driver.tap("thirdsdk_ctv_register_agree");
        driver.tap("thirdsdk_tv_register_right_now");
        assertEquals("数据解析失败", awaitToast("数据解析失败"));
        assertFalse(ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof LoadingDialog && d.isShowing()));
    }

    @Test
    public void registerAccountFillsASuggestionAndSavesAScreenshot() {
        // a device with storage, so that the screenshot step saves its file
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        startDemo();
        tapApi("userLogin");
        driver.tap("thirdsdk_tv_register_account");
        driver.tap("thirdsdk_tv_register_account");
        awaitDialog(RegisterAccountDialog.class);
        until("suggested account", () -> !driver.text("thirdsdk_et_register_account").isEmpty());
        String account = driver.text("thirdsdk_et_register_account");
        String password = driver.text("thirdsdk_et_register_password");
        // Suggestions have fixed shapes: sy plus six digits (for example sy482913) for the
        // account, and eight lowercase letters or digits for the password.
        assertTrue(account, account.matches("sy\\d{6}"));
        assertTrue(password, password.matches("[0-9a-z]{8}"));

        driver.tap("thirdsdk_ctv_register_agree");
        driver.tap("thirdsdk_tv_register_right_now");
        awaitToast("注册成功");
        awaitDialog(LoginAccountDialog.class);
        assertEquals(account, driver.text("thirdsdk_et_account"));
        assertEquals(password, driver.text("thirdsdk_et_password"));
        // The screenshot is a PNG named after the account under DCIM in external storage, for
        // example DCIM/sy482913.png. It is only written because the storage state was set to
        // mounted at the start of this test.
        assertTrue(new File(Environment.getExternalStorageDirectory(), "DCIM/" + account + ".png").isFile());
        awaitToast("帐号已截图并保存至设备图库！");
        typeLogin(account, password);
        awaitToast("SDK登录成功：");
    }
}
