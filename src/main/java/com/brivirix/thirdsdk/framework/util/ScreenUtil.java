/*
 * Reports the display width and height in pixels from the Context's DisplayMetrics, read fresh on
 * every call with nothing cached.
 */
package com.brivirix.thirdsdk.framework.util;

import android.content.Context;

/**
 * 屏幕宽高（像素），随横竖屏变化
 */
public class ScreenUtil {

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
