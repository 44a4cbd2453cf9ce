/*
 * Checks visitor login. The agreement box must be ticked first. The first visitor gets uid 100001
 * and a stored visitor name starting with yk. A later visitor login through the switch call gets
 * the same uid. It also checks that a login reply without data fails the login, and that a test
 * starts with a logged-out SDK.
 */
package com.brivirix.thirdsdk.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.brivirix.thirdsdk.framework.constant.UrlConfig;
import com.brivirix.thirdsdk.framework.core.AccountStorage;

import org.junit.Test;

public class VisitorLoginTest extends LoginTestBase {

    @Test
    public void visitorLogsInAndKeepsTheSameVisitor() {
        startDemo();
        tapApi("userLogin");
        // Without ticking thirdsdk_ctv_login_agree, the visitor button only shows the agreement
        // prompt.
        driver.tap("thirdsdk_tv_login_visitor");
        assertEquals("请勾选用户协议", driver.lastToast());

        driver.tap("thirdsdk_ctv_login_agree");
        driver.tap("thirdsdk_tv_login_visitor");
        String first = awaitToast("SDK登录成功：");
        // the stand-in's first account
        assertEquals("100001", uid(first));
        assertTrue(floatButtonShown());
        assertTrue(AccountStorage.getVisitorUser(activity).getuName().startsWith("yk"));

        // A second visitor login (here through 切换帐号) logs in with the visitor kept on the device.
        tapApi("userSwitch");
        driver.tap("thirdsdk_ctv_login_agree");
        driver.tap("thirdsdk_tv_login_visitor");
        assertEquals("100001", uid(awaitToast("SDK切换帐号成功：")));
    }

    @Test
    public void aLoginReplyWithoutDataFailsTheVisitorLogin() {
        startDemo();
        server.replyWithoutDataOnce(UrlConfig.URL_LOGIN);
        tapApi("userLogin");
        driver.tap("thirdsdk_ctv_login_agree");
        driver.tap("thirdsdk_tv_login_visitor");
        assertEquals("SDK登录失败：数据解析失败", awaitToast("SDK登录失败："));
    }

    @Test
    public void secondTestStartsClean() {
        startDemo();
        assertEquals("SDK初始化成功！", driver.lastToast());
        driver.tap("creatRoleBtn");
        assertEquals("提交失败，请先登录！", driver.lastToast());
    }

    /** The uid of a "…\nuid：UID\ntoken：TOKEN" toast. */
    static String uid(String toast) {
        // Returns the text between uid： and the following newline; +4 skips the four characters of
        // uid：. For a toast of SDK登录成功：, newline, uid：100001, newline, token：abc, it returns
        // 100001.
        return toast.substring(toast.indexOf("uid：") + 4, toast.indexOf("\ntoken："));
    }
}
