package com.brivirix.thirdsdk.floating;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;

import com.brivirix.thirdsdk.framework.util.WindowUtils;

/**
 * Holds at most one float button in static fields. show does nothing while a button exists, and
 * hide clears it so the next show builds a new one.
 */
public class FloatWindowManager {
    private static WindowManager windowManager;
    private static FloatButton floatButton;
    private static LayoutParams layoutParams;

    public static void show(Context appContext) {
        WindowManager windowManager = getWindowManager(appContext);
        if (floatButton == null) {
            floatButton = new FloatButton(appContext);
            // The params are built once and kept after hide. FloatButton moves the window by
            // writing into this same object, so a re-shown button opens at its last position.
            if (layoutParams == null) {
                layoutParams = new LayoutParams();
                // 普通的 Activity 使用的是 {@link LayoutParams#TYPE_APPLICATION}
                layoutParams.type = LayoutParams.LAST_APPLICATION_WINDOW;
                // 窗口不会获取焦点, 窗口外的触摸事件交给后面的窗口处理, 并且窗口在整个屏幕范围内布局
                layoutParams.flags = LayoutParams.FLAG_NOT_FOCUSABLE | LayoutParams.FLAG_NOT_TOUCH_MODAL
                        | LayoutParams.FLAG_LAYOUT_IN_SCREEN;
                // 设置显示的格式为 {@link PixelFormat#RGBA_8888}
                layoutParams.format = PixelFormat.RGBA_8888;
                layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
                // These static sizes are filled in by the FloatButton constructor, so the button
                // must be created first.
                layoutParams.width = FloatButton.width;
                layoutParams.height = FloatButton.height;
                layoutParams.x = 0;
                layoutParams.y = 0;
                WindowUtils.adjustLayoutParams(layoutParams);
            }
            // The kept params follow the current host: its fullscreen state, and its token, which
            // the host's window manager fills in on addView.
            layoutParams.flags &= ~LayoutParams.FLAG_FULLSCREEN;
            if (appContext instanceof Activity) {
                // 宿主Activity全屏时，悬浮窗也全屏
                layoutParams.flags |= ((Activity) appContext).getWindow().getAttributes().flags & LayoutParams.FLAG_FULLSCREEN;
            }
            layoutParams.token = null;
            floatButton.setParams(layoutParams);
            windowManager.addView(floatButton, layoutParams);
        }
    }

    public static void hide(Context appContext) {
        if (floatButton != null) {
            WindowManager windowManager = getWindowManager(appContext);
            windowManager.removeView(floatButton);
            floatButton = null;
        }
    }

    private static WindowManager getWindowManager(Context appContext) {
        if (windowManager == null || floatButton == null) {
            // A new button takes the window manager of the context it is shown over; hide removes
            // it through the same one.
            windowManager = (WindowManager) appContext.getSystemService(Context.WINDOW_SERVICE);
        }
        return windowManager;
    }
}
