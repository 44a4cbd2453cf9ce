/*
 * Sets how a window's layout parameters treat the display cutout, and changes them only on Android
 * 9 (API 28) and later, where that field exists.
 */
package com.brivirix.thirdsdk.framework.util;

import android.os.Build;
import android.view.WindowManager;

/**
 * 悬浮窗参数按系统版本调整
 */
public class WindowUtils {

    /**
     * 窗口类型保持调用方给的应用窗口类型（挂在宿主 Activity 上，无需悬浮窗权限）。
     * 9.0 起允许窗口铺进刘海区，窗口坐标与触摸的屏幕坐标一致，拖动时按钮跟得上手指。
     */
    public static void adjustLayoutParams(WindowManager.LayoutParams params) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            params.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        }
    }
}
