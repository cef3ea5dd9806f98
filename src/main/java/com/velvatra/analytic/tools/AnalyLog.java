/*
 * Sends analytic log lines to android.util.Log, gated by one static flag that is read once from
 * EnvironmentService when the class loads. The level methods (debug, info, warn, error, verbose,
 * infoWithElapsedTime) write nothing when the flag is off or when tag or msg is null. debugAlways
 * skips the flag check but still drops null arguments.
 */
package com.velvatra.analytic.tools;

import android.util.Log;

import com.bx.soraka.trace.core.AppMethodBeat;
import com.velvatra.environment.EnvironmentService;

/**
 * Describe:  打点日志工具类
 */
public class AnalyLog {
    /**
     * 日志打印的使能
     * true，output 输出日志信息；false，关闭日志信息
     */
    private static boolean enabled;

    static {
        AppMethodBeat.i(32076);
        // Read once at class load, so a later change to the environment setting is not seen here;
        // afterwards only enable() changes the flag.
        enabled = EnvironmentService.getInstance().isLogEnabled();
        AppMethodBeat.o(32076);
    }

    private AnalyLog() {
    }

    public static boolean isEnabled() {
        return enabled;
    }

    /**
     * Turns logging on for every later call; no method in this class sets the flag back to false.
     */
    public static void enable() {
        enabled = true;
    }

    public static void debug(String tag, String msg) {
        AppMethodBeat.i(32066);
        if (enabled && tag != null && msg != null) {
            Log.d(tag, msg);
        }
        AppMethodBeat.o(32066);
    }

    /**
     * time must be an earlier System.nanoTime() reading. The elapsed nanoseconds become whole
     * milliseconds by integer division and are appended right after msg with no separator, and the
     * line starts with the thread id. Example: thread 7, msg "load", start taken 12,700,000 ns
     * earlier gives "7 - load12".
     */
    public static void infoWithElapsedTime(String tag, String msg, long time) {
        AppMethodBeat.i(32067);
        if (enabled && tag != null && msg != null) {
            Log.i(tag, Thread.currentThread().getId() + " - " + msg + (System.nanoTime() - time)
                    / 1000000L);
        }
        AppMethodBeat.o(32067);
    }

    public static void error(String tag, String msg) {
        AppMethodBeat.i(32068);
        if (enabled && tag != null && msg != null) {
            Log.e(tag, msg);
        }
        AppMethodBeat.o(32068);
    }

    public static void info(String tag, String msg) {
        AppMethodBeat.i(32069);
        if (enabled && tag != null && msg != null) {
            Log.i(tag, msg);
        }
        AppMethodBeat.o(32069);
    }

    public static void verbose(String tag, String msg) {
        AppMethodBeat.i(32071);
        if (enabled && tag != null && msg != null) {
            Log.v(tag, msg);
        }
        AppMethodBeat.o(32071);
    }

    public static void warn(String tag, String msg) {
        AppMethodBeat.i(32073);
        if (enabled && tag != null && msg != null) {
            Log.w(tag, msg);
        }
        AppMethodBeat.o(32073);
    }

    /**
     * Same null checks as debug, but it logs even while the flag is off.
     */
    public static void debugAlways(String tag, String msg) {
        AppMethodBeat.i(32075);
        if (tag != null && msg != null) {
            Log.d(tag, msg);
        }
        AppMethodBeat.o(32075);
    }
}
