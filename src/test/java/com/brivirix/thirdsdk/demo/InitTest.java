/*
 * Covers SDK start-up from the demo activity: the splash delay, the init request and the reply's
 * addresses, and the device and event reports. It also covers retries against an unreachable
 * server, calls made before init succeeds, and a game with no sdk_config.ini. logs() and
 * withConfig are public helpers that other tests reuse. withConfig builds Resources whose assets
 * come from a temporary zip, so a test can choose what sdk_config.ini holds or leave it out.
 */
package com.brivirix.thirdsdk.demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.res.AssetManager;
import android.content.res.Resources;

import com.brivirix.thirdsdk.SdkTestBase;
import com.brivirix.thirdsdk.framework.constant.UrlConfig;
import com.brivirix.thirdsdk.framework.mvp.view.splash.SplashDialog;
import com.brivirix.thirdsdk.sdk.ThirdSDK;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class InitTest extends SdkTestBase {

    /** Every log line written so far (the SDK's Logger and the analytics stand-in's). */
    public static String logs() {
        // Each entry becomes "tag: message" on its own line, so callers can search the whole log
        // with contains.
        StringBuilder all = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            all.append(item.tag).append(": ").append(item.msg).append('\n');
        }
        return all.toString();
    }

    @Test
    public void initShowsSplashThenAsksTheServerAndStartsAnalytics() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        assertTrue(ShadowDialog.getLatestDialog() instanceof SplashDialog);
        driver.waitFor(1500);
        // At 1500 ms the splash is still up, so no init request has gone out yet.
        assertTrue(server.received(UrlConfig.URL_INIT).isEmpty());   // splashTime=2000

        awaitToast("SDK初始化成功！");
        Map<String, String> init = server.received(UrlConfig.URL_INIT).get(0);
        assertEquals("10001", init.get("app_id"));
        assertNotNull(init.get("sign"));
        // the reply's addresses are applied: the server's own address for login
        assertEquals(server.getBaseUrl() + "/v1/login", UrlConfig.URL_LOGIN);
        // device report and the init events (sent as the toast shows: awaited)
        until("init events", () -> events().contains("init_success")
                && server.received(UrlConfig.URL_DEVICE_COLLECT).size() == 1);
        assertTrue(events().contains("init"));
        // tt_* set in sdk_config.ini: the analytics stand-in is initialised with them
        assertTrue(logs(), logs().contains("appName=thirdsdk_demo, channel=demo, appId=100001}"));
    }

    @Test
    public void failedInitIsRetriedTwiceThenUsesTheBundledData() {
        // Port 1 on the loopback address has no listener here, so every init request fails until
        // the bundled data is used.
        System.setProperty("thirdsdk.server", "http://127.0.0.1:1");   // nothing listens there
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        // after the splash the first request fails; retries come 1 s and 2 s later
        until("first retry", () -> logs().contains("retryTime --> 1"));
        assertFalse(driver.toasts().contains("SDK初始化成功！"));
        // The second retry comes only after the first, so it must not be logged yet.
        assertFalse(logs().contains("retryTime --> 2"));

        awaitToast("SDK初始化成功！");
        assertTrue(logs().contains("retryTime --> 2"));
        // The login address now comes from the bundled data, not the unreachable server.
        assertEquals("https://3rd-sy.vendor.example/v1/login", UrlConfig.URL_LOGIN);
    }

    @Test
    public void callsBeforeInitSucceededInitAgainAndTooFastInitIsRefused() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        // two taps while still behind the splash
        driver.require("userLogin").performClick();
        driver.require("userLogin").performClick();
        assertEquals("[SDK未初始化，正在重新初始化！, SDK未初始化，正在重新初始化！, init fail.api call too fast!]",
                driver.toasts().toString());
        awaitToast("SDK初始化成功！");

        // The login dialog only appears once the splash is gone.
        driver.waitFor(2000);   // the splash ends
        driver.tap("userLogin");
        assertNotNull(driver.find("thirdsdk_tv_login_visitor"));
    }

    /** A game activity whose assets lack sdk_config.ini. */
    public static class NoConfigActivity extends Activity {
        /**
         * Null until the test sets it; until then the activity's own resources are returned.
         */
        private Resources resources;

        @Override
        public Resources getResources() {
            return resources != null ? resources : super.getResources();
        }
    }

    @Test
    public void missingConfigReportsInitFail() {
        NoConfigActivity game = Robolectric.buildActivity(NoConfigActivity.class).setup().get();
        // With null text and keepApp false, the assets hold neither the app's packages nor an
        // sdk_config.ini.
        game.resources = withConfig(game.getResources(), null, false);
        final List<String> fails = new ArrayList<>();
        ThirdSDK.getInstance().init(game, "YOUR_APP_KEY", new ExitTest.RecordingListener() {
            @Override
            public void onInitFail(String msg) {
                fails.add(msg);
            }
        });
        driver.waitFor(500);
        // Init fails locally with the config message, before any request is made.
        assertEquals("[初始化失败，请检查sdk_config.ini相关配置！]", fails.toString());
        assertTrue(server.received(UrlConfig.URL_INIT).isEmpty());
    }

    private List<String> events() {
        List<String> events = new ArrayList<>();
        // Each recorded dot-collect post carries one event name.
        for (Map<String, String> p : server.received(UrlConfig.URL_DOT_COLLECT)) {
            events.add(p.get("event"));
        }
        return events;
    }

    /**
     * Resources over these resources' own packages (none when keepApp is false) and a zip holding
     * assets/sdk_config.ini with this text (no such file when null), which wins over the app's.
     */
    public static Resources withConfig(Resources real, String configText, boolean keepApp) {
        try {
            // The zip is written to a temporary file because loadFromPath takes a file path.
            File zip = File.createTempFile("assets", ".zip");
            zip.deleteOnExit();
            try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
                // With no config text, an unrelated entry is written instead, so the zip still has
                // content but no sdk_config.ini.
                out.putNextEntry(new ZipEntry(configText == null ? "assets/other.txt" : "assets/sdk_config.ini"));
                out.write((configText == null ? "" : configText).getBytes("ISO-8859-1"));
                out.closeEntry();
            }
            Class<?> apkType = Class.forName("android.content.res.ApkAssets");
            // getApkAssets is called by reflection to copy the app's own packages when keepApp is
            // true; otherwise the list starts empty.
            Object[] own = keepApp ? (Object[]) AssetManager.class.getMethod("getApkAssets").invoke(real.getAssets()) : new Object[0];
            // One slot longer than the kept list, so the zip is placed last, after the app's
            // packages.
            Object apks = Array.newInstance(apkType, own.length + 1);
            System.arraycopy(own, 0, apks, 0, own.length);
            Array.set(apks, own.length, apkType.getMethod("loadFromPath", String.class).invoke(null, zip.getPath()));
            AssetManager assets = AssetManager.class.getDeclaredConstructor().newInstance();
            // setApkAssets is also reached by reflection; it takes the array's exact runtime type,
            // so apks.getClass() is passed.
            AssetManager.class.getMethod("setApkAssets", apks.getClass(), boolean.class).invoke(assets, apks, true);
            return new Resources(assets, real.getDisplayMetrics(), real.getConfiguration());
        } catch (Exception e) {
            // Any reflective or I/O failure is rethrown unchecked, so callers need no throws
            // clause.
            throw new IllegalStateException(e);
        }
    }
}
