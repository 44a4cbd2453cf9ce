/*
 * Follows the SDK through the activity lifecycle with a fake gyroscope. Init registers
 * SdkController as a sensor listener. Login requests report a snapshot of the turn since the first
 * sample, and login unregisters the listener. Pause, stop and resume remove and restore the float
 * window. After a switch logs out, a resume samples again and another report goes out.
 */
package com.brivirix.thirdsdk.demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import com.brivirix.thirdsdk.SdkTestBase;
import com.brivirix.thirdsdk.framework.constant.UrlConfig;
import com.brivirix.thirdsdk.sdk.SdkController;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import java.util.List;
import java.util.Map;

public class LifecycleTest extends SdkTestBase {

    private Sensor gyroscope;
    private ShadowSensorManager sensors;

    @Test
    public void lifecycleDrivesFloatButtonGyroscopeAndAnalytics() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        // The gyroscope is added to the shadow sensor manager so that the SDK's registration finds
        // a sensor to listen to.
        gyroscope = ShadowSensor.newInstance(Sensor.TYPE_GYROSCOPE);
        sensors = shadowOf((SensorManager) activity.getSystemService(Context.SENSOR_SERVICE));
        sensors.addSensor(gyroscope);
        awaitToast("SDK初始化成功！");
        SdkController sdk = SdkController.getInstance();
        // Init registers the controller itself as the sensor listener.
        assertTrue(sensors.hasListener(sdk));   // registered by init
        assertTrue(InitTest.logs().contains("d.a(onResume"));

        // first sample: the baseline; a login request asks for a snapshot against it
        turn(1f, 2f, 3f);
        driver.tap("userLogin");
        // This second sample is the one a snapshot is taken from against the baseline.
        turn(1.5f, 2f, 2f);
        awaitSensorReports(1);
        driver.waitFor(600);
        driver.tap("userLogin");   // reports the snapshot taken above
        List<Map<String, String>> reports = awaitSensorReports(2);
        // The reported values are baseline minus snapshot: 1 - 1.5 = -0.5, 2 - 2 = 0 and 3 - 2 =
        // 1, each printed with six decimals.
        assertEquals("-0.500000|0.000000|1.000000", reports.get(1).get("xyz"));

        driver.tap("thirdsdk_ctv_login_agree");
        driver.tap("thirdsdk_tv_login_visitor");
        awaitToast("SDK登录成功");
        assertFalse(sensors.hasListener(sdk));   // logged in: sampling stops
        assertNotNull(driver.find("thirdsdk_ll_small_window"));

        controller.pause();
        assertTrue(InitTest.logs().contains("d.b(onPause"));
        controller.stop();
        // Stopping the activity takes down the float window; the restart and resume below bring it
        // back.
        assertNull(driver.find("thirdsdk_ll_small_window"));
        controller.restart().resume();
        driver.settle();
        assertNotNull(driver.find("thirdsdk_ll_small_window"));
        assertFalse(sensors.hasListener(sdk));   // still logged in

        // switching logs out; the next resume samples again and a switch reports
        driver.tap("userSwitch");
        controller.pause().stop();
        controller.restart().resume();
        // The switch logged out, so the resume registers the listener again.
        assertTrue(sensors.hasListener(sdk));
        driver.waitFor(600);
        driver.tap("userSwitch");
        awaitSensorReports(3);
    }

    private void turn(float x, float y, float z) {
        // All events share timestamp 1; only the values differ between samples.
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(gyroscope).setValues(new float[]{x, y, z}).setTimestamp(1).build());
    }

    /** The report goes out from a timer 200 ms after the request, on the clock of the machine. */
    private List<Map<String, String>> awaitSensorReports(int count) {
        // Reports are sent on a real timer, so the test polls until the count is reached.
        until(count + " sensor reports", () -> server.received(UrlConfig.URL_XYZ_COLLECT).size() >= count);
        List<Map<String, String>> reports = server.received(UrlConfig.URL_XYZ_COLLECT);
        // Exactly the expected count is required, so an extra report also fails the test.
        assertEquals(count, reports.size());
        return reports;
    }
}
