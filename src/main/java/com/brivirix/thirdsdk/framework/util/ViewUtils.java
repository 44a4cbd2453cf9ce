/*
 * Applies padding and, optionally, immersive full-screen flags to a window's decor view.
 */
package com.brivirix.thirdsdk.framework.util;

import android.view.View;

/**
 * 窗口 DecorView 的设置
 */
public class ViewUtils {

    /**
     * 设置 decorView 的内边距；fullscreen 时隐藏状态栏和导航栏，内容铺满整个屏幕
     */
    public static void setupDecorView(View decorView, boolean fullscreen, int left, int top, int right, int bottom) {
        // Padding is applied whether or not fullscreen is set.
        decorView.setPadding(left, top, right, bottom);
        if (fullscreen) {
            // The LAYOUT flags lay out content as if the bars were absent, and IMMERSIVE_STICKY
            // lets a swipe show the bars briefly before they hide again. When fullscreen is false,
            // flags that were set earlier are left as they are.
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
    }
}
