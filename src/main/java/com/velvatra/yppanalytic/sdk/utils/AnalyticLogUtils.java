/*
 * Thin wrappers over android.util.Log for the analytics code. Whether anything is logged is
 * decided once, in the static initializer, from EnvironmentService.isLogEnabled. Every method
 * except logDebugAlways obeys that flag, and all of them skip calls with a null tag or message.
 * logTiming prefixes the current thread id and appends the milliseconds since a System.nanoTime
 * start value.
 */
package com.velvatra.yppanalytic.sdk.utils;

import android.util.Log;

import com.bx.soraka.trace.core.AppMethodBeat;
import com.velvatra.environment.EnvironmentService;

public class AnalyticLogUtils {

    /**
     * Set once at class load, so a later change to the environment's log setting has no effect.
     */
    private static boolean enabled;

    static {
        AppMethodBeat.i(33477);
        enabled = EnvironmentService.getInstance().isLogEnabled();
        AppMethodBeat.o(33477);
    }

    private AnalyticLogUtils() {
    }

    public static void logDebug(String source, String msg) {
        AppMethodBeat.i(33466);
        if (enabled && source != null && msg != null) {
            Log.d(source, msg);
        }
        AppMethodBeat.o(33466);
    }

    /**
     * Logs the message followed by the milliseconds elapsed since nanoStart.
     *
     * @param source    The tag of the log.
     * @param msg       The message.
     * @param nanoStart The start of nanosecond timer;
     */
    public static void logTiming(String source, String msg, long nanoStart) {
        AppMethodBeat.i(33468);
        if (enabled && source != null && msg != null) {
            // Elapsed nanoseconds are divided by 1,000,000 with integer division, and no separator
            // is added after msg. For example, 12,345,678 ns on thread 7 with msg "took " logs "7
            // - took 12".
            Log.i(source, Thread.currentThread().getId() + " - " + msg + (System.nanoTime() - nanoStart) / 1000000);
        }
        AppMethodBeat.o(33468);
    }

    public static void logError(String source, String msg) {
        AppMethodBeat.i(33470);
        if (enabled && source != null && msg != null) {
            Log.e(source, msg);
        }
        AppMethodBeat.o(33470);
    }

    public static void logInfo(String source, String msg) {
        AppMethodBeat.i(33471);
        if (enabled && source != null && msg != null) {
            Log.i(source, msg);
        }
        AppMethodBeat.o(33471);
    }

    public static void logVerbose(String source, String msg) {
        AppMethodBeat.i(33473);
        if (enabled && source != null && msg != null) {
            Log.v(source, msg);
        }
        AppMethodBeat.o(33473);
    }

    public static void logWarn(String source, String msg) {
        AppMethodBeat.i(33475);
        if (enabled && source != null && msg != null) {
            Log.w(source, msg);
        }
        AppMethodBeat.o(33475);
    }

    /**
     * Logs even when logging is disabled, but still drops calls with a null tag or message.
     */
    public static void logDebugAlways(String source, String msg) {
        AppMethodBeat.i(33476);
        if (source != null && msg != null) {
            Log.d(source, msg);
        }
        AppMethodBeat.o(33476);
    }

}
