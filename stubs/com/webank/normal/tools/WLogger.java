// Stand-in for the WeBank SDKs' logger (com.webank.normal.tools.WLogger): writes to logcat while enabled.
package com.webank.normal.tools;

import android.util.Log;

/**
 * Logs only after setEnable(true, ...); its tag and localLogFileName are ignored.
 */
public class WLogger {
    private static boolean enabled;

    public static void setEnable(boolean enable, String tag) { enabled = enable; }
    public static void localLogFileName(String name) { }
    public static void d(String tag, String msg) { if (enabled) Log.d(tag, msg); }
    public static void i(String tag, String msg) { if (enabled) Log.i(tag, msg); }
    public static void w(String tag, String msg) { if (enabled) Log.w(tag, msg); }
    public static void e(String tag, String msg) { if (enabled) Log.e(tag, msg); }
}
