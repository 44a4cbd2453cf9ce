package com.brivirix.thirdsdk.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;

import com.brivirix.thirdsdk.SdkTestBase;
import com.brivirix.thirdsdk.framework.bean.ThirdSDKSDKInfo;
import com.brivirix.thirdsdk.sdk.ThirdSDK;

import org.junit.Test;
import org.robolectric.Robolectric;

/** ThirdSDK's getters, as a game calls them. */
public class ThirdSDKGettersTest extends SdkTestBase {

    @Test
    public void gettersWorkBeforeInitAndTheH5UrlFollowsTheInitReply() {
        // A game activity that has not called init.
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        ThirdSDK sdk = ThirdSDK.getInstance();
        ThirdSDKSDKInfo info = sdk.getSdkInfo(game);
        assertEquals("10001", info.getApp_id());
        assertEquals("1", info.getCch_id());
        assertEquals("1", info.getMd_id());
        assertEquals("1.0.0", info.getSdkVersion());
        String deviceId = sdk.getSdkDeviceId(game);
        assertFalse(deviceId.isEmpty());
        // What the platform gives an app today: a fixed MAC, and no IMEI ("" where it refuses).
        assertEquals("02:00:00:00:00:00", sdk.getSdkMac(game));
        assertEquals("", sdk.getSdkIMEI(game));
        assertEquals("https://3rd-sy.vendor.example/sdk/sdk_enter.html", sdk.getH5SDKUrl());

        startDemo();
        assertEquals(server.getBaseUrl() + "/sdk/sdk_enter.html", sdk.getH5SDKUrl());
        // The device id is made once and kept.
        assertEquals(deviceId, sdk.getSdkDeviceId(activity));
    }
}
