/*
 * Events the game's Activity forwards to the SDK: the standard lifecycle steps plus back press,
 * activity results, new intents and configuration changes. Each method receives the forwarding
 * activity itself, so an implementation acts on whichever activity sent the event.
 */
package com.brivirix.thirdsdk.framework.callback;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;

/**
 * 游戏 Activity 转给 SDK 的生命周期事件
 */
public interface ThirdSDKGameLifeCycle {

    void onCreate(Activity activity);

    void onStart(Activity activity);

    void onReStart(Activity activity);

    void onResume(Activity activity);

    void onPause(Activity activity);

    void onStop(Activity activity);

    void onDestroy(Activity activity);

    void onBackPressed(Activity activity);

    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    void onNewIntent(Activity activity, Intent intent);

    void onConfigurationChanged(Activity activity, Configuration newConfiguration);
}
