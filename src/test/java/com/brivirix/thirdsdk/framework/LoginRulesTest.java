/*
 * Checks the SDK's login bookkeeping. respond hands LoginManager.onLoginResponse a reply whose
 * u_info is encrypted with the game key, as a server reply would be. The test then reads back the
 * stored accounts, the static ThirdSDKUserDataConfig fields and the stored preferences. One test
 * swaps the stub server for one using another key to show a decrypt failure. Another checks
 * Validator's phone, password and equality rules directly. The successes field counts callback
 * successes across a test and also makes each access_token distinct.
 */
package com.brivirix.thirdsdk.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.brivirix.thirdsdk.framework.bean.ThirdSDKHttpResponse;
import com.brivirix.thirdsdk.framework.bean.ThirdSDKUserInfo;
import com.brivirix.thirdsdk.framework.callback.ThirdSDKCallback;
import com.brivirix.thirdsdk.framework.constant.ConstantKeys;
import com.brivirix.thirdsdk.framework.core.AccountStorage;
import com.brivirix.thirdsdk.framework.core.LoginManager;
import com.brivirix.thirdsdk.framework.crypto.CipherUtils;
import com.brivirix.thirdsdk.framework.mvp.model.ThirdSDKCommonDataConfig;
import com.brivirix.thirdsdk.framework.mvp.model.ThirdSDKUserDataConfig;
import com.brivirix.thirdsdk.login.LoginTestBase;
import com.brivirix.thirdsdk.stub.StubServer;
import com.brivirix.thirdsdk.validation.Validator;

import org.json.JSONObject;
import org.junit.Test;

import java.util.List;
import java.util.stream.Collectors;

public class LoginRulesTest extends LoginTestBase {

    /**
     * Count of onSuccess calls within one test; JUnit makes a new instance per test, so it starts
     * at 0.
     */
    private int successes;

    @Test
    public void loginResponseTellsVisitorsFromAccountsAndReadsTheUserInfo() throws Exception {
        startDemo();
        LoginManager manager = LoginManager.getInstance();
        // Before any login there is nothing to log in again with.
        assertFalse(manager.isAutoLoginAvailable(activity));

        // reg_type 3 is a visitor, kept apart, with the server's password (mpwd)
        respond("{uid:'7', uname:'yk1', vname:'yk1', reg_type:'3', mpwd:'m1'}", "typed");
        ThirdSDKUserInfo visitor = AccountStorage.getVisitorUser(activity);
        assertEquals("m1", visitor.getPwd());
        assertTrue(ThirdSDKUserDataConfig.isVisitor);
        // The visitor is counted in getAllUsers, which is why accounts are filtered by isVisitor
        // further down.
        assertEquals(1, AccountStorage.getAllUsers(activity).size());
        assertTrue(manager.getLastLoginAccount(activity).isVisitor());

        // any other reg_type is an account; an empty or missing mpwd keeps the typed password
        respond("{uid:'8', uname:'acc', vname:'Acc', reg_type:'1', mpwd:'',"
                + " id_card:{id_confirm:1, state:1, force:1}, bind_info:{mobile:'13900001111', id:'X1'}}", "typed");
        assertFalse(ThirdSDKUserDataConfig.isVisitor);
        assertEquals("8", ThirdSDKUserDataConfig.uId);
        assertEquals(1, ThirdSDKUserDataConfig.idConfirm);
        assertEquals(1, ThirdSDKUserDataConfig.idState);
        assertEquals(1, ThirdSDKUserDataConfig.idForce);
        assertEquals("13900001111", ThirdSDKUserDataConfig.bindMobile);
        assertEquals("X1", ThirdSDKUserDataConfig.verifyId);
        // This reply has no mpwd at all, so the typed "typed2" must be what is kept.
        respond("{uid:'9', uname:'acc2', vname:'acc2', reg_type:'2'}", "typed2");
        List<ThirdSDKUserInfo> accounts = AccountStorage.getAllUsers(activity).stream()
                .filter(u -> !u.isVisitor()).collect(Collectors.toList());
        // Users come back newest first: acc2 (typed2) at index 0, then acc (typed).
        assertEquals("typed2", accounts.get(0).getPwd());
        assertEquals("typed", accounts.get(1).getPwd());
        // Each of the three replies produced exactly one success callback.
        assertEquals(3, successes);
        // The login count is stored as a string and includes the visitor login: 1 visitor + 2
        // accounts = "3".
        assertEquals("3", ThirdSDKCommonDataConfig.getThirdSDKLoginTimes(activity));

        // the last login is saved and read back
        ThirdSDKUserInfo last = manager.getLastLoginAccount(activity);
        assertEquals("acc2", last.getuName());
        assertEquals("acc2", last.getvName());
        assertEquals("typed2", last.getPwd());
        assertFalse(last.isVisitor());
    }

