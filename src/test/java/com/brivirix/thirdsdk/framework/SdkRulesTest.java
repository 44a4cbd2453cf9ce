/*
 * Tests SDK plumbing at the unit level. Config parsing is checked through a ContextWrapper whose
 * Resources serve a given sdk_config.ini. Toasts are checked for which context they hold, and
 * RequestSigner's parameters are recomputed with the local md5 helper. HttpClient's mapping of
 * replies and transport failures onto ApiCallback is checked against a local HttpServer, which it
 * reaches through the thirdsdk.server property.
 */
package com.brivirix.thirdsdk.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;
import android.net.Uri;

import com.brivirix.thirdsdk.SdkTestBase;
import com.brivirix.thirdsdk.demo.InitTest;
import com.brivirix.thirdsdk.framework.bean.ThirdSDKHttpResponse;
import com.brivirix.thirdsdk.framework.bean.ThirdSDKSDKInfo;
import com.brivirix.thirdsdk.framework.constant.ErrorCode;
import com.brivirix.thirdsdk.framework.http.ApiCallback;
import com.brivirix.thirdsdk.framework.http.HttpClient;
import com.brivirix.thirdsdk.framework.http.RequestSigner;
import com.brivirix.thirdsdk.framework.mvp.model.ThirdSDKCommonDataConfig;
import com.brivirix.thirdsdk.framework.mvp.model.ThirdSDKSDKConfig;
import com.brivirix.thirdsdk.framework.util.ToastUtils;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class SdkRulesTest extends SdkTestBase {

    private final Context app = RuntimeEnvironment.getApplication();

    /** The app's context, but with this text as assets/sdk_config.ini. */
    private Context withConfig(String text) {
        // Only getResources is overridden. Preferences and other calls go to the app context, so
        // values stored through the wrapper are read back from app below.
        final Resources resources = InitTest.withConfig(app.getResources(), text, true);
        return new ContextWrapper(app) {
            @Override
            public Resources getResources() {
                return resources;
            }
        };
    }

    @Test
    public void configDefaultsAndRequiredKeys() {
        ThirdSDKSDKInfo info = ThirdSDKSDKConfig.getInstance().initConfig(
                withConfig("app_id=7\ncch_id=8\nmd_id=9\nsdkVersion=1.0.0\n"));
        assertEquals(1, info.getShowSplash());
        assertEquals(1, info.getSplashTime());
        assertEquals(1, info.getShowExit());
        assertEquals(0, info.getLoggerSwitch());
        assertNull(info.getTt_app_id());
        assertEquals("7", ThirdSDKCommonDataConfig.getGameId(app));
        assertEquals("9", ThirdSDKCommonDataConfig.getGameMdId(app));

        // a missing or wrong core key: a toast, nothing stored, the other keys still read
        String[][] faults = {
                {"cch_id=8\nmd_id=9\nsdkVersion=1.0.0", "app_id is null!"},
                {"app_id=2\ncch_id=8\nsdkVersion=1.0.0", "md_id  is null!"},
                {"app_id=2\ncch_id=8\nmd_id=9\nsdkVersion=1.0.1", "sdkVersion is illegal!"}};
        for (String[] fault : faults) {
            // showExit=0 is appended to every faulty config to show that the other keys are still
            // read.
            info = ThirdSDKSDKConfig.getInstance().initConfig(withConfig(fault[0] + "\nshowExit=0\n"));
            assertTrue(driver.lastToast(), driver.lastToast().endsWith(fault[1]));
            assertNull(info.getApp_id());
            assertEquals(0, info.getShowExit());
            // The game id stays "7" from the first valid config, so a faulty config stores
            // nothing.
            assertEquals("7", ThirdSDKCommonDataConfig.getGameId(app));
        }
    }

    @Test
    public void toastsLetGoOfTheScreenThatShowedTheFirst() {
        startDemo();   // its init toast is the SDK's first
        // The screen that showed the first toast is destroyed before the next toast.
        controller.pause().stop().destroy();
        ToastUtils.show(app, "下一条");
        // The later toast's view does not hold the destroyed activity as its context.
        assertNotSame(activity, ShadowToast.getLatestToast().getView().getContext());
    }

    @Test
    public void signAddsTheCommonParametersAndSignsThemSortedWithTheGameKey() throws Exception {
        // Without a wrapper, the app's own assets config supplies 10001, 1, 1 and 1.0.0.
        ThirdSDKSDKConfig.getInstance().initConfig(app);
        ThirdSDKCommonDataConfig.setGameKey(app, "KEY");
        HashMap<String, String> params = new HashMap<>();
        params.put("uname", "甲 b");
        // sign changes the map in place: it adds the common parameters and a sign entry.
        RequestSigner.sign(app, params);
        // sign is removed so the remaining map is exactly what was signed.
        String sign = params.remove("sign");
        assertEquals("10001", params.get("app_id"));
        assertEquals("1", params.get("cch_id"));
        assertEquals("1", params.get("md_id"));
        assertEquals("1.0.0", params.get("sdk_version"));
        assertEquals("android", params.get("platform"));
        // The device id is 32 characters long.
        assertEquals(32, params.get("device_id").length());
        // time is in seconds, not milliseconds, and must be within a minute of now.
        assertTrue(Math.abs(Long.parseLong(params.get("time")) - System.currentTimeMillis() / 1000) < 60);
        // The uname holding a CJK character and a space is signed as is; md5 applies no URL
        // encoding.
        assertEquals(md5(params, "KEY"), sign);

        // the page address carries the same, signed, as its query
        Uri url = Uri.parse(RequestSigner.buildUrl(app, "https://sdk.example/a.html"));
        Map<String, String> query = new HashMap<>();
        for (String name : url.getQueryParameterNames()) {
            query.put(name, url.getQueryParameter(name));
        }
        // 8 = the seven common parameters (app_id, cch_id, md_id, sdk_version, platform,
        // device_id, time) plus sign.
        assertEquals(8, query.size());
        assertEquals(md5(query, "KEY"), query.remove("sign"));
        // The device id is the same in both calls.
        assertEquals(params.get("device_id"), query.get("device_id"));
    }

    /**
     * Builds the expected signature. Keys are sorted by TreeMap, sign is skipped, and key=value
     * pairs are joined with &. The key is appended with no separator, then MD5 is taken over the
     * UTF-8 bytes. For example, {b=2, a=1} with key K hashes "a=1&b=2K". %032x keeps leading zeros
     * so the result is always 32 lowercase hex digits.
     */
    private static String md5(Map<String, String> params, String key) throws Exception {
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> e : new TreeMap<>(params).entrySet()) {
            if (!"sign".equals(e.getKey())) {
                text.append(text.length() > 0 ? "&" : "").append(e.getKey()).append('=').append(e.getValue());
            }
        }
        text.append(key);
        byte[] digest = MessageDigest.getInstance("MD5").digest(text.toString().getBytes(StandardCharsets.UTF_8));
        return String.format("%032x", new BigInteger(1, digest));
    }

    @Test
    public void httpClientTellsSuccessRefusalUnreadableAndTransportFailure() throws Exception {
        // Port 0 lets the system pick a free port, which is read back below.
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws java.io.IOException {
                InputStream in = exchange.getRequestBody();
                // The request body is read to the end before the reply is written.
                while (in.read() != -1) {
                    // the form is not needed
                }
                String path = exchange.getRequestURI().getPath();
                // /ok gives success with data, /refused gives a server error code, and any other
                // path gives HTML that is not JSON.
                String body = path.equals("/ok") ? "{\"code\":200,\"msg\":\"ok\",\"data\":{\"a\":1}}"
                        : path.equals("/refused") ? "{\"code\":1502,\"msg\":\"密码错误\",\"data\":\"\"}"
                        : "<html>busy</html>";
                byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
                exchange.sendResponseHeaders(200, bytes.length);
                OutputStream out = exchange.getResponseBody();
                out.write(bytes);
                out.close();
            }
        });
        http.start();
        // The requests below name sdk.example, yet the test relies on them being sent to this
        // local base.
        System.setProperty("thirdsdk.server", "http://127.0.0.1:" + http.getAddress().getPort());
        try {
            final List<String> results = new ArrayList<>();
            for (String path : new String[]{"/ok", "/refused", "/busy"}) {
                HttpClient.request("https://sdk.example" + path, new HashMap<String, String>(), recorder(results));
                // Requests are made one at a time, each waiting for one more result, so the order
                // of results is fixed.
                int count = results.size() + 1;
                until("reply " + count, () -> results.size() >= count);
            }
            // With the server stopped, the same request can only fail in transport.
            http.stop(0);
            HttpClient.request("https://sdk.example/ok", new HashMap<String, String>(), recorder(results));
            until("transport failure", () -> results.size() >= 4);
            // Expected mapping: success passes the data as a JSON string, and a refusal passes the
            // server's code and msg. An unreadable body becomes PARSE_RESPONSE and an unreachable
            // server becomes NETWORK.
            assertEquals("[success {\"a\":1}, failure 1502 密码错误, failure "
                    + ErrorCode.PARSE_RESPONSE.getCode() + " " + ErrorCode.PARSE_RESPONSE.getMessage()
                    + ", failure " + ErrorCode.NETWORK.getCode() + " " + ErrorCode.NETWORK.getMessage() + "]",
                    results.toString());
        } finally {
            http.stop(0);
        }
    }

    /**
     * Records each callback as one line of text, in arrival order, for the single comparison
     * above.
     */
    private static ApiCallback recorder(final List<String> results) {
        return new ApiCallback() {
            @Override
            public void onSuccess(ThirdSDKHttpResponse response) {
                results.add("success " + response.getData());
            }

            @Override
            public void onFailure(int code, String message) {
                results.add("failure " + code + " " + message);
            }
        };
    }
}
