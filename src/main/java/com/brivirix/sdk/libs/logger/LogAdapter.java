package com.brivirix.sdk.libs.logger;

/**
 * 日志的去处，用 Logger.addLogAdapter 加入
 */
public interface LogAdapter {

    /**
     * priority 取 android.util.Log 的级别
     */
    void log(int priority, String message);
}
