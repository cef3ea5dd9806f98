/*
 * Keeps a process-wide status in an AtomicInteger. The first call to i while the status is default
 * moves it to ready and hooks the activity thread once. While not disabled, at passes focus gains
 * to listeners held in a static set that is guarded by its own monitor. sDisable makes both i and
 * at return at once.
 */
package com.bx.soraka.trace.core;

import android.app.Activity;

import com.bx.soraka.trace.hacker.ActivityThreadHacker;
import com.bx.soraka.trace.listeners.IAppMethodBeatListener;

import java.util.HashSet;
import java.util.concurrent.atomic.AtomicInteger;

/**
 *
 * 应用方法状态机：首次方法调用时启动 ActivityThreadHacker，<br/>
 * 并在 Activity 获得焦点时通知已注册的监听器
 *
 */
public class AppMethodBeat {

    public static final String TAG = "AppMethodBeat";

    /**
     * Values are compared as numbers. isRealTrace checks status >= READY (1), which holds for
     * READY, STARTED (2) and DEFAULT (MAX_VALUE). It fails for STOPPED (-1), EXPIRED_START (-2)
     * and OUT_RELEASE (-3).
     */
    private static final int STATUS_DEFAULT = Integer.MAX_VALUE;
    private static final int STATUS_STARTED = 2;
    private static final int STATUS_READY = STATUS_STARTED - 1;
    private static final int STATUS_STOPPED = -1;
    private static final int STATUS_EXPIRED_START = STATUS_STOPPED - 1;
    private static final int STATUS_OUT_RELEASE = STATUS_EXPIRED_START - 1;

    private static final HashSet<IAppMethodBeatListener> sListeners = new HashSet<>();

    private static boolean sDisable = false;

    private static final AtomicInteger sStatus = new AtomicInteger(STATUS_DEFAULT);

    private AppMethodBeat() {
    }

    private static class SingletonHolder {
        private static final AppMethodBeat INSTANCE = new AppMethodBeat();
    }

    public static AppMethodBeat getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public static void setAppMethodBeatDisable(boolean appMethodBeatDisable) {
        sDisable = appMethodBeatDisable;
    }

    public static boolean isRealTrace() {
        return sStatus.get() >= STATUS_READY;
    }

    public static void i(int methodId) {
        if (sDisable) {return;}

        // The local copy is read once into snapshot, so the check and the compareAndSet both work
        // on the same value.
        AtomicInteger sStatus = AppMethodBeat.sStatus;
        int snapshot = sStatus.get();
        // compareAndSet lets exactly one thread move DEFAULT to READY, so realExecute runs at most
        // once even when several first calls race. In this code nothing sets the status again
        // after that.
        if (snapshot == STATUS_DEFAULT && sStatus.compareAndSet(snapshot, STATUS_READY)) {
            realExecute();
        }
    }

    public static void o(int methodId) {
        if (sDisable) {}
    }

    public static void at(Activity activity, boolean hasFocus) {
        if (sDisable) {return;}
        if (hasFocus) {
            // Iterates under the same lock that add and remove take, so other threads cannot
            // change the set during notification.
            synchronized (sListeners) {
                for (IAppMethodBeatListener sListener : sListeners) {
                    sListener.onActivityFocused(activity);
                }
            }
        }
    }


    /**
     * An instance method that changes the static set shared by the whole process. Adding a
     * listener that is already present has no effect.
     */
    public void addActivityFocusListener(IAppMethodBeatListener iAppMethodBeatListener) {
        synchronized (sListeners) {
            sListeners.add(iAppMethodBeatListener);
        }
    }

    public void removeActivityFocusListener(IAppMethodBeatListener iAppMethodBeatListener) {
        synchronized (sListeners) {
            sListeners.remove(iAppMethodBeatListener);
        }
    }

    private static void realExecute() {
        ActivityThreadHacker.hackActivityThread();
    }

}
