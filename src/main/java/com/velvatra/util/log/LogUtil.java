/*
 * Static logging front end that forwards to one ILog, a LogImpl created in the static initializer.
 * Single-argument methods use the shared default tag, "APP" until setTag changes it. verbose,
 * debug, info and warn write only when CommonModule.isDebuggable() is true, while the error
 * overloads and verboseUnchecked always write. The short aliases d, i, e and log route to debug,
 * info and error and keep the same gating.
 */
package com.velvatra.util.log;

import android.util.Log;

import com.bx.soraka.trace.core.AppMethodBeat;
import com.velvatra.commonlib.utils.CommonModule;
import com.velvatra.commonlib.utils.log.ILog;
import com.velvatra.commonlib.utils.log.LogImpl;

public class LogUtil {

    private static String tag;

    private static ILog logger;

    static {
        AppMethodBeat.i(34854);
        tag = "APP";
        logger = new LogImpl();
        AppMethodBeat.o(34854);
    }


    /**
     * Changes the tag for every later single-argument call from any caller, since the tag is one
     * static field.
     */
    public static void setTag(String tag) {
        LogUtil.tag = tag;
    }

    public static void verbose(String msg) {
        AppMethodBeat.i(34835);
        verbose(tag, msg);
        AppMethodBeat.o(34835);
    }

    public static void verbose(String tag, String msg) {
        AppMethodBeat.i(34836);
        if (CommonModule.isDebuggable()) {
            logger.verbose(tag, msg);
        }
        AppMethodBeat.o(34836);
    }

    public static void debug(String msg) {
        AppMethodBeat.i(34837);
        debug(tag, msg);
        AppMethodBeat.o(34837);
    }

    public static void debug(String tag, String msg) {
        AppMethodBeat.i(34838);
        if (CommonModule.isDebuggable()) {
            logger.debug(tag, msg);
        }
        AppMethodBeat.o(34838);
    }

    public static void info(String msg) {
        AppMethodBeat.i(34839);
        info(tag, msg);
        AppMethodBeat.o(34839);
    }

    public static void info(String tag, String msg) {
        AppMethodBeat.i(34841);
        if (CommonModule.isDebuggable()) {
            logger.info(tag, msg);
        }
        AppMethodBeat.o(34841);
    }

    public static void warn(String msg) {
        AppMethodBeat.i(34843);
        warn(tag, msg);
        AppMethodBeat.o(34843);
    }

    public static void warn(String tag, String msg) {
        AppMethodBeat.i(34845);
        if (CommonModule.isDebuggable()) {
            logger.warn(tag, msg);
        }
        AppMethodBeat.o(34845);
    }

    public static void error(String msg) {
        AppMethodBeat.i(34847);
        error(tag, msg);
        AppMethodBeat.o(34847);
    }

    /**
     * 错误日志不受isDebuggable的判定限制
     */
    public static void error(String tag, String msg) {
        AppMethodBeat.i(34849);
        logger.error(tag, msg);
        AppMethodBeat.o(34849);
    }

    /**
     * Same effect as verbose(msg), including the debuggable check.
     */
    public static void verboseAlt(String msg) {
        AppMethodBeat.i(34850);
        verbose(tag, msg);
        AppMethodBeat.o(34850);
    }

    /**
     * Notice 该函数跳过了isDebuggable的判定，请谨慎使用！
     */
    public static void verboseUnchecked(String tag, String msg) {
        AppMethodBeat.i(34852);
        logger.verbose(tag, msg);
        AppMethodBeat.o(34852);
    }

    /**
     * Appends a newline and the throwable's stack trace to the message, then logs it through the
     * ungated error path.
     */
    public static void error(String tag, String msg, Throwable throwable) {
        error(tag, msg + "\n" + Log.getStackTraceString(throwable));
    }

    public static void infoWithTag(String tag, String msg) {
        info(tag, msg);
    }

    /**
     * log maps to info, so it is gated by isDebuggable, unlike e, which maps to error.
     */
    public static void log(String msg) {
        info(msg);
    }

    public static void log(String tag, String msg) {
        info(tag, msg);
    }

    public static void d(String msg) {
        debug(msg);
    }

    public static void d(String tag, String msg) {
        debug(tag, msg);
    }

    public static void i(String msg) {
        info(msg);
    }

    public static void i(String tag, String msg) {
        info(tag, msg);
    }

    public static void e(String msg) {
        error(msg);
    }

    public static void e(String tag, String msg) {
        error(tag, msg);
    }
}
