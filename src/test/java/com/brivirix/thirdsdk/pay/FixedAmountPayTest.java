/*
 * Drives the fixed 0.01 pay button userPay after a visitor login and checks what each of the pay
 * page's bridge calls does. Success, fail and close each report to the demo and close the page.
 * The back key first asks through TipsDialog. A weixin link opens an app only when one handles the
 * scheme. A UnionPay request hands off to ThirdSDKPayActivity, which without the plugin offers to
 * install it and fails the pay. Tests that check onPayFail messages start with startRecording
 * rather than startDemo.
 */
package com.brivirix.thirdsdk.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.brivirix.thirdsdk.DemoDriver;
import com.brivirix.thirdsdk.framework.mvp.view.pay.PayDialog;
import com.brivirix.thirdsdk.framework.mvp.view.pay.ThirdSDKPayActivity;
import com.brivirix.thirdsdk.framework.mvp.view.tips.TipsDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;
import java.util.Map;

/** 充值 (0.01): the order, the pay page, and each call the pay page makes. */
public class FixedAmountPayTest extends PayTestBase {

    @Test
    public void ordersAfterLoginAndReportsThePagesSuccess() throws Exception {
        startDemo();
        driver.tap("userPay");
        // Before any login the tap is refused with a toast, and the server receives no order
        // request.
        assertEquals("充值失败，请先登录！", driver.lastToast());
        assertTrue(orders().isEmpty());

        loginAndPay();
        Map<String, String> order = assertOrderRequest("0.01");
        PayDialog page = payDialog();
        String url = shadowOf(webView(page)).getLastLoadedUrl();
        // The page loads the server's /pay address with the order number in its query.
        assertTrue(url, url.startsWith(server.getBaseUrl() + "/pay?order_no="));

        bridge().paySuccess();
        driver.settle();
        // The success toast joins the role id, the role name and the cp_order_no from the order
        // request; the number follows orderNo with no separator.
        assertEquals("SDK支付成功，请在游戏内发货！\nroleId:9527\nroleName:凭本事单身\norderNo"
                + order.get("cp_order_no"), driver.lastToast());
        assertFalse(page.isShowing());
    }

    @Test
    public void pageFailIsReported() throws Exception {
        startRecording();
        loginAndPay();
        PayDialog page = payDialog();
        bridge().payFail();
        driver.settle();
        assertEquals("SDK支付失败！", driver.lastToast());
        // The demo's toast is the same generic failure text, so the message onPayFail got can only
        // be seen through payFails.
        assertEquals(Arrays.asList("支付失败！"), payFails);
        assertFalse(page.isShowing());
    }

    @Test
    public void pageCloseIsReported() throws Exception {
        startDemo();
        loginAndPay();
        PayDialog page = payDialog();
        bridge().payClose();
        driver.settle();
        assertEquals("SDK支付取消", driver.lastToast());
        assertFalse(page.isShowing());
    }

    @Test
    public void backKeyAsksBeforeCancelling() throws Exception {
        startDemo();
        loginAndPay();
        PayDialog page = payDialog();
        // The toast count before the back key, so the test can show that declining the question
        // reports nothing.
        int toasts = driver.toasts().size();

        driver.back();
        assertTrue(DemoDriver.topDialog() instanceof TipsDialog);
        assertEquals("确定要放弃本次支付吗？", driver.text("thirdsdk_tv_content3"));
        // thirdsdk_tv_cancel3 keeps the payment open, while thirdsdk_tv_confirm3 further down
        // gives it up and reports the pay cancel.
        driver.tap("thirdsdk_tv_cancel3");
        assertTrue(page.isShowing());
        assertEquals(toasts, driver.toasts().size());

        driver.back().tap("thirdsdk_tv_confirm3");
        assertEquals("SDK支付取消", driver.lastToast());
        assertFalse(page.isShowing());
    }

    @Test
    public void weixinOpensWeChatOrAsksToInstallIt() throws Exception {
        startDemo();
        loginAndPay();
        String payData = "{\"payUrl\":\"weixin://wap/pay?prepayid=wx1\",\"queryUrl\":\"https://pay.example/q\"}";
        bridge().payWeixin(payData);
        driver.settle();
        // With no app for the weixin scheme, the SDK shows a toast and starts no activity.
        assertEquals("需安装微信", driver.lastToast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // Once installAppFor registers a VIEW handler for weixin, the same call starts an
        // ACTION_VIEW intent carrying the payUrl, and the pay page stays open.
        installAppFor("weixin");
        bridge().payWeixin(payData);
        driver.settle();
        Intent wechat = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, wechat.getAction());
        assertEquals("weixin://wap/pay?prepayid=wx1", wechat.getDataString());
        assertTrue(payDialog().isShowing());
    }

    @Test
    public void unionPayWithoutItsPluginFails() throws Exception {
        startRecording();
        loginAndPay();
        PayDialog page = payDialog();
        // payUpomp closes the page and starts ThirdSDKPayActivity. Robolectric only records
        // started intents, so the test builds the activity itself from the recorded intent.
        bridge().payUpomp("tn=201");
        driver.settle();
        assertFalse(page.isShowing());

        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(ThirdSDKPayActivity.class.getName(), intent.getComponent().getClassName());
        Robolectric.buildActivity(ThirdSDKPayActivity.class, intent).setup();
        driver.settle();
        AlertDialog prompt = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("完成购买需要安装银联支付控件，是否安装？", shadowOf(prompt).getMessage().toString());
        // The prompt's positive button is labelled 取消. Clicking it fails the pay with the plugin
        // message and closes the prompt.
        assertEquals("取消", prompt.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());

        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        driver.settle();
        assertEquals("SDK支付失败！", driver.lastToast());
        assertEquals(Arrays.asList("支付失败，需安装银联支付插件！"), payFails);
        assertFalse(prompt.isShowing());
    }

    @Test
    public void backKeyOnADismissibleTipsDialogIsItsCancel() throws Exception {
        startDemo();
        loginAsVisitor();
        // This TipsDialog can be dismissed, reports on dismiss and not on cancel, and is shown
        // over a logged-in demo. After the back key, the float button must be hidden.
        new TipsDialog(activity).setDismissible(true).setReportOnCancel(false).setReportOnDismiss(true).show();
        driver.settle().back();
        assertFalse(floatButtonShown());
    }
}
