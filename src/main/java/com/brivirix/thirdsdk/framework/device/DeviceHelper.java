/*
 * A singleton that supplies device identifiers: a generated id kept in the SDK's preferences file,
 * and the Wi-Fi MAC and IMEI read from system services. Both hardware getters catch every
 * exception and return "" instead, so callers always receive a non-null string.
 */
package com.brivirix.thirdsdk.framework.device;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.brivirix.thirdsdk.framework.constant.ConstantKeys;
import com.brivirix.thirdsdk.framework.util.UuidUtils;

/**
 * 设备信息：SDK 设备id、MAC、IMEI
 */
public class DeviceHelper {

    private static volatile DeviceHelper instance;

    public static DeviceHelper getInstance() {
        if (instance == null) {
            synchronized (DeviceHelper.class) {
                if (instance == null) {
                    instance = new DeviceHelper();
                }
            }
        }
        return instance;
    }

    private DeviceHelper() {
    }

    /**
     * SDK 设备id：首次调用时生成并保存（ConstantKeys.SDK_ID），以后都返回同一个值
     */
    public synchronized String getDeviceId(Context context) {
        // The method is synchronized, so concurrent first calls cannot each generate and store a
        // different id. Clearing the app's data removes the key, and a new id is then generated.
        SharedPreferences preferences = context.getSharedPreferences(ConstantKeys.PREF_NAME, Context.MODE_PRIVATE);
        String deviceId = preferences.getString(ConstantKeys.SDK_ID, "");
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = UuidUtils.generateUuid();
            // apply updates the in-memory value at once, so later calls return this id even before
            // the disk write completes.
            preferences.edit().putString(ConstantKeys.SDK_ID, deviceId).apply();
        }
        return deviceId;
    }

    /**
     * WLAN 的 MAC 地址，系统不给时为 ""
     */
    @SuppressLint("HardwareIds")
    public String getMac(Activity activity) {
        try {
            WifiManager wifiManager = (WifiManager) activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            String mac = wifiManager.getConnectionInfo().getMacAddress();
            // null becomes ""; any other value is returned exactly as the system gave it.
            return mac == null ? "" : mac;
        } catch (Exception e) {
            // 无 WLAN、无权限
            return "";
        }
    }

    /**
     * IMEI，系统不给（无 READ_PHONE_STATE 权限、Android 10 起的限制、无电话模块）时为 ""
     */
    @SuppressLint({"HardwareIds", "MissingPermission"})
    public String getImei(Activity activity) {
        try {
            TelephonyManager telephonyManager = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
            // Without the phone-state permission this call throws SecurityException, which the
            // catch also turns into "".
            String imei = telephonyManager.getDeviceId();
            return imei == null ? "" : imei;
        } catch (Exception e) {
            return "";
        }
    }
}
