/*
 * Tests the safety settings reached from the account centre: changing a bound phone after an SMS
 * check of the old one, binding a phone after a password check when none is bound, and real-name
 * verification. openSafety logs in with password pass123, so each test registers its account with
 * that password first. bindNewPhone completes the second step shared by both phone paths and
 * checks the new phone in ThirdSDKUserDataConfig.
 */
package com.brivirix.thirdsdk.account;

import static org.junit.Assert.assertEquals;

import com.brivirix.thirdsdk.dialog.SafetySettingDialog;
import com.brivirix.thirdsdk.framework.mvp.model.ThirdSDKUserDataConfig;
import com.brivirix.thirdsdk.realname.dialog.IdentityVerifyDialog;
import com.brivirix.thirdsdk.realname.dialog.PhoneVerifyFirstStepDialog;
import com.brivirix.thirdsdk.realname.dialog.PhoneVerifySecondStepDialog;
import com.brivirix.thirdsdk.realname.dialog.RealNameDialog;
import com.brivirix.thirdsdk.realname.dialog.RealNameVerifyDialog;
import com.brivirix.thirdsdk.realname.dialog.VerifySuccessDialog;

import org.junit.Test;

public class SafetySettingTest extends AccountTestBase {

    /**
     * The password is fixed, so every account used here must be registered with pass123.
     */
    private void openSafety(String account) {
        startDemo();
        loginWithAccount(account, "pass123");
        openAccountCentre();
        driver.tap("thirdsdk_ll_safety_setting");
        awaitDialog(SafetySettingDialog.class);
    }

    /** The second step: a new phone, its code, 下一步. */
    private void bindNewPhone(String phone) {
        // The two phone tests reach this dialog from different first steps.
        awaitDialog(PhoneVerifySecondStepDialog.class);
        driver.type("thirdsdk_et_input_phone_num", phone);
        requestCode("thirdsdk_tv_obtain_message");
        driver.type("thirdsdk_et_input_verification_code", "@sms");
        driver.tap("thirdsdk_btn_next");
        awaitDialog(VerifySuccessDialog.class);
        assertEquals(phone, ThirdSDKUserDataConfig.bindMobile);
    }

    @Test
    public void boundPhoneIsVerifiedAndChanged() {
        // With a bound phone, the phone entry starts with the SMS step showing that phone.
        server.addAccount("player02", "pass123", "13800002222");
        openSafety("player02");
        driver.tap("thirdsdk_ll_password_phone");
        awaitDialog(PhoneVerifyFirstStepDialog.class);
        assertEquals("13800002222", driver.text("thirdsdk_tv_phone_num"));
        // In the first step the get-code control is thirdsdk_tv_time_tips.
        requestCode("thirdsdk_tv_time_tips");
        driver.type("thirdsdk_et_input_verification_code", "@sms");
        driver.tap("thirdsdk_btn_next");
        bindNewPhone("13800003333");
        // The kept entry now carries the new phone as vName, with uName and password unchanged.
        assertEquals("player02/13800003333/pass123", kept());
    }

    @Test
    public void withoutPhoneThePasswordVerifiesAndAPhoneIsBound() {
        // With no bound phone, the phone entry starts with a password check instead.
        server.addAccount("player03", "pass123", "");
        openSafety("player03");
        driver.tap("thirdsdk_ll_password_phone");
        awaitDialog(IdentityVerifyDialog.class);
        // A wrong password gives a toast and keeps the dialog for a retry.
        driver.type("thirdsdk_et_input_password", "wrong12");
        driver.tap("thirdsdk_btn_next");
        assertEquals("密码错误", awaitToast("密码错误"));
        driver.type("thirdsdk_et_input_password", "pass123");
        driver.tap("thirdsdk_btn_next");
        bindNewPhone("13800004444");
    }

    @Test
    public void realNameIsVerifiedThenShown() {
        server.addAccount("player04", "pass123", "");
        openSafety("player04");
        driver.tap("thirdsdk_ll_identity");
        awaitDialog(RealNameVerifyDialog.class);
        driver.type("thirdsdk_et_input_real_name", "张三");
        driver.type("thirdsdk_et_input_id_number", "11010119900307123x");
        driver.tap("thirdsdk_btn_next");
        assertEquals("实名认证成功", awaitToast("实名认证成功"));
        awaitDialog(RealNameDialog.class);

        // Once verified, the identity entry opens the result dialog directly instead of the form.
        driver.tap("thirdsdk_ll_left");
        driver.tap("thirdsdk_ll_identity");
        awaitDialog(RealNameDialog.class);
        assertEquals("张三", driver.text("thirdsdk_tv_name"));
        // The ID number was typed with a lowercase x and is shown with an uppercase X.
        assertEquals("11010119900307123X", driver.text("thirdsdk_tv_identification_code"));
    }
}
