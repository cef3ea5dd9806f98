/*
 * Restarts the app by scheduling its launch activity through AlarmManager and then killing its
 * processes. The alarm is set for the current time, so the one-shot PendingIntent fires as soon as
 * the system handles it after this process dies.
 */
package com.velvatra.debug.menu.apienv;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import java.util.List;

public class RestartApp {

    public static void restartApp(Context context) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // Asks for the existing task to be cleared when the launch activity starts again.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        PendingIntent restartIntent = PendingIntent.getActivity(context.getApplicationContext(), 0, intent, PendingIntent.FLAG_ONE_SHOT);
        AlarmManager mgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Without an alarm service no restart can be scheduled, so nothing is killed.
        if (mgr == null) return;
        int myPid = android.os.Process.myPid();
        // Other processes go first; this process is killed last, after the alarm has been set.
        killOtherProcesses(context, myPid);
        mgr.set(AlarmManager.RTC, System.currentTimeMillis(), restartIntent);
        android.os.Process.killProcess(myPid);
    }

    private static void killOtherProcesses(Context context, int myPid) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = activityManager.getRunningAppProcesses();
        // Kills each listed process except the caller's own, which restartApp ends itself.
        for (ActivityManager.RunningAppProcessInfo info : runningAppProcesses) {
            if (info.pid != myPid) {
                android.os.Process.killProcess(info.pid);
            }
        }
    }

}
