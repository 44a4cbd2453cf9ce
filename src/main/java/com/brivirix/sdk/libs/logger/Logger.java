/*
 * Static fan-out: i, w and e tag the message with Log.INFO, WARN or ERROR and pass it unchanged to
 * each added adapter, in the order they were added.
 */
package com.brivirix.sdk.libs.logger;

import android.util.Log;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 日志入口：每条日志交给所有已加入的 LogAdapter，没有加入任何 LogAdapter 时不输出
 */
public final class Logger {

    /**
     * Copy-on-write, so an adapter added from another thread never disturbs a loop already
     * running; that loop keeps the list it started with.
     */
    private static final List<LogAdapter> LOG_ADAPTERS = new CopyOnWriteArrayList<>();

    private Logger() {
    }

    public static void addLogAdapter(LogAdapter adapter) {
        LOG_ADAPTERS.add(adapter);
    }

    public static void i(String message) {
        log(Log.INFO, message);
    }

    public static void w(String message) {
        log(Log.WARN, message);
    }

    public static void e(String message) {
        log(Log.ERROR, message);
    }

    private static void log(int priority, String message) {
        for (LogAdapter adapter : LOG_ADAPTERS) {
            adapter.log(priority, message);
        }
    }
}
