/*
 * One shared lifecycle callback, which TrackerHelper.init registers with the Application, passes
 * each Activity's create, resume, pause and destroy events to DataCenter. It also counts started
 * Activities to detect app transitions. When the count drops to zero it reports background through
 * TrackerHelper.onEnterBackground, and the next start after that calls onEnterForeground.
 */
package com.velvatra.tracker.listener;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.velvatra.tracker.DataCenter;
import com.velvatra.tracker.TrackerLogUtils;
import com.velvatra.tracker.model.TrackerHelper;

/**
 * Activity 生命周期监听
 */
public class ActivityLifecycleTracker implements Application.ActivityLifecycleCallbacks {

    /**
     * This is the number of Activities between onStart and onStop, clamped at zero.
     */
    private int startedActivityCount = 0;
    private boolean inBackground = false;

    private static class Inner {
        /**
         * The holder class delays creating the instance until the first getInstance call and
         * relies on class initialization for thread safety.
         */
        private static ActivityLifecycleTracker instance = new ActivityLifecycleTracker();
    }

    public static ActivityLifecycleTracker getInstance() {
        return Inner.instance;
    }



    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
        DataCenter.getInstance().register(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // Foreground is reported only after an earlier stop brought the count to zero. On the
        // first launch inBackground is false, so no foreground event fires.
        if (inBackground && startedActivityCount == 0) {
            //从后台come back
            TrackerLogUtils.error("trackerLifecycle", "回到前台");
            TrackerHelper.onEnterForeground();
        }
        startedActivityCount++;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        DataCenter.getInstance().resume(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        // This uses pause rather than stop, so the outgoing Activity reaches updateReferPage
        // before the next Activity's onActivityResumed.
        DataCenter.getInstance().updateReferPage(activity);
    }

    @Override
    public void onActivityStopped(Activity activity) {
        startedActivityCount -= 1;
        // The clamp covers a stop with no matching start, for example callbacks registered after
        // an Activity had already started.
        if (startedActivityCount < 0) {
            startedActivityCount = 0;
        }
        if (startedActivityCount == 0) {
            inBackground = true;
            TrackerLogUtils.error("trackerLifecycle", "退到后台");
            TrackerHelper.onEnterBackground();
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        DataCenter.getInstance().unregister(activity);
    }


}
