/*
 * Drives account login end to end through the demo's UI against the stub server. Accounts are
 * added to the server before startDemo. LoginTestBase's accountLogin and typeLogin fill in and
 * submit the form, and the tests read toasts, the top dialog and the account dropdown. The cases
 * are a refused password, a reply without data, and the list of kept accounts with its delete
 * button.
 */
package com.brivirix.thirdsdk.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.text.InputType;
import android.widget.EditText;
import android.widget.ListView;

import com.brivirix.thirdsdk.framework.constant.UrlConfig;
import com.brivirix.thirdsdk.framework.mvp.view.login.LoginAccountDialog;

import org.junit.Test;

public class AccountLoginTest extends LoginTestBase {

    @Test
    public void wrongPasswordFailsAndTheRightOneLogsIn() {
        // The third argument is the bound phone; empty means none.
        server.addAccount("alice", "alice123", "");
        startDemo();
        accountLogin("userLogin", "alice", "wrong999");
        // The server's refusal text is toasted first, then again after the SDK's failure prefix.
        assertEquals("密码错误", awaitToast("密码错误"));
        assertEquals("SDK登录失败：密码错误", awaitToast("SDK登录失败："));
        // After a refusal the form stays on top for another try.
        assertTrue(top() instanceof LoginAccountDialog);

        typeLogin("alice", "alice123");
        String toast = awaitToast("SDK登录成功：");
        // uid is read out of the success toast with VisitorLoginTest's helper.
        assertEquals("100001", VisitorLoginTest.uid(toast));
        assertTrue(floatButtonShown());
        // a failed then successful login reports no cancel when its dialog closes
        assertFalse(driver.toasts().contains("SDK登录取消"));
    }

    @Test
    public void aLoginReplyWithoutDataFailsAndLeavesTheFormOpen() {
        server.addAccount("alice", "alice123", "");
        startDemo();
        // Only the next login reply comes back without data; later ones are normal.
        server.replyWithoutDataOnce(UrlConfig.URL_LOGIN);
        accountLogin("userLogin", "alice", "alice123");
        assertEquals("SDK登录失败：数据解析失败", awaitToast("SDK登录失败："));
        // the loading indicator is gone and the form stays for another try
        assertTrue(top() instanceof LoginAccountDialog);
    }

    @Test
    public void keptAccountsFillTheDropdownAndOneCanBeDeleted() {
        server.addAccount("alice", "alice123", "");
        server.addAccount("bob", "bob12345", "");
        startDemo();
        accountLogin("userLogin", "alice", "alice123");
        awaitToast("SDK登录成功：");
        // The second login goes through userSwitch, so its toast uses the switch wording.
        accountLogin("userSwitch", "bob", "bob12345");
        awaitToast("SDK切换帐号成功：");

        tapApi("userSwitch");
        driver.tap("thirdsdk_tv_login_account");
        // newest first, the newest filled in
        assertEquals("bob", driver.text("thirdsdk_et_account"));
        assertEquals("bob12345", driver.text("thirdsdk_et_password"));
        driver.tap("thirdsdk_fl_dropdown");
        ListView list = (ListView) driver.require("thirdsdk_lv_account");
        assertEquals(2, list.getAdapter().getCount());

        // the password shows and hides
        EditText password = (EditText) driver.require("thirdsdk_et_password");
        driver.tap("thirdsdk_fl_password_show");
        // The visible-password bit is tested by mask, because the input type also carries the text
        // class.
        assertEquals(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD,
                password.getInputType() & InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        driver.tap("thirdsdk_fl_password_show");
        assertNotEquals(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD,
                password.getInputType() & InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);

        // delete bob: alice is left, filled in, and stays deleted in the next dialog
        driver.tap("thirdsdk_fl_delete");
        // Deleting the shown entry leaves one, and the form is refilled from it.
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("alice", driver.text("thirdsdk_et_account"));
        assertEquals("alice123", driver.text("thirdsdk_et_password"));
        driver.back();
        // Backing out of a switch reports a switch cancel.
        assertEquals("SDK切换帐号取消", driver.lastToast());
        tapApi("userSwitch");
        driver.tap("thirdsdk_tv_login_account");
        assertEquals("alice", driver.text("thirdsdk_et_account"));
        driver.tap("thirdsdk_fl_dropdown");
        // The deletion is still in effect in a new dialog.
        assertEquals(1, ((ListView) driver.require("thirdsdk_lv_account")).getAdapter().getCount());
    }
}
