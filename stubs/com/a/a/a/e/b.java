/*
 * Stand-in for the analytics SDK that the comments call 头条 (ByteDance), shipped obfuscated as
 * com.a.a.a.*; no registry serves it. Only the call shapes that sdk.SdkController uses, each of which
 * logs itself and its arguments with android.util.Log (tag "TTStub"). Nothing is sent anywhere.
 */
package com.a.a.a.e;

import android.util.Log;

/**
 * 头条预置事件：注册、升级、购买
 */
public class b {

    /** 注册 */
    public static void b(String method, boolean success) {
        Log.i("TTStub", "e.b.b(register method=" + method + ", success=" + success + ")");
    }

    /** 升级 */
    public static void a(int level) {
        Log.i("TTStub", "e.b.a(level=" + level + ")");
    }

    /** 购买 */
    public static void a(String contentType, String contentName, String contentId, int contentNumber,
                         String paymentChannel, String currency, boolean success, int amount) {
        Log.i("TTStub", "e.b.a(purchase contentType=" + contentType + ", contentName=" + contentName
                + ", contentId=" + contentId + ", contentNumber=" + contentNumber
                + ", paymentChannel=" + paymentChannel + ", currency=" + currency
                + ", success=" + success + ", amount=" + amount + ")");
    }
}
