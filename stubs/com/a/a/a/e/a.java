/*
 * Stand-in for the analytics SDK that the comments call 头条 (ByteDance), shipped obfuscated as
 * com.a.a.a.*; no registry serves it. Only the call shapes that sdk.SdkController uses, each of which
 * logs itself and its arguments with android.util.Log (tag "TTStub"). Nothing is sent anywhere.
 */
package com.a.a.a.e;

import android.util.Log;

import org.json.JSONObject;

/**
 * 头条自定义事件
 */
public class a {

    /** 上报事件 */
    public static void a(String event, JSONObject params) {
        Log.i("TTStub", "e.a.a(event=" + event + ", params=" + params + ")");
    }
}
