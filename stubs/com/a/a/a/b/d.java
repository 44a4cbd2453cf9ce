/*
 * Stand-in for the analytics SDK that the comments call 头条 (ByteDance), shipped obfuscated as
 * com.a.a.a.*; no registry serves it. Only the call shapes that sdk.SdkController uses, each of which
 * logs itself and its arguments with android.util.Log (tag "TTStub"). Nothing is sent anywhere.
 */
package com.a.a.a.b;

import android.app.Activity;
import android.util.Log;

/**
 * 头条入口：初始化、生命周期、用户id
 */
public class d {

    /** 初始化 */
    public static void a(c config) {
        Log.i("TTStub", "d.a(" + config + ")");
    }

    /** onResume */
    public static void a(Activity activity) {
        Log.i("TTStub", "d.a(onResume activity=" + activity + ")");
    }

    /** 设置用户唯一id，null 清除 */
    public static void b(String userUniqueId) {
        Log.i("TTStub", "d.b(userUniqueId=" + userUniqueId + ")");
    }

    /** onPause */
    public static void b(Activity activity) {
        Log.i("TTStub", "d.b(onPause activity=" + activity + ")");
    }
}
