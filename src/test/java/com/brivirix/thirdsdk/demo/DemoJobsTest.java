/*
 * Exercises the demo's game-side buttons against the local server and the SDK's recorded logs. The
 * buttons cover the config toast, role reports and customer service, and the float menu checks
 * customer service a second way. Role reports and customer service are refused before login, so
 * those tests log in as a visitor first. The customer-service test also installs a WebView factory
 * provider through reflection, so the file chooser's result can be parsed, and clears it again
 * afterwards.
 */
package com.brivirix.thirdsdk.demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.brivirix.thirdsdk.DemoDriver;
import com.brivirix.thirdsdk.SdkTestBase;
import com.brivirix.thirdsdk.dialog.CustomerServiceDialog;
import com.brivirix.thirdsdk.floating.FloatButton;
import com.brivirix.thirdsdk.framework.constant.UrlConfig;
import com.brivirix.thirdsdk.framework.mvp.model.ThirdSDKCommonDataConfig;
import com.brivirix.thirdsdk.framework.web.BaseWebBridge;
import com.brivirix.thirdsdk.framework.widget.ThirdSDKWebView;

import org.json.JSONObject;
import org.robolectric.util.ReflectionHelpers;
import org.junit.Test;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.List;
import java.util.Map;

public class DemoJobsTest extends SdkTestBase {

    @Test
    public void getConfigShowsTheIniValuesAndOneDeviceId() {
        startDemo();
        driver.tap("getConfig");
        // The first toast is kept so a second tap can be compared with it; equal text shows the
        // device id is the same on both reads.
        String first = driver.lastToast();
        assertTrue(first, first.startsWith("当前游戏参数：\n appid=10001\ncchid=1\nmd_id=1\nsdkver=1.0.0\nsdkDev="));
        driver.tap("getConfig");
        assertEquals(first, driver.lastToast());
        // the same id the requests carry
        String deviceId = server.received(UrlConfig.URL_INIT).get(0).get("device_id");
        assertTrue(first, first.contains("sdkDev=" + deviceId + "\nsdkMac="));
    }

    @Test
    public void roleReportsNeedLoginThenArePostedStoredAndTracked() throws Exception {
        startDemo();
        driver.tap("upgradeDataBtn");
        assertEquals("提交失败，请先登录！", driver.lastToast());
        assertTrue(server.received(UrlConfig.URL_GAME_ROLE_ACTION_COLLECT).isEmpty());

        loginAsVisitor();
        String login = awaitToast("SDK登录成功");
        // "token：" is six characters, the last a full-width colon, so the offset of 6 skips the
        // label and keeps only the token.
        String token = login.substring(login.indexOf("token：") + 6);
        // Each pair holds a button id and the report type its tap must send.
        String[][] buttons = {{"creatRoleBtn", "role_create"}, {"submitDataBtn", "enter_game"},
                {"upgradeDataBtn", "role_levelup"}, {"updateDataBtn", "role_update"}};
        for (String[] button : buttons) {
            driver.tap(button[0]);
            assertEquals("上报游戏角色信息成功！", awaitToast("上报游戏角色信息"));
            List<Map<String, String>> posts = server.received(UrlConfig.URL_GAME_ROLE_ACTION_COLLECT);
            // Posts pile up across the loop, so the one for the current button is the last
            // recorded.
            Map<String, String> post = posts.get(posts.size() - 1);
            assertEquals(button[1], post.get("type"));
            assertEquals(token, post.get("access_token"));
            assertEquals("9527", new JSONObject(post.get("role_info")).getString("roleId"));
            assertTrue(InitTest.logs().contains("e.a.a(event=" + button[1] + ", params={"));
        }
        // Shows the role level also reached the analytics log, not only the server post.
        assertTrue(InitTest.logs().contains("e.b.a(level=150)"));
        assertEquals("凭本事单身", ThirdSDKCommonDataConfig.getRoleName(activity));
        assertEquals("001", ThirdSDKCommonDataConfig.getRoleServerId(activity));

        // With the server stopped, the next report cannot be posted, and the failure toast must
        // show instead.
        server.stop();
        driver.tap("creatRoleBtn");
        assertEquals("上报游戏角色信息失败！", awaitToast("上报游戏角色信息"));
    }