    @Test
    public void autoLoginNeedsAnEarlierLoginAKeptAccountAndSupport() throws Exception {
        startDemo();
        LoginManager manager = LoginManager.getInstance();
        respond("{uid:'8', uname:'acc', vname:'acc', reg_type:'1'}", "typed");
        assertTrue(manager.isAutoLoginAvailable(activity));

        // Turning the support flag off disables auto login even though an account is kept.
        activity.getSharedPreferences(ConstantKeys.PREF_NAME, 0).edit()
                .putBoolean(ConstantKeys.USER_SUPPORT_AUTO_LOGIN, false).commit();
        assertFalse(manager.isAutoLoginAvailable(activity));
        activity.getSharedPreferences(ConstantKeys.PREF_NAME, 0).edit()
                .putBoolean(ConstantKeys.USER_SUPPORT_AUTO_LOGIN, true).commit();

        // With the flag back on, removing the last-login record alone disables it again.
        manager.clearLastLoginAccount(activity);
        assertNull(manager.getLastLoginAccount(activity));
        assertFalse(manager.isAutoLoginAvailable(activity));

        manager.saveLastLoginAccount(activity, AccountStorage.getAllUsers(activity).get(0));
        // With the account restored, marking this as a first login still disables it, so all three
        // conditions are needed together.
        ThirdSDKCommonDataConfig.setThirdSDKIsFirstLogin(activity, true);
        assertFalse(manager.isAutoLoginAvailable(activity));
    }

    @Test
    public void aLoginWithoutADisplayNameStillOffersAutoLogin() throws Exception {
        startDemo();
        respond("{uid:'8', uname:'acc', reg_type:'1'}", "typed");
        assertTrue(LoginManager.getInstance().isAutoLoginAvailable(activity));
        // With vname missing, the display name falls back to uname.
        assertEquals("acc", LoginManager.getInstance().getLastLoginAccount(activity).getvName());
    }

    @Test
    public void aReplyTheSdkCannotDecryptFailsTheLogin() throws Exception {
        // a server that writes u_info with another game key than the demo's
        server.stop();
        // The new server is started with a different key and its address set in thirdsdk.server
        // before startDemo, so the demo talks to it.
        server = new StubServer();
        server.start("ANOTHER_KEY");
        System.setProperty("thirdsdk.server", server.getBaseUrl());
        startDemo();
        tapApi("userLogin");
        // The agreement box is ticked before the visitor button.
        driver.tap("thirdsdk_ctv_login_agree");
        driver.tap("thirdsdk_tv_login_visitor");
        // A u_info that cannot be decrypted is reported as a parse failure rather than as a server
        // refusal.
        assertEquals("SDK登录失败：数据解析失败", awaitToast("SDK登录失败："));
    }

    @Test
    public void validatorChecksPhonesPasswordsAndRepeats() {
        // Eleven digits starting 13 pass. A second digit of 2 fails, ten digits fail, and empty
        // and null give false without throwing.
        assertTrue(Validator.isPhoneNumber("13812345678"));
        assertFalse(Validator.isPhoneNumber("12812345678"));
        assertFalse(Validator.isPhoneNumber("1381234567"));
        assertFalse(Validator.isPhoneNumber(""));
        assertFalse(Validator.isPhoneNumber(null));

        // Both letters and digits are required, "abc12!" shows symbols are refused, and 5 and 13
        // characters are both out of range.
        assertTrue(Validator.isValidPassword("abc123"));
        assertFalse(Validator.isValidPassword("abcdef"));
        assertFalse(Validator.isValidPassword("123456"));
        assertFalse(Validator.isValidPassword("abc12"));
        assertFalse(Validator.isValidPassword("abcdef1234567"));
        assertFalse(Validator.isValidPassword("abc12!"));

        assertTrue(Validator.isSameString("abc123", "abc123"));
        // The comparison is case sensitive.
        assertFalse(Validator.isSameString("abc123", "ABC123"));
    }

    /** Hands LoginManager a login reply with this user info, as the server would send it. */
    private void respond(String uInfo, String password) throws Exception {
        JSONObject data = new JSONObject();
        // successes makes each reply's token differ, for example t0, t1, t2.
        data.put("access_token", "t" + successes);
        // u_info is encrypted with the game key held in ThirdSDKCommonDataConfig, so respond is
        // only called after startDemo.
        data.put("u_info", CipherUtils.encryptParams(new JSONObject(uInfo).toString(),
                ThirdSDKCommonDataConfig.getGameKey(activity)));
        ThirdSDKHttpResponse response = new ThirdSDKHttpResponse();
        // Code 200 marks a successful reply.
        response.setCode(200);
        response.setMessage("登录成功");
        response.setData(data.toString());
        LoginManager.getInstance().onLoginResponse(activity, password, response, new ThirdSDKCallback() {
            @Override
            public void onSuccess(Bundle bundle, String s) {
                successes++;
            }

            @Override
            public void onFailed(int i, String s) {
            }
        });
    }
}
