/*
 * Static Android helpers for the crash catcher: process and thread checks built on
 * ActivityManager's running-process list and Looper, package version lookups, and paired
 * check-then-start methods for restart targets. The can* methods answer through canResolveIntent,
 * and the open* methods build the same intents and pass them to startActivityIntent, so callers
 * check first and then start.
 */
package com.elralix.crashcatch.utils;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.os.Process;
import android.text.TextUtils;

import com.bx.soraka.trace.core.AppMethodBeat;
import com.velvatra.environment.EnvironmentService;

import java.util.List;

public class CatcherUtils {


    public CatcherUtils() {
    }

    /**
     * 判断当前进程是否是主进程
     *
     * @return 如果是主进程，返回true，否则返回false
     */
    public static boolean isMainProcess(final Context context) {
        AppMethodBeat.i(26715);
        try {
            ActivityManager am = (ActivityManager) context
                    .getSystemService(Context.ACTIVITY_SERVICE);
            // A null list or any other failure lands in the catch and yields false, as does
            // finding no entry that has both this pid and the package name as its process name.
            List<ActivityManager.RunningAppProcessInfo> processInfoList = am.getRunningAppProcesses();

            String mainProcessName = context.getPackageName();
            int myPid = Process.myPid();
            for (ActivityManager.RunningAppProcessInfo info : processInfoList) {
                if (info.pid == myPid && mainProcessName.equals(info.processName)) {
                    AppMethodBeat.o(26715);
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        AppMethodBeat.o(26715);
        return false;
    }

    public static int getVersionCode() {
        AppMethodBeat.i(26716);
        // Falls back to 1 when the package lookup fails; the context comes from
        // EnvironmentService, not from a caller.
        int versionCode = 1;
        try {
            PackageInfo pI = EnvironmentService.getInstance().getContext().getPackageManager()
                    .getPackageInfo(EnvironmentService.getInstance().getContext().getPackageName(), 0);
            versionCode = pI.versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        AppMethodBeat.o(26716);
        return versionCode;
    }

    public static String getVersionName() {
        AppMethodBeat.i(26717);
        // Falls back to an empty string on failure, and the exception is dropped without being
        // printed, unlike in getVersionCode.
        String versionName = "";
        try {
            PackageInfo pI = EnvironmentService.getInstance().getContext().getPackageManager()
                    .getPackageInfo(EnvironmentService.getInstance().getContext().getPackageName(), 0);
            versionName = pI.versionName;
        } catch (Exception e) {
        }
        AppMethodBeat.o(26717);
        return versionName;
    }

    public static String getProcessName(Context context) {
        AppMethodBeat.i(26719);
        // Returns null for a null context, when no running process has this pid, or when the
        // lookup throws; unlike isMainProcess, it does not compare the result against the package
        // name.
        if (context == null) {
            AppMethodBeat.o(26719);
            return null;
        }
        try {
            ActivityManager am = (ActivityManager) context
                    .getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = am
                    .getRunningAppProcesses();
            int myPid = Process.myPid();
            for (ActivityManager.RunningAppProcessInfo appProcess : runningAppProcesses) {
                if (appProcess.pid == myPid) {
                    AppMethodBeat.o(26719);
                    return appProcess.processName;
                }
            }
        } catch (final Exception e) {
            e.printStackTrace();
        }
        AppMethodBeat.o(26719);
        return null;
    }

    public static boolean isMainThread() {
        AppMethodBeat.i(26721);
        boolean isMainThread = false;
        // True only on the thread whose Looper is the main Looper; a thread with no Looper gets
        // null here and counts as not main.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            isMainThread = true;
        }
        AppMethodBeat.o(26721);
        return isMainThread;
    }


    /**
     * 检查是否可以开启uri
     * @return 如果可以开启uri，返回true 否则返回false
     */
    public static boolean canOpenUri(Context context, String uriStr) {
        AppMethodBeat.i(26723);
        if(TextUtils.isEmpty(uriStr)) {
            AppMethodBeat.o(26723);
            return false;
        }

        // Builds the same ACTION_VIEW intent that openUri later starts, so the check matches what
        // will actually be launched.
        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(uriStr));
        boolean can = canResolveIntent(context, intent);
        AppMethodBeat.o(26723);
        return can;
    }

    /**
     * 检查是否能启动activity
     * @return 如果能打开activity，返回true 否则返回false
     */
    public static boolean canOpenActivity(Context context, Class<?> activityClass) {
        AppMethodBeat.i(27320);
        boolean can = canResolveIntent(context, new Intent(context, activityClass));
        AppMethodBeat.o(27320);
        return can;
    }


    /**
     * 检查intent是否可以调用
     * @return 能调用返回true 否则返回false
     */
    public static boolean canResolveIntent(Context context, Intent intent) {
        AppMethodBeat.i(27321);
        if (null == context || null == intent) {
            AppMethodBeat.o(27321);
            return false;
        }
        // Queries through the application context's PackageManager with MATCH_DEFAULT_ONLY, which
        // limits results to activities that accept CATEGORY_DEFAULT; one or more matches returns
        // true.
        if(context.getApplicationContext().getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).size() > 0){
            AppMethodBeat.o(27321);
            return true;
        }else{
            AppMethodBeat.o(27321);
            return false;
        }
    }


    /**
     * 判断app是否在后台
     * @return 在后台或无法获取进程列表时返回true，否则返回false
     */
    public static boolean isInBackground(Context context) {
        AppMethodBeat.i(27322);
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<RunningAppProcessInfo> processInfoList = am.getRunningAppProcesses();

        if (processInfoList == null) {
            AppMethodBeat.o(27322);
            return true;
        }
        // Only the first entry whose process name equals the package name decides. Only the exact
        // IMPORTANCE_BACKGROUND value counts as background; any other importance gives false, and
        // so does finding no matching entry.
        for (RunningAppProcessInfo processInfo : processInfoList) {
            if (processInfo.processName.equals(context.getPackageName())) {
                if (processInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND) {
                    AppMethodBeat.o(27322);
                    return true;
                }else {
                    AppMethodBeat.o(27322);
                    return false;
                }
            }
        }

        AppMethodBeat.o(27322);
        return false;
    }

    /**
     * 获取启动app的intent
     *
     * @return start intent
     */
    public static Intent getLaunchIntent(Context context) {
        AppMethodBeat.i(27324);
        Intent launchIntent = context.getApplicationContext().getPackageManager().getLaunchIntentForPackage(context.getPackageName());

        if (null != launchIntent) {
            // NEW_TASK lets the activity start from a non-Activity context such as the
            // Application, and CLEAR_TASK drops the existing task so the app starts over. A
            // package with no launcher activity gets null back unchanged.
            launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }

        AppMethodBeat.o(27324);
        return launchIntent;
    }

    /**
     * 启动对应的uri
     */
    public static void openUri(Context context, String uriStr){
        AppMethodBeat.i(27326);
        // Does not check resolvability, and startActivity throws ActivityNotFoundException when
        // nothing handles the intent, so canOpenUri belongs before this call.
        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(uriStr));
        startActivityIntent(context, intent);
        AppMethodBeat.o(27326);
    }

    /**
     * 启动对应的activity
     */
    public static void openActivity(Context context, Class<?> activityClass){
        AppMethodBeat.i(27328);
        Intent intent = new Intent(context, activityClass);
        startActivityIntent(context, intent);
        AppMethodBeat.o(27328);
    }

    /**
     * 启动activity
     */
    public static void startActivityIntent(Context context, Intent intent) {
        AppMethodBeat.i(27330);
        // A null intent, which getLaunchIntent can return, is skipped instead of being passed to
        // startActivity.
        if (null != intent) {
            context.startActivity(intent);
        }
        AppMethodBeat.o(27330);
    }

}