    @Test
    public void customerServiceOpensTheSignedPageWithBridgeAndBackWalksItsHistory() throws Exception {
        startDemo();
        driver.tap("openCustomerServiceActivity");
        assertEquals("打开客服失败，请先登录！", driver.lastToast());

        loginAsVisitor();
        awaitToast("SDK登录成功");
        driver.tap("openCustomerServiceActivity");
        // The dialog is kept so that its visibility can be checked after each back press.
        CustomerServiceDialog dialog = (CustomerServiceDialog) DemoDriver.topDialog();
        ThirdSDKWebView web = (ThirdSDKWebView) driver.require("thirdsdk_wv_customer_service");
        String url = shadowOf(web).getLastLoadedUrl();
        // the init reply's web_page.kf
        assertTrue(url, url.startsWith(server.getBaseUrl() + "/service/service.html?"));
        Uri uri = Uri.parse(url);
        assertEquals("10001", uri.getQueryParameter("app_id"));
        assertNotNull(uri.getQueryParameter("sign"));
        // The page must be able to reach the SDK through a JavaScript interface of that name.
        assertTrue(shadowOf(web).getJavascriptInterface("ThirdSdkWeb") instanceof BaseWebBridge);

        // the page picks a file; the activity's result reaches the page through the web view
        final Uri[][] picked = new Uri[1][];
        shadowOf(web).getWebChromeClient().onShowFileChooser(web, new ValueCallback<Uri[]>() {
            @Override
            public void onReceiveValue(Uri[] value) {
                picked[0] = value;
            }
        }, new WebChromeClient.FileChooserParams() {
            @Override public int getMode() { return MODE_OPEN; }
            @Override public String[] getAcceptTypes() { return new String[]{"image/*"}; }
            @Override public boolean isCaptureEnabled() { return false; }
            @Override public CharSequence getTitle() { return null; }
            @Override public String getFilenameHint() { return null; }
            @Override public Intent createIntent() { return new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"); }
        });
        // The web chrome client started the chooser for a result; its intent is needed to deliver
        // the result back to the same request.
        Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
        Uri file = Uri.parse("content://media/external/images/1");
        // The provider is installed only around the result delivery, and the finally block clears
        // the static field again, so later tests start without it.
        withWebViewStatics();
        try {
            shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(file));
        } finally {
            ReflectionHelpers.setStaticField(WebView.class.getClassLoader().loadClass("android.webkit.WebViewFactory"), "sProviderInstance", null);
        }
        assertNotNull(picked[0]);
        assertEquals(file, picked[0][0]);

        // back: first the page's history, then the dialog closes
        shadowOf(web).pushEntryToHistory(url);   // the page has moved on to a second page
        // Two history entries make goBack possible, so the first back press is used by the page
        // instead of closing the dialog.
        shadowOf(web).pushEntryToHistory("https://sdk.example/service/faq.html");
        driver.back();
        assertTrue(dialog.isShowing());
        // One goBack call with the dialog still showing proves the first back press went to the
        // web view.
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        driver.back();
        assertFalse(dialog.isShowing());
    }

    /**
     * Robolectric has no WebView provider, and FileChooserParams.parseResult asks it: a stand-in
     * whose parseFileChooserResult gives the picked file, as the system's does.
     */
    private static void withWebViewStatics() throws Exception {
        // Both proxies are built in WebView's class loader so they implement the same interface
        // types the framework loads.
        ClassLoader loader = WebView.class.getClassLoader();
        final Object statics = Proxy.newProxyInstance(loader,
                new Class<?>[]{loader.loadClass("android.webkit.WebViewFactoryProvider$Statics")},
                new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) {
                        // The call is parseFileChooserResult(resultCode, data): the first argument
                        // is the result code and the second the result intent.
                        Intent data = (Intent) args[1];
                        // Only an OK result with an intent gives the picked URI; any other case
                        // gives null, as no file.
                        return (Integer) args[0] == Activity.RESULT_OK && data != null ? new Uri[]{data.getData()} : null;
                    }
                });
        // Every method of this provider returns the statics proxy; the code here relies only on
        // getStatics.
        Object provider = Proxy.newProxyInstance(loader,
                new Class<?>[]{loader.loadClass("android.webkit.WebViewFactoryProvider")},
                new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) {
                        return statics;   // getStatics()
                    }
                });
        ReflectionHelpers.setStaticField(loader.loadClass("android.webkit.WebViewFactory"), "sProviderInstance", provider);
    }

    @Test
    public void floatMenuOpensCustomerService() {
        startDemo();
        loginAsVisitor();
        awaitToast("SDK登录成功");
        View small = driver.require("thirdsdk_ll_small_window");
        // Climbs from the small-window layout through its parents to the enclosing FloatButton,
        // whose click opens the menu.
        while (!(small instanceof FloatButton)) {
            small = (View) small.getParent();
        }
        small.performClick();
        driver.settle();
        // The menu entry has a left and a right variant; whichever one exists is tapped.
        String entry = driver.find("thirdsdk_tv_customer_service_left") != null
                ? "thirdsdk_tv_customer_service_left" : "thirdsdk_tv_customer_service_right";
        driver.tap(entry);
        assertTrue(DemoDriver.topDialog() instanceof CustomerServiceDialog);
    }
}
