/*
 * Debug-gated logging under one fixed tag: both methods write at info level, and only while
 * BaseMonitorService.DEBUG is true, which it is not by default.
 */
package com.velvatra.monitor;

import android.util.Log;

import com.bx.soraka.trace.core.AppMethodBeat;

public class BLog {
    private static final String TAG = "BaseMonitorService";

    public static void logDebug(String msg) {
        AppMethodBeat.i(30723);
        if (BaseMonitorService.DEBUG) {
            Log.i(TAG, msg);
        }
        AppMethodBeat.o(30723);
    }

    public static void logInfo(String msg) {
        AppMethodBeat.i(30724);
        if (BaseMonitorService.DEBUG) {
            Log.i(TAG, msg);
        }
        AppMethodBeat.o(30724);
    }
}
