/*
 * Wraps android.util.Log, dropping any message whose key or text is null and, except in
 * debugForced, any message while logging is disabled. The enabled flag is read once from
 * EnvironmentService when this class is first initialized, so later changes to that setting have
 * no effect here.
 */
package com.velvatra.tracker;

import android.util.Log;

import com.velvatra.environment.EnvironmentService;

public class TrackerLogUtils {

    private static boolean enabled = EnvironmentService.getInstance().isLogEnabled();

    private TrackerLogUtils() {

    }

    public static void debug(String key, String logMessage) {
        if (enabled && null != key && null != logMessage) {
            Log.d(key, logMessage);
        }
    }

    /**
     * The start value is subtracted from System.nanoTime, so callers must pass a System.nanoTime
     * reading, not elapsedRealtimeNanos. For example, a start of 1_000_000_000 and a current
     * 1_250_000_000 append "250" (milliseconds) after the thread id and message.
     */
    public static void logElapsed(String key, String logMessage, long elapsedRealtimeNanos) {
        if (enabled && null != key && null != logMessage) {
            Log.i(key, Thread.currentThread().getId() + " - " + logMessage + (System.nanoTime() - elapsedRealtimeNanos) / 1000000L);
        }
    }

    public static void error(String key, String logMessage) {
        if (enabled && null != key && null != logMessage) {
            Log.e(key, logMessage);
        }
    }

    public static void info(String key, String logMessage) {
        if (enabled && null != key && null != logMessage) {
            Log.i(key, logMessage);
        }
    }

    public static void verbose(String key, String logMessage) {
        if (enabled && null != key && null != logMessage) {
            Log.v(key, logMessage);
        }
    }

    public static void warn(String key, String logMessage) {
        if (enabled && null != key && null != logMessage) {
            Log.w(key, logMessage);
        }
    }

    /**
     * Ignores the enabled flag and logs whenever key and message are non-null.
     */
    public static void debugForced(String key, String logMessage) {
        if (null != key && null != logMessage) {
            Log.d(key, logMessage);
        }
    }
}
