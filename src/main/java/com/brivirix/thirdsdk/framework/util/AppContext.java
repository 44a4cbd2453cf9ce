/*
 * Keeps one process-wide application Context for code that has none of its own. init must run
 * before any get call, which throws otherwise.
 */
package com.brivirix.thirdsdk.framework.util;

import android.annotation.SuppressLint;
import android.content.Context;

public final class AppContext {

    @SuppressLint("StaticFieldLeak")
    private static Context context;

    private AppContext() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    public static void init(Context context) {
        // Storing the application context rather than the passed one keeps an Activity from being
        // held by the static field.
        AppContext.context = context.getApplicationContext();
    }

    public static Context get() {
        if (context == null)
            throw new NullPointerException("u should init first");
        return context;
    }
}
