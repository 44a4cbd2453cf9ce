/*
 * Stand-in for the analytics SDK that the comments call 头条 (ByteDance), shipped obfuscated as
 * com.a.a.a.*; no registry serves it. Only the call shapes that sdk.SdkController uses, each of which
 * logs itself and its arguments with android.util.Log (tag "TTStub"). Nothing is sent anywhere.
 */
package com.a.a.a.b;

import android.app.Activity;
import android.util.Log;

/**
 * 头条初始化配置的构建器：g.a(activity).a(应用名).b(渠道).a(应用id).a()
 */
public class g {

    private final Activity activity;
    private String appName;
    private String channel;
    private int appId;

    private g(Activity activity) {
        this.activity = activity;
    }

    public static g a(Activity activity) {
        Log.i("TTStub", "g.a(activity=" + activity + ")");
        return new g(activity);
    }

    /** 应用的名字 */
    public g a(String appName) {
        Log.i("TTStub", "g.a(appName=" + appName + ")");
        this.appName = appName;
        return this;
    }

    /** 应用的分发渠道 */
    public g b(String channel) {
        Log.i("TTStub", "g.b(channel=" + channel + ")");
        this.channel = channel;
        return this;
    }

    /** 应用在字节跳动平台的 id */
    public g a(int appId) {
        Log.i("TTStub", "g.a(appId=" + appId + ")");
        this.appId = appId;
        return this;
    }

    /** 构建配置 */
    public c a() {
        c config = new c(activity, appName, channel, appId);
        Log.i("TTStub", "g.a() -> " + config);
        return config;
    }
}
