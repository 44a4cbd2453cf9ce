/*
 * Tests binding a visitor to a phone from the account centre: a new phone with SMS code and
 * password, a registered phone with its password, where each back button leads, how the bind
 * query's reply codes pick the next dialog, and how the get-code label recovers from a failed SMS
 * request. Most tests open BindPhoneInputDialog through openBindPhone, then type and tap by id
 * name; queryBindCodesChooseTheNextStep instead feeds replies to the dialog directly.
 */
package com.brivirix.thirdsdk.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.brivirix.thirdsdk.DemoDriver;
import com.brivirix.thirdsdk.account.bind.BindAccountDialog;
import com.brivirix.thirdsdk.account.bind.BindPhoneInputDialog;
import com.brivirix.thirdsdk.account.bind.BindPhoneRegisteredDialog;
import com.brivirix.thirdsdk.account.bind.BindPhoneSetPasswordDialog;
import com.brivirix.thirdsdk.account.bind.BindSuccessDialog;
import com.brivirix.thirdsdk.dialog.AccountDialog;
import com.brivirix.thirdsdk.framework.bean.ThirdSDKHttpResponse;
import com.brivirix.thirdsdk.framework.bean.ThirdSDKUserInfo;
import com.brivirix.thirdsdk.framework.mvp.model.ThirdSDKUserDataConfig;

import org.junit.Test;

import java.util.Arrays;

public class BindPhoneTest extends AccountTestBase {

    private void openBindPhone() {
        startDemo();
        loginAsVisitor();
        openAccountCentre();
        driver.tap("thirdsdk_tv_bind");
        awaitDialog(BindPhoneInputDialog.class);
    }

    @Test
    public void visitorBindsANewPhoneAndBecomesThatAccount() {
        openBindPhone();
        String visitor = ThirdSDKUserDataConfig.uName;
        // Ten digits, one short, get a format toast instead of the next dialog.
        driver.type("thirdsdk_et_input_phone", "1380000111");
        driver.tap("thirdsdk_btn_next");
        assertEquals("手机号格式不正确", awaitToast("手机号格式不正确"));

        // This number is not registered on the server, so the next step sets a password for it.
        driver.type("thirdsdk_et_input_phone", "13800001111");
        driver.tap("thirdsdk_btn_next");
        awaitDialog(BindPhoneSetPasswordDialog.class);
        requestCode("thirdsdk_tv_get_verification_code");
        driver.type("thirdsdk_et_input_verification_code", "@sms");
        driver.type("thirdsdk_et_input_password", "abc123");
        // The passwords differ in the last character, so binding is refused and the same dialog
        // stays.
        driver.type("thirdsdk_et_input_password_again", "abc124");
        driver.tap("thirdsdk_btn_binding_now");
        assertEquals("两次密码输入不一致", awaitToast("两次密码输入不一致"));
        awaitDialog(BindPhoneSetPasswordDialog.class);

        // Only the second field is retyped; the code and first password are still filled in.
        driver.type("thirdsdk_et_input_password_again", "abc123");
        driver.tap("thirdsdk_btn_binding_now");
        awaitDialog(BindSuccessDialog.class);
        // The visitor is gone from this device; its account is kept under the phone and password.
        assertEquals(visitor + "/13800001111/abc123", kept());
        // The last login now holds the phone as vName with the new password, and is no longer a
        // visitor.
        ThirdSDKUserInfo last = lastLogin();
        assertEquals("13800001111", last.getvName());
        assertEquals("abc123", last.getPwd());
        assertFalse(last.isVisitor());

        driver.tap("thirdsdk_btn_confirm");
        // Confirming here logs out first, shown by the logout toast, before the switch login.
        assertEquals("SDK登出成功！", awaitToast("SDK登出成功！"));
        // The account field is filled with the phone, the kept account's vName.
        switchWithKeptAccount("13800001111");
        assertEquals("13800001111", ThirdSDKUserDataConfig.vName);
        assertFalse(ThirdSDKUserDataConfig.isVisitor);
        assertEquals(visitor + "/13800001111/abc123", kept());
    }

    @Test
    public void visitorBindsARegisteredPhoneWithItsPassword() {
        // player07 has this phone, so the query finds it registered.
        server.addAccount("player07", "pw1234", "13900002222");
        openBindPhone();
        String visitor = ThirdSDKUserDataConfig.uName;
        driver.type("thirdsdk_et_input_phone", "13900002222");
        driver.tap("thirdsdk_btn_next");
        awaitDialog(BindPhoneRegisteredDialog.class);
        // The registered dialog shows the phone that was typed.
        assertEquals("13900002222", driver.text("thirdsdk_tv_phone_num"));

        // A wrong password gives a toast and leaves the dialog up for another try.
        driver.type("thirdsdk_et_input_password", "wrong1");
        driver.tap("thirdsdk_btn_binding_now");
        assertEquals("密码错误", awaitToast("密码错误"));
        driver.type("thirdsdk_et_input_password", "pw1234");
        driver.tap("thirdsdk_btn_binding_now");
        awaitDialog(BindSuccessDialog.class);
        // The kept entry keeps the visitor's uName with the phone and player07's password; after
        // the switch the uName becomes player07.
        assertEquals(visitor + "/13900002222/pw1234", kept());

        driver.tap("thirdsdk_btn_confirm");
        switchWithKeptAccount(null);
        assertEquals("player07", ThirdSDKUserDataConfig.uName);
    }

