/*
 * Formats each message through PrettyFormatStrategy and writes it with android.util.Log at the
 * given priority, under the strategy's tag; one strategy instance serves every call.
 */
package com.brivirix.sdk.libs.logger;

import android.util.Log;

/**
 * 按格式整理后写到 android.util.Log，标签取自格式
 */
public class AndroidLogAdapter implements LogAdapter {

    private final PrettyFormatStrategy formatStrategy;

    public AndroidLogAdapter(PrettyFormatStrategy formatStrategy) {
        this.formatStrategy = formatStrategy;
    }

    @Override
    public void log(int priority, String message) {
        Log.println(priority, formatStrategy.getTag(), formatStrategy.format(message));
    }
}
