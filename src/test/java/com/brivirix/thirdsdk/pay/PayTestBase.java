package com.brivirix.thirdsdk.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.webkit.WebView;

import com.brivirix.thirdsdk.DemoDriver;
import com.brivirix.thirdsdk.SdkTestBase;
import com.brivirix.thirdsdk.framework.callback.ThirdSDKUserListener;
import com.brivirix.thirdsdk.framework.constant.UrlConfig;
import com.brivirix.thirdsdk.framework.mvp.model.ThirdSDKUserDataConfig;
import com.brivirix.thirdsdk.framework.mvp.view.pay.PayDialog;
import com.brivirix.thirdsdk.framework.web.js.PayJsInterface;
import com.brivirix.thirdsdk.sdk.SdkController;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * What the pay tests share: the messages onPayFail receives (the demo's toast does not show them),
 * the pay page's bridge as the page would reach it, and a check of the order request.
 */
public abstract class PayTestBase extends SdkTestBase {

    /** Every message SdkController's listener got through onPayFail, in order. */
    protected final List<String> payFails = new ArrayList<>();

    /** Opens the demo and records onPayFail messages on their way to the demo's listener. */
    protected void startRecording() throws Exception {
        startDemo();
        Field field = SdkController.class.getDeclaredField("userListener");
        field.setAccessible(true);
        final ThirdSDKUserListener sdk = (ThirdSDKUserListener) field.get(SdkController.getInstance());
        field.set(SdkController.getInstance(), Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{ThirdSDKUserListener.class}, (proxy, method, args) -> {
                    if (method.getName().equals("onPayFail")) {
                        payFails.add((String) args[0]);
                    }
                    try {
                        return method.invoke(sdk, args);
                    } catch (InvocationTargetException e) {
                        throw e.getCause();
                    }
                }));
    }

    /** The showing pay page, after 充值 (userPay) or a confirmed amount. */
    protected PayDialog payDialog() {
        Dialog dialog = DemoDriver.topDialog();
        assertTrue("pay page not shown: " + dialog, dialog instanceof PayDialog);
        return (PayDialog) dialog;
    }

    protected WebView webView(PayDialog dialog) throws Exception {
        Field field = PayDialog.class.getDeclaredField("webView");
        field.setAccessible(true);
        return (WebView) field.get(dialog);
    }

    /** The object the pay page reaches as window.ThirdSdkPay. */
    protected PayJsInterface bridge() throws Exception {
        Object bridge = shadowOf(webView(payDialog())).getJavascriptInterface("ThirdSdkPay");
        assertNotNull("no ThirdSdkPay bridge", bridge);
        return (PayJsInterface) bridge;
    }

    /** 登录 as a visitor, then 充值 (0.01), up to the pay page. */
    protected void loginAndPay() {
        loginAsVisitor();
        driver.tap("userPay").waitFor(500);
    }

    /** Makes an app that handles every VIEW intent of this scheme, as WeChat or Alipay would. */
    protected void installAppFor(String scheme) {
        ComponentName app = new ComponentName("app." + scheme, "app." + scheme + ".PayActivity");
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(app);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addCategory(Intent.CATEGORY_BROWSABLE);
        filter.addDataScheme(scheme);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(app, filter);
    }

    /** The parameters of every order request the stand-in got, oldest first. */
    protected List<Map<String, String>> orders() {
        return server.received(UrlConfig.URL_APP_ORDER);
    }

    /**
     * The last order request the stand-in got: the demo's order with this money (and the name of
     * its button's item: 一毛钱的商品 at 0.01, else 不定额充值), the logged-in
     * user's token, the common parameters, and a sign over all of them with the game key.
     */
    protected Map<String, String> assertOrderRequest(String money) throws Exception {
        List<Map<String, String>> orders = orders();
        Map<String, String> p = new TreeMap<>(orders.get(orders.size() - 1));
        assertEquals(money, p.get("money"));
        assertTrue(p.get("cp_order_no").matches("\\d{13}"));
        assertEquals("0.01".equals(money) ? "一毛钱的商品" : "不定额充值", p.get("order_name"));
        assertEquals("9527", p.get("role_id"));
        assertEquals("凭本事单身", p.get("role_name"));
        assertEquals("150", p.get("role_level"));
        assertEquals("001", p.get("server_id"));
        assertEquals("赤焰一服", p.get("server_name"));
        assertEquals(ThirdSDKUserDataConfig.accessToken, p.get("access_token"));
        assertTrue(p.get("access_token").length() > 0);
        assertEquals("android", p.get("platform"));
        for (String key : new String[]{"app_id", "device_id", "sdk_version", "time"}) {
            assertTrue(key, p.containsKey(key) && !p.get(key).isEmpty());
        }
        String sign = p.remove("sign");
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> entry : p.entrySet()) {
            text.append(text.length() > 0 ? "&" : "").append(entry.getKey()).append('=').append(entry.getValue());
        }
        text.append("YOUR_APP_KEY");
        byte[] md5 = MessageDigest.getInstance("MD5").digest(text.toString().getBytes(StandardCharsets.UTF_8));
        assertEquals(String.format("%032x", new BigInteger(1, md5)), sign);
        return p;
    }
}
