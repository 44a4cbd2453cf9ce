/*
 * Shows short or long toasts through one shared static Toast whose view is inflated from the
 * thirdsdk_layout_toast layout; each call sets new text and shows that same instance again.
 * ensureToast builds the instance on first use and records the platform's default gravity and Y
 * offset. Because of that, show and showLong restore the default position after showWithGravity
 * has moved the toast.
 */
package com.brivirix.thirdsdk.framework.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

public class ToastUtils {

    private static Toast toast;
    private static int defaultGravity;
    private static int defaultYOffset;

    private ToastUtils() {
        throw new UnsupportedOperationException("cannot be instantiated");
    }

    public static void show(Context context, CharSequence message) {
        showWithDuration(context, message, Toast.LENGTH_SHORT);
    }

    public static void showLong(Context context, CharSequence message) {
        showWithDuration(context, message, Toast.LENGTH_LONG);
    }

    private static void showWithDuration(Context context, CharSequence message, int duration) {
        ensureToast(context, duration);

        final View view = toast.getView();
        // The toast layout must contain the view found under this name, or tvContent is null and
        // setText fails.
        TextView tvContent = view.findViewById(ResourceUtils.getViewId("thirdsdk_tv_content", context));
        tvContent.setText(message);

        // The duration given to makeText applies only when the toast is first created, so it is
        // set again on every call.
        toast.setDuration(duration);
        toast.setGravity(defaultGravity, 0, defaultYOffset);
        toast.show();
    }

    public static void showWithGravity(Context context, CharSequence message, int duration, int gravity, int xOffset, int yOffset) {
        ensureToast(context, duration);

        final View view = toast.getView();
        TextView tvContent = view.findViewById(ResourceUtils.getViewId("thirdsdk_tv_content", context));
        tvContent.setText(message);

        toast.setDuration(duration);
        toast.setGravity(gravity, xOffset, yOffset);
        toast.show();
    }

    private static void ensureToast(Context context, int duration) {
        if (toast == null) {
            // the toast outlives the screen that shows it first
            context = context.getApplicationContext();
            toast = Toast.makeText(context, null, duration);
            defaultGravity = toast.getGravity();
            defaultYOffset = toast.getYOffset();

            View view = LayoutInflater.from(context).inflate(
                    ResourceUtils.getLayoutId("thirdsdk_layout_toast", context), null);
            toast.setView(view);
        }
    }
}
