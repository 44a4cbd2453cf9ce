package com.brivirix.thirdsdk.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.brivirix.thirdsdk.DemoDriver;
import com.brivirix.thirdsdk.framework.bean.ThirdSDKPayRoleInfo;
import com.brivirix.thirdsdk.sdk.ThirdSDK;
import com.brivirix.thirdsdk.stub.StubServer;

import org.junit.Test;

import java.util.Collections;

/** Pay requests that never reach a pay page. */
public class PayRefusalTest extends PayTestBase {

    @Test
    public void emptyPayInfoFails() throws Exception {
        refusedAsRequestParams(new ThirdSDKPayRoleInfo().setMoney("0.01").setRoleId("9527"));
    }

    @Test
    public void moneyThatIsNoNumberFails() throws Exception {
        refusedAsRequestParams(new ThirdSDKPayRoleInfo().setMoney("一元").setCpOrderNo("1"));
    }

    /** The game pays with this info after a login: onPayFail, and no order and no dialog. */
    private void refusedAsRequestParams(ThirdSDKPayRoleInfo info) throws Exception {
        startRecording();
        loginAsVisitor();
        ThirdSDK.getInstance().userPay(info);
        driver.settle();
        assertEquals(Collections.singletonList("请求参数错误"), payFails);
        assertEquals("SDK支付失败！", driver.lastToast());
        assertTrue(orders().isEmpty());
        assertNull(DemoDriver.topDialog());
    }

    @Test
    public void secondPayWithin500msIsRefused() throws Exception {
        startDemo();
        loginAsVisitor();
        // A quick double tap: both clicks are handled before the first order's reply.
        driver.require("userPay").performClick();
        driver.require("userPay").performClick();
        driver.settle();
        assertEquals("pay fail.api call too fast!", driver.lastToast());
        driver.waitFor(500);
        payDialog();
        assertEquals(1, Collections.frequency(driver.toasts(), "pay fail.api call too fast!"));
    }

    @Test
    public void orderTheServerRefusesFailsWithItsMessage() throws Exception {
        startRecording();
        loginAsVisitor();
        // The server restarts and forgets the session: the token the SDK holds is no longer known.
        StubServer old = server;
        server = new StubServer();
        server.start("YOUR_APP_KEY");
        System.setProperty("thirdsdk.server", server.getBaseUrl());
        old.stop();

        driver.tap("userPay").waitFor(500);
        assertEquals(Collections.singletonList("登录已失效，请重新登录"), payFails);
        assertEquals("SDK支付失败！", driver.lastToast());
        assertEquals(1, orders().size());
        assertNull(DemoDriver.topDialog());
    }
}
