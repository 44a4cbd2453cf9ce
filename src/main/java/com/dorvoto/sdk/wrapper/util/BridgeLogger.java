/*
 * Sends each message at debug level under one fixed tag, so all bridge messages can be filtered
 * together.
 */
package com.dorvoto.sdk.wrapper.util;

import android.util.Log;

/**
 * 网页桥的调试日志，写到 android.util.Log
 */
public class BridgeLogger {

    private static final String TAG = "BridgeLogger";

    public static void log(String msg) {
        Log.d(TAG, msg);
    }
}
