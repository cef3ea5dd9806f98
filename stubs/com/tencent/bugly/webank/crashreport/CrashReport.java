// Stand-in for the Bugly crash-report SDK (com.tencent.bugly, not served). It sends nothing to a
// remote service: initCrashReport installs an uncaught-exception handler that runs the app's
// CrashHandleCallback and then hands the crash on to the handler that was there before.
package com.tencent.bugly.webank.crashreport;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class CrashReport {
    public static final int CRASHTYPE_JAVA_CRASH = 0;
    private static final String TAG = "CrashReport";

    public static class UserStrategy {
        private CrashHandleCallback crashHandleCallback;
        private String appChannel;
        private String appPackageName;
        private String appVersion;

        public UserStrategy(Context context) {
        }

        public void setCrashHandleCallback(CrashHandleCallback callback) {
            this.crashHandleCallback = callback;
        }

        public CrashHandleCallback getCrashHandleCallback() {
            return crashHandleCallback;
        }

        public void setAppChannel(String appChannel) {
            this.appChannel = appChannel;
        }

        public void setAppPackageName(String appPackageName) {
            this.appPackageName = appPackageName;
        }

        public void setAppVersion(String appVersion) {
            this.appVersion = appVersion;
        }
    }

    public abstract static class CrashHandleCallback {
        public Map<String, String> onCrashHandleStart(int crashType, String errorType, String errorMessage, String errorStack) {
            return null;
        }

        public byte[] onCrashHandleStart2GetExtraDatas(int crashType, String errorType, String errorMessage, String errorStack) {
            return null;
        }
    }

    private static String userId;

    public static void initCrashReport(Context context, String appId, boolean debug, UserStrategy strategy) {
        final CrashHandleCallback callback = strategy == null ? null : strategy.getCrashHandleCallback();
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> {
            if (callback != null) {
                try {
                    String stack = Log.getStackTraceString(e);
                    // The map and bytes returned by the callback are discarded, whereas Bugly
                    // attaches them to the crash report it uploads.
                    callback.onCrashHandleStart(CRASHTYPE_JAVA_CRASH, e.getClass().getName(), e.getMessage(), stack);
                    callback.onCrashHandleStart2GetExtraDatas(CRASHTYPE_JAVA_CRASH, e.getClass().getName(), e.getMessage(), stack);
                } catch (Throwable ignored) {
                }
            }
            Log.e(TAG, "crash of " + thread.getName() + " (user " + userId + ")", e);
            if (previous != null) {
                previous.uncaughtException(thread, e);
            }
        });
    }

    public static void setUserId(String id) {
        userId = id;
    }

    public static void postCatchedException(Throwable e) {
        // Only logged here; Bugly uploads the caught exception as a report.
        Log.w(TAG, "caught exception", e);
    }

    public static void setSdkExtraData(Context context, String appId, String version) {
    }

    /**
     * Empty in this stub; Bugly stores the pair and sends it with later reports.
     */
    public static void putUserData(Context context, String key, String value) {
    }
}
