/*
 * Rate-limits crash uploads per type using a day-long window stored in SharedPreferences. Types 1,
 * 2 and 3 each have their own preferences file, holding the window start time and a report count.
 * shouldReport allows up to five reports per window unless ignoreLimit is set, and isEnabled
 * accepts every type.
 */
package com.elralix.crashreport;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.List;

public class DefaultStrategy implements Strategy {

    //单天上报数量阈值
    private static int crashReportLimit = 5;
    private static int jniReportLimit = 5;
    private static int anrReportLimit = 5;

    private static final String crashPreferencesName = "crash_preferences";
    private static final String jniPreferencesName = "jni_crash_preferences";
    private static final String anrPreferencesName = "anr_crash_preferences";

    /**
     * Window length: 1000 × 3600 × 24 = 86,400,000 ms, one day counted from the first report of
     * the window, not from midnight.
     */
    private static long reportIntervalMillis = 1000L * 3600 * 24;

    @Override
    public boolean shouldReport(int type, boolean ignoreLimit, Application application) {
        String preferencesName = "";
        // An unrecognised type keeps limit 0, so inside an open window it is refused unless
        // ignoreLimit is set.
        int limit = 0;

        // 1: throwable, 2: jni, 3: anr
        if(type == 1) {
            limit = crashReportLimit;
            preferencesName = crashPreferencesName;
        } else if(type == 2) {
            limit = jniReportLimit;
            preferencesName = jniPreferencesName;
        } else if(type == 3) {
            limit = anrReportLimit;
            preferencesName = anrPreferencesName;
        }

        SharedPreferences sharedPreferences = application.getSharedPreferences(preferencesName, Context.MODE_PRIVATE);

        long now = System.currentTimeMillis();
        long baseReportTime = sharedPreferences.getLong("baseReportTime", 0);
        int reportCount = sharedPreferences.getInt("reportCount", 0);
        SharedPreferences.Editor editor = sharedPreferences.edit();

        // With no stored start this is the whole epoch time, far above one day. A clock moved back
        // makes it zero or negative. Both cases fall to the else branch and open a new window.
        long out = now - baseReportTime;

        if(out > 0 && out < reportIntervalMillis) {
            // Example with limit 5: a stored count of 5 inside the window returns false and writes
            // nothing. With ignoreLimit the report passes and the count grows to 6.
            if(!ignoreLimit && reportCount >= limit){
                return false;
            }
            editor.putInt("reportCount", reportCount + 1);
            editor.apply();

            return true;
        } else {
            // Opening a window counts this report as the first. Counts 1 to 4 then each admit one
            // more report, so five pass in total before a stored 5 refuses the next.
            editor.putLong("baseReportTime", now);
            editor.putInt("reportCount",1);
            editor.apply();

            return true;
        }
    }

    /**
     * Looks for the running process whose pid is this one and whose name equals the package name.
     * A missing service or a null process list counts as not main.
     */
    private boolean isMainProcess(Context context) {
        ActivityManager activityManager = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
        if(activityManager == null) {
            return false;
        }

        List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = activityManager.getRunningAppProcesses();
        if(runningAppProcesses == null) {
            return false;
        }

        String mainPackageName = context.getPackageName();
        int pid = android.os.Process.myPid();
        for(ActivityManager.RunningAppProcessInfo appProcess: runningAppProcesses){
            if(appProcess.pid == pid && mainPackageName.equals(appProcess.processName)){
                return true;
            }
        }

        return false;
    }

    @Override
    public boolean isEnabled(int type) {
        // Every type number is enabled, including unknown ones.
        return true;
    }
}
