/*
 * Developer logging that forwards to android.util.Log only while EnvironmentService reports
 * logging enabled. Each public level method checks that flag, then goes through printLog to the
 * synchronized printLogWithThrowable, which hands the call to dispatchLog for the actual Log call.
 * The one-argument overloads delegate to the tagged versions with the shared TAG, so they pass the
 * same check.
 */
package com.velvatra.util.base;

import android.util.Log;

import com.bx.soraka.trace.core.AppMethodBeat;
import com.velvatra.environment.EnvironmentService;

//这个是给开发者用的日志
public class LogDevUtil {
    /**
     * Aliases for the android.util.Log priority values that dispatchLog switches on.
     */
    private static final int LEVEL_VERBOSE = Log.VERBOSE;
    private static final int LEVEL_DEBUG = Log.DEBUG;
    private static final int LEVEL_INFO = Log.INFO;
    private static final int LEVEL_WARN = Log.WARN;
    private static final int LEVEL_ERROR = Log.ERROR;
    private static final int LEVEL_ASSERT = Log.ASSERT;
    /**
     * Default tag used by the one-argument overloads.
     */
    private static String TAG = "Ypp-Log";

    public static void info(String tag, String log) {
        AppMethodBeat.i(15994);
        // The flag is queried on every call rather than cached here.
        if(EnvironmentService.getInstance().isLogEnabled()) {
            printLog(LEVEL_INFO, tag, log);
        }
        AppMethodBeat.o(15994);
    }

    public static void verbose(String tag, String log) {
        AppMethodBeat.i(15995);
        if(EnvironmentService.getInstance().isLogEnabled()) {
           printLog(LEVEL_VERBOSE, tag, log);
        }
        AppMethodBeat.o(15995);
    }

    public static void debug(String tag, String log) {
        AppMethodBeat.i(15996);
        if(EnvironmentService.getInstance().isLogEnabled()) {
           printLog(LEVEL_DEBUG,tag,log);
        }
        AppMethodBeat.o(15996);
    }

    public static void warn(String tag, String log) {
        AppMethodBeat.i(15998);
        if(EnvironmentService.getInstance().isLogEnabled()) {
           printLog(LEVEL_WARN,tag,log);
        }
        AppMethodBeat.o(15998);
    }

    public static void error(String tag, String log) {
        AppMethodBeat.i(15999);
        if(EnvironmentService.getInstance().isLogEnabled()) {
            printLog(LEVEL_ERROR,tag,log);
        }
        AppMethodBeat.o(15999);
    }
    /**
     * The only public path that passes a throwable; at ERROR, Log.e prints it with its stack trace
     * after the message.
     */
    public static void errorWithThrowable(String tag, String log, Throwable throwable) {
        AppMethodBeat.i(16000);
        if(EnvironmentService.getInstance().isLogEnabled()) {
            printLogWithThrowable(LEVEL_ERROR,tag,log,throwable);
        }
        AppMethodBeat.o(16000);
    }
    private static void printLog(int level, String tag, String log) {
        AppMethodBeat.i(16001);
        printLogWithThrowable(level, tag, log, null);
        AppMethodBeat.o(16001);
    }
    /**
     * Being static synchronized, this locks on the class, so log calls from different threads
     * reach dispatchLog one at a time.
     */
    private static synchronized void printLogWithThrowable(int level, String tag, String log, Throwable throwable) {
        AppMethodBeat.i(16003);
        dispatchLog(level, tag, log, throwable);
        AppMethodBeat.o(16003);
    }

    private static void dispatchLog(int level, String tag, String log, Throwable throwable) {
        AppMethodBeat.i(16005);
        switch (level) {
            case Log.VERBOSE:
                Log.v(tag, log);
                break;
            case Log.DEBUG:
                Log.d(tag, log);
                break;
            case Log.INFO:
                Log.i(tag, log);
                break;
            case Log.WARN:
                Log.w(tag, log);
                break;
            case Log.ERROR:
                // The throwable is used only at ERROR; every other level ignores it.
                if (throwable == null) {
                    Log.e(tag, log);
                } else {
                    Log.e(tag, log, throwable);
                }
                break;
            // Any other level, including Log.ASSERT, prints nothing.
            default:
                break;
        }
        AppMethodBeat.o(16005);
    }

    public static void info(String log) {
        AppMethodBeat.i(16006);
        // Delegates to the tagged info, so the enabled check runs there.
        info(TAG,log);
        AppMethodBeat.o(16006);
    }

    public static void verbose(String log) {
        AppMethodBeat.i(16008);
        verbose(TAG,log);
        AppMethodBeat.o(16008);
    }
    public static void debug(String log) {
        AppMethodBeat.i(16010);
        debug(TAG,log);
        AppMethodBeat.o(16010);
    }
    public static void warn(String log) {
        AppMethodBeat.i(16012);
        warn(TAG,log);
        AppMethodBeat.o(16012);
    }
    public static void error(String log) {
        AppMethodBeat.i(16014);
        error(TAG,log);
        AppMethodBeat.o(16014);
    }
}
