/*
 * Stand-in for the analytics SDK that the comments call 头条 (ByteDance), shipped obfuscated as
 * com.a.a.a.*; no registry serves it. Only the call shapes that sdk.SdkController uses, each of which
 * logs itself and its arguments with android.util.Log (tag "TTStub"). Nothing is sent anywhere.
 */
package com.a.a.a.b;

import android.app.Activity;

/**
 * 头条初始化配置，由构建器 g 生成，交给 d.a(c)
 */
public class c {

    private final Activity activity;
    private final String appName;
    private final String channel;
    private final int appId;

    c(Activity activity, String appName, String channel, int appId) {
        this.activity = activity;
        this.appName = appName;
        this.channel = channel;
        this.appId = appId;
    }

    @Override
    public String toString() {
        return "config{activity=" + activity + ", appName=" + appName + ", channel=" + channel + ", appId=" + appId + "}";
    }
}
