/*
 * Tracks whether any activity of the app is started by counting activity start and stop callbacks,
 * and turns each return from the background into a saved background record and, past a threshold,
 * an upload. onActivityStopped records when the count falls to zero and how long had passed since
 * the latest activity start. The next onActivityStarted uses that stop time to measure the time
 * spent away, saves both spans through AnalyticProvider and may call
 * AnalyticNetPushImp.pushRecords. The counter and timestamps are plain fields shared by the
 * callbacks, which Android delivers on the main thread.
 */
package com.velvatra.yppanalytic.sdk.function;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.bx.soraka.trace.core.AppMethodBeat;
import com.velvatra.yppanalytic.sdk.bean.AnalyticDecorator;
import com.velvatra.yppanalytic.sdk.utils.Constant;

import java.util.Date;
import java.util.Map;

public class AnalyticLifecycleListener {
    /**
     * Once set, later calls return this instance and ignore their application argument.
     */
    private static volatile AnalyticLifecycleListener instance;
    private Application application;

    /**
     * Number of activities started but not yet stopped, clamped so it never goes below zero.
     */
    private int activityCount = 0;
    /**
     * Time the count last reached zero; 0 means no background period is pending, and each start
     * clears it so only the first start after going to the background reports.
     */
    private long stopTime = 0L;
    private long backgroundDuration = 0L;
    private long startTime = 0L;

    private AnalyticLifecycleListener(Application application) {
        this.application = application;
    }

    public static AnalyticLifecycleListener getInstance(Application application) {
        AppMethodBeat.i(32705);
        if (instance == null) {
            synchronized (AnalyticLifecycleListener.class) {
                instance = new AnalyticLifecycleListener(application);
            }
        }
        AnalyticLifecycleListener analyticLifecycleListener = instance;
        AppMethodBeat.o(32705);
        return analyticLifecycleListener;
    }

    /**
     * Does nothing when the listener was created with a null application.
     */
    public void registerLifecycleCallbacks() {
        AppMethodBeat.i(32707);
        if (application == null) {
            AppMethodBeat.o(32707);
        } else {
            application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                }

                public void onActivityStarted(Activity activity) {
                    AppMethodBeat.i(32703);
                    activityCount++;
                    startTime = (new Date()).getTime();
                    // A restart at 25,000 ms after a stop at 10,000 ms gives currentPush 15,000,
                    // which is saved with the earlier span before stopTime is cleared.
                    if (stopTime != 0) {
                        //本次断面登入时间
                        long nowTime = new Date().getTime();
                        //上次断面时长
                        long currentPush = Math.abs(nowTime - stopTime);

                        reportBackground(backgroundDuration, currentPush);
                        // 如果累计后台未上报时间大于设置的上报延时时间则触发上报
                        if (currentPush / Constant.thresholdUnit > Constant.threshold) {
                            AnalyticNetPushImp.getInstance().pushRecords();
                        }
                    }
                    stopTime = 0L;
                    AppMethodBeat.o(32703);
                }

                public void onActivityResumed(Activity activity) {
                }

                public void onActivityPaused(Activity activity) {
                }

                public void onActivityStopped(Activity activity) {
                    AppMethodBeat.i(32704);
                    activityCount--;
                    if (activityCount < 0) {
                        activityCount = 0;
                    }
                    if (activityCount == 0) {
                        stopTime = (new Date()).getTime();
                        // The span runs from the latest activity start, not the first: starts at 0
                        // and 10 and a last stop at 20 store 10.
                        backgroundDuration = Math.abs(stopTime - startTime);
                    }
                    AppMethodBeat.o(32704);
                }

                public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

                }

                public void onActivityDestroyed(Activity activity) {

                }
            });
            AppMethodBeat.o(32707);
        }
    }

    /**
     * Builds a record from the two spans and hands it to AnalyticProvider, which queues it without
     * the immediate flag.
     */
    private void reportBackground(long duration, long currentPush) {
        AppMethodBeat.i(32708);
        YppRecordBuilders.YppRecordBackgroundBuilder yppRecordBackgroundBuilder = new YppRecordBuilders.YppRecordBackgroundBuilder(duration, currentPush);
        Map entity = yppRecordBackgroundBuilder.build();
        AnalyticProvider.getInstance().saveEntities(entity);
        AppMethodBeat.o(32708);
    }
}