    @Test
    public void backButtonsReturnAsTheTagsSay() {
        server.addAccount("player07", "pw1234", "13900002222");
        openBindPhone();
        // From the phone input opened in the account centre, back returns to the account centre.
        driver.tap("thirdsdk_ll_left");
        awaitDialog(AccountDialog.class);

        driver.tap("thirdsdk_tv_bind");
        driver.tap("thirdsdk_tv_bind_account");
        // Opened from the bind account dialog, the phone input's back leads there instead.
        driver.tap("thirdsdk_tv_bind_phone");
        awaitDialog(BindPhoneInputDialog.class);
        driver.tap("thirdsdk_ll_left");
        awaitDialog(BindAccountDialog.class);
        driver.tap("thirdsdk_ll_left");
        awaitDialog(AccountDialog.class);

        driver.tap("thirdsdk_tv_bind");
        driver.type("thirdsdk_et_input_phone", "13900002222");
        driver.tap("thirdsdk_btn_next");
        // Back from the registered dialog returns to the phone input, whose own back then leads to
        // the registered dialog again with the phone still shown.
        driver.tap("thirdsdk_ll_left");
        awaitDialog(BindPhoneInputDialog.class);
        driver.tap("thirdsdk_ll_left");
        awaitDialog(BindPhoneRegisteredDialog.class);
        assertEquals("13900002222", driver.text("thirdsdk_tv_phone_num"));
        // The right-hand control closes the dialog, leaving none showing.
        driver.tap("thirdsdk_ll_right");
        assertEquals(null, DemoDriver.topDialog());
    }

    @Test
    public void queryBindCodesChooseTheNextStep() {
        openBindPhone();
        driver.type("thirdsdk_et_input_phone", "13700003333");
        // The dialog is held so replies can be handed to it directly, with no server round trip.
        BindPhoneInputDialog input = (BindPhoneInputDialog) DemoDriver.topDialog();

        String bound = "手机号已绑定该游戏，请使用其他手机绑定";
        // Counting from here isolates the toasts these two replies produce.
        int before = driver.toasts().size();
        // Codes 202 and 203 each give the already-bound toast; comparing the list whole proves
        // each gives exactly one, at once, and the input dialog stays.
        input.handleBindResponse(queryBindReply("202"));
        input.handleBindResponse(queryBindReply("203"));
        assertEquals(Arrays.asList(bound, bound), driver.toasts().subList(before, driver.toasts().size()));
        awaitDialog(BindPhoneInputDialog.class);

        // Code 200 opens the registered dialog once the main thread runs; closing it lets the next
        // reply start from the input dialog.
        input.handleBindResponse(queryBindReply("200"));
        driver.settle();
        awaitDialog(BindPhoneRegisteredDialog.class);
        driver.tap("thirdsdk_ll_right");

        // Code 201 opens the set-password dialog, whose tips include the typed phone.
        input.handleBindResponse(queryBindReply("201"));
        driver.settle();
        awaitDialog(BindPhoneSetPasswordDialog.class);
        assertTrue(driver.text("thirdsdk_tv_warm_tips").contains("13700003333"));
    }

    @Test
    public void smsErrorRestoresTheGetCodeLabel() {
        openBindPhone();
        driver.type("thirdsdk_et_input_phone", "13800001111");
        driver.tap("thirdsdk_btn_next");
        // With the server stopped, the code request fails.
        server.stop();
        driver.tap("thirdsdk_tv_get_verification_code");
        TextView getCode = (TextView) driver.require("thirdsdk_tv_get_verification_code");
        // The failure is handled asynchronously, so this waits for the label text to return; it
        // must also take taps again.
        until("get-code label", () -> "获取验证码".equals(String.valueOf(getCode.getText())));
        assertEquals("获取验证码", String.valueOf(getCode.getText()));
        assertTrue(getCode.isClickable());
    }

    /**
     * The HTTP code is always 200 and the query's own code goes in the data JSON, so code "201"
     * gives data {"code":"201"}.
     */
    private static ThirdSDKHttpResponse queryBindReply(String code) {
        ThirdSDKHttpResponse response = new ThirdSDKHttpResponse();
        response.setCode(200);
        response.setData("{\"code\":\"" + code + "\"}");
        return response;
    }
}
