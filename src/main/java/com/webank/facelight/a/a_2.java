/*
 * Supplies a WeCameraLogger.ILog that forwards camera log calls to WLogger. It is built once in
 * the static initializer and held in the public static field a. Methods a to e map, in order, to
 * the WLogger levels v, d, i, w and e. Each call writes two entries under the same tag: first the
 * message formatted with its arguments, then the stack trace of tr.
 */
package com.webank.facelight.a;

import android.util.Log;

import com.bx.soraka.trace.core.AppMethodBeat;
import com.webank.mbank.wecamera.log.WeCameraLogger;
import com.webank.normal.tools.WLogger;

public class a_2 {
    public static WeCameraLogger.ILog a;

    static {
        AppMethodBeat.i(2411);
        a = new WeCameraLogger.ILog() {
            @Override
            public void a(String tag, Throwable tr, String message,
                                   Object... args) {
                AppMethodBeat.i(2404);
                // String.format throws if the message's format specifiers don't match args. When
                // that happens, neither the stack trace line nor AppMethodBeat.o runs.
                WLogger.v(tag, String.format(message, args));
                // Log.getStackTraceString returns an empty string for a null throwable, so a call
                // without an error still logs a second, empty entry.
                WLogger.v(tag, Log.getStackTraceString(tr));
                AppMethodBeat.o(2404);
            }

            @Override
            public void b(String tag, Throwable tr, String message,
                                  Object... args) {
                AppMethodBeat.i(2406);
                WLogger.d(tag, String.format(message, args));
                WLogger.d(tag, Log.getStackTraceString(tr));
                AppMethodBeat.o(2406);
            }

            @Override
            public void c(String tag, Throwable tr, String message,
                                  Object... args) {
                AppMethodBeat.i(2407);
                WLogger.i(tag, String.format(message, args));
                WLogger.i(tag, Log.getStackTraceString(tr));
                AppMethodBeat.o(2407);
            }

            @Override
            public void d(String tag, Throwable tr, String message,
                                  Object... args) {
                AppMethodBeat.i(2408);
                WLogger.w(tag, String.format(message, args));
                WLogger.w(tag, Log.getStackTraceString(tr));
                AppMethodBeat.o(2408);
            }

            @Override
            public void e(String tag, Throwable tr, String message,
                                  Object... args) {
                AppMethodBeat.i(2409);
                WLogger.e(tag, String.format(message, args));
                WLogger.e(tag, Log.getStackTraceString(tr));
                AppMethodBeat.o(2409);
            }


        };
        AppMethodBeat.o(2411);
    }
}
