/*
 * Finds the name of the running process by matching its pid in ActivityManager's process list.
 * isCurrentProcess compares that name with a given one.
 */
package com.velvatra.nimlib.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.text.TextUtils;

import com.bx.soraka.trace.core.AppMethodBeat;

import java.util.List;

public class SystemUtil {
    /**
     * 获取当前进程的进程名
     */
    public static final String getProcessName(Context context) {
        AppMethodBeat.i(4577);
        ActivityManager am = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE));
        String processName = null;
        // Polls every 100 ms until an entry for this pid with a non-empty name appears, so the
        // calling thread blocks until then. The method has no other way to return.
        while (true){
            List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
            if (processInfos != null && processInfos.size() > 0) {
                for (ActivityManager.RunningAppProcessInfo info : processInfos) {
                    if (info.pid == android.os.Process.myPid()) {
                        processName = info.processName;
                        break;
                    }
                }
            }

            if (!TextUtils.isEmpty(processName)) {
                AppMethodBeat.o(4577);
                return processName;
            }

            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 判断当前进程是否是给定名称的进程
     * @param pkgName  进程名
     */
    public static boolean isCurrentProcess(Context context, String pkgName) {
        AppMethodBeat.i(4579);
        String processName = getProcessName(context);
        // pkgName must be non-null, because equals is called on it.
        boolean equals = pkgName.equals(processName);
        AppMethodBeat.o(4579);
        return equals;
    }
}
