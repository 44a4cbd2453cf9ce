/*
 * Looks up resource ids by name and type with Resources.getIdentifier, so callers can find views,
 * layouts, drawables, colors, strings and styles without compiled R constants.
 */
package com.brivirix.thirdsdk.framework.util;

import android.content.Context;

/**
 * 按名字查资源 id（资源随游戏打包，所以在游戏的包名下查）。同一种资源的几个方法名做同一件事。
 */
public class ResourceUtils {

    private static int getIdentifier(String name, String type, Context context) {
        // getIdentifier returns 0 when no resource of that name and type exists in the package, so
        // every method here can return 0.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getId(String name, Context context) {
        return getIdentifier(name, "id", context);
    }

    public static int getViewId(String name, Context context) {
        return getId(name, context);
    }

    public static int getLayoutId(String name, Context context) {
        return getIdentifier(name, "layout", context);
    }

    public static int getLayout(String name, Context context) {
        return getLayoutId(name, context);
    }

    public static int getDrawableId(String name, Context context) {
        return getIdentifier(name, "drawable", context);
    }

    public static int getDrawable(String name, Context context) {
        return getDrawableId(name, context);
    }

    public static int getColorId(String name, Context context) {
        return getIdentifier(name, "color", context);
    }

    /**
     * The result is the color's resource id, not a color value.
     */
    public static int getColor(String name, Context context) {
        return getColorId(name, context);
    }

    public static int getStringId(String name, Context context) {
        return getIdentifier(name, "string", context);
    }

    /**
     * The result is the string's resource id, not its text.
     */
    public static int getString(String name, Context context) {
        return getStringId(name, context);
    }

    public static int getStyleId(String name, Context context) {
        return getIdentifier(name, "style", context);
    }
}
