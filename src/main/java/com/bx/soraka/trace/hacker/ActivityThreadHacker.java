/*
 * Start-up timing hook. hackActivityThread records the uptime of its own call, reaches the main
 * ActivityThread's message handler by reflection, and installs a Handler.Callback in front of the
 * one already there. The first message whose code is LAUNCH_ACTIVITY or EXECUTE_TRANSACTION stores
 * the end time and logs the difference as the application create cost. Every message still goes on
 * to the earlier callback.
 */
package com.bx.soraka.trace.hacker;

import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;

import java.lang.reflect.Field;

/**
 * Notes when the app started being traced and wraps the main thread's ActivityThread handler, so
 * that the first activity launch message marks the end of the application start.
 */
public class ActivityThreadHacker {

    private static final String TAG = "Soraka.ActivityThreadHacker";
    private static final int LAUNCH_ACTIVITY = 100;
    private static final int EXECUTE_TRANSACTION = 159;

    private static long sApplicationCreateBeginTime = 0L;
    private static long sApplicationCreateEndTime = 0L;

    public static void hackActivityThread() {
        // The begin time is the moment of this call, so the measured cost only covers start-up
        // work done after it.
        sApplicationCreateBeginTime = SystemClock.uptimeMillis();
        try {
            Class<?> forName = Class.forName("android.app.ActivityThread");
            Field field = forName.getDeclaredField("sCurrentActivityThread");
            field.setAccessible(true);
            Object activityThread = field.get(forName);
            Field mH = forName.getDeclaredField("mH");
            mH.setAccessible(true);
            Handler handler = (Handler) mH.get(activityThread);
            Field callbackField = Handler.class.getDeclaredField("mCallback");
            callbackField.setAccessible(true);
            final Handler.Callback original = (Handler.Callback) callbackField.get(handler);
            callbackField.set(handler, (Handler.Callback) msg -> {
                // The zero check lets only the first matching message count; later launches pass
                // through untouched.
                if (sApplicationCreateEndTime == 0L
                        && (msg.what == LAUNCH_ACTIVITY || msg.what == EXECUTE_TRANSACTION)) {
                    sApplicationCreateEndTime = SystemClock.uptimeMillis();
                    Log.i(TAG, "application create cost " + (sApplicationCreateEndTime - sApplicationCreateBeginTime) + "ms");
                }
                // Returning false when there is no earlier callback lets Handler fall through to
                // its own handleMessage, so no message is swallowed.
                return original != null && original.handleMessage(msg);
            });
        } catch (Exception e) {
            // A reflection failure only logs; the end time then stays 0.
            Log.e(TAG, "hook ActivityThread failed: " + e);
        }
    }
}
