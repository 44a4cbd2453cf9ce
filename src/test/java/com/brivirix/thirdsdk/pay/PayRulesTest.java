/*
 * Checks how PayDialog's WebViewClient handles links to payment apps, what the weixin bridge call
 * does with other data, and how ThirdSDKPayActivity handles each UnionPay result. The unionPay
 * helper starts the activity directly with the extras the pay page would use. It optionally hands
 * the activity a pay_result and settles before the test reads toasts, payFails and whether the
 * activity is finishing.
 */
package com.brivirix.thirdsdk.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.webkit.WebView;

import com.brivirix.thirdsdk.framework.bean.ThirdSDKPayRoleInfo;
import com.brivirix.thirdsdk.framework.mvp.view.pay.ThirdSDKPayActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.Collections;

/** PayDialog's handling of pay links, and ThirdSDKPayActivity's handling of UnionPay's result. */
public class PayRulesTest extends PayTestBase {

    @Test
    public void pageLinksToWeChatAndAlipayLeaveThePage() throws Exception {
        startDemo();
        loginAndPay();
        WebView web = webView(payDialog());
        String[][] links = {
                {"weixin://wap/pay?prepayid=wx1", "需安装微信"},
                {"alipays://platformapi/startapp?appId=1", "需安装支付宝"},
                {"intent://platformapi/startapp?appId=1#Intent;scheme=alipays;package=alipay;end", "需安装支付宝"},
        };
        for (String[] link : links) {
            // The client returns true for every app link, so the WebView never loads one itself;
            // with nothing installed, no activity is started.
            assertTrue(link[0], shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link[0]));
            driver.settle();
            assertEquals(link[1], driver.lastToast());
        }
        assertNull(shadowOf(activity).getNextStartedActivity());
        // An ordinary https link returns false and is left for the WebView to load.
        assertFalse(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://pay.example/alipay/next"));

        installAppFor("weixin");
        installAppFor("alipays");
        for (String[] link : Arrays.copyOf(links, 2)) {
            shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link[0]);
            assertEquals(link[0], shadowOf(activity).getNextStartedActivity().getDataString());
        }
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web,
                "intent://platformapi/startapp?appId=1#Intent;scheme=alipays;package=app.alipays;end");
        assertEquals("alipays://platformapi/startapp?appId=1", shadowOf(activity).getNextStartedActivity().getDataString());
        assertTrue(payDialog().isShowing());
    }

    @Test
    public void weixinPayDataOtherThanAWeChatLink() throws Exception {
        startRecording();
        loginAndPay();
        WebView web = webView(payDialog());
        bridge().payWeixin("{\"payUrl\":\"https://pay.example/h5?id=1\",\"queryUrl\":\"https://pay.example/q\"}");
        driver.settle();
        assertEquals("https://pay.example/h5?id=1", shadowOf(web).getLastLoadedUrl());
        assertEquals(Collections.singletonMap("Referer", "https://pay.example"),
                shadowOf(web).getLastAdditionalHttpHeaders());

        bridge().payWeixin("");
        driver.settle();
        // The specific message is second to last because the demo's generic failure toast follows
        // it.
        assertEquals("WeChat pay fail.", driver.toasts().get(driver.toasts().size() - 2));
        // This JSON has a weixin payUrl but no queryUrl and gives the exception message. Both
        // messages reach onPayFail while the page stays open.
        bridge().payWeixin("{\"payUrl\":\"weixin://wap/pay?prepayid=wx1\"}");
        driver.settle();
        assertEquals("WeChat pay exception.", driver.toasts().get(driver.toasts().size() - 2));
        assertEquals(Arrays.asList("WeChat pay fail.", "WeChat pay exception."), payFails);
        assertTrue(payDialog().isShowing());
    }

    @Test
    public void unionPayResultIsReportedAndClosesTheActivity() throws Exception {
        startRecording();
        ThirdSDKPayRoleInfo role = new ThirdSDKPayRoleInfo().setRoleId("9527").setRoleName("凭本事单身").setCpOrderNo("77");

        Activity paid = unionPay(role, "tn=1", "success");
        // A success result reports the pay success with the role info and finishes the activity.
        // FAIL and cancel also finish it, and cancel shows the cancel toast.
        assertEquals("SDK支付成功，请在游戏内发货！\nroleId:9527\nroleName:凭本事单身\norderNo77", driver.lastToast());
        assertTrue(paid.isFinishing());
        assertTrue(unionPay(role, "tn=2", "FAIL").isFinishing());
        assertTrue(unionPay(role, "tn=3", "cancel").isFinishing());
        assertEquals("SDK支付取消", driver.lastToast());
        int toasts = driver.toasts().size();
        // An unrecognised result such as pending leaves the activity open and adds no toast.
        assertFalse(unionPay(role, "tn=4", "pending").isFinishing());
        assertEquals(toasts, driver.toasts().size());

        int dialogs = ShadowDialog.getShownDialogs().size();
        // Empty pay data with no result shows no new dialog and leaves the activity open. payFails
        // has gathered messages across every unionPay call in this test, in order.
        Activity noData = unionPay(role, "", null);
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
        assertEquals(Arrays.asList("银联支付失败！", "支付参数不正确！"), payFails);
        assertFalse(noData.isFinishing());
    }

    @Test
    public void cancelOnTheMissingPluginPromptClosesTheActivity() throws Exception {
        startDemo();
        // With no result handed in, the activity shows its install prompt. Clicking that prompt's
        // positive button finishes the activity.
        Activity pay = unionPay(new ThirdSDKPayRoleInfo(), "tn=5", null);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        driver.settle();
        assertTrue(pay.isFinishing());
    }

    /**
     * Starts ThirdSDKPayActivity as the pay page does, then hands it the UnionPay plugin's answer
     * (none when result is null).
     */
    private Activity unionPay(ThirdSDKPayRoleInfo role, String payData, String result) {
        // The extras mark a UnionPay pay made from the game, with this payData and role; the
        // activity reads them during setup.
        Intent intent = new Intent(activity, ThirdSDKPayActivity.class)
                .putExtra(ThirdSDKPayActivity.PAY_TYPE_KEY, ThirdSDKPayActivity.UPOP_PAY)
                .putExtra(ThirdSDKPayActivity.PAY_DATA_KEY, payData)
                .putExtra(ThirdSDKPayActivity.PAY_SOURCE_KEY, ThirdSDKPayActivity.GAME_PAY)
                .putExtra(ThirdSDKPayActivity.ROLE_INFO_KEY, role);
        Activity pay = Robolectric.buildActivity(ThirdSDKPayActivity.class, intent).setup().get();
        // The result arrives through onActivityResult as an intent with a pay_result extra; with
        // null, the activity is left as setup left it.
        if (result != null) {
            shadowOf(pay).callOnActivityResult(10, Activity.RESULT_OK, new Intent().putExtra("pay_result", result));
        }
        driver.settle();
        return pay;
    }
}
