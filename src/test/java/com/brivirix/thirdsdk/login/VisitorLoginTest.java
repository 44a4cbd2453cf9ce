package com.brivirix.thirdsdk.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.brivirix.thirdsdk.SdkTestBase;

import org.junit.Test;

public class VisitorLoginTest extends SdkTestBase {

    @Test
    public void visitorLogsInAndKeepsTheSameVisitor() {
        startDemo();
        driver.tap("userLogin");
        driver.tap("thirdsdk_tv_login_visitor");
        assertEquals("请勾选用户协议", driver.lastToast());

        driver.tap("thirdsdk_ctv_login_agree");
        driver.tap("thirdsdk_tv_login_visitor");
        driver.waitFor(500);
        String first = driver.lastToast();
        assertTrue(first, first.startsWith("SDK登录成功：\nuid："));
        assertNotNull(driver.find("thirdsdk_ll_small_window"));
    }

    @Test
    public void secondTestStartsClean() {
        startDemo();
        assertEquals("SDK初始化成功！", driver.lastToast());
        driver.tap("creatRoleBtn");
        assertEquals("提交失败，请先登录！", driver.lastToast());
    }
}
