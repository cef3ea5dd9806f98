/*
 * Keeps the shared debug floating button following whichever activity is in front. Once registered
 * with the Application, each created activity may build the view, each started activity has it
 * moved into its content layout, and each stopped activity has it taken out. Every hook first
 * checks DebugServiceImpl.isDebugMode, so they do nothing while debug mode is off.
 */
package com.velvatra.debug.online;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.velvatra.debug.online.debug.DebugServiceImpl;
import com.velvatra.debug.online.menu.floatwindow.floatingview.FloatingView;

public class DebugLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {

    public static DebugLifecycleCallbacks getInstance() {
        return Inner.instance;
    }

    private DebugLifecycleCallbacks() {
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
        if (DebugServiceImpl.isDebugMode()) {
            // initOnActivity returns early when a view already exists, so later activities reuse
            // the same view.
            FloatingView.getInstance().initOnActivity(activity);
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        if (DebugServiceImpl.isDebugMode()) {
            FloatingView.getInstance().attachToActivity(activity);
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (DebugServiceImpl.isDebugMode()) {
            FloatingView.getInstance().detachFromActivity(activity);
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }

    /**
     * Holder idiom: the instance is built when Inner is first loaded, on the first getInstance
     * call, and class loading makes that thread safe.
     */
    private static class Inner {
        private static DebugLifecycleCallbacks instance = new DebugLifecycleCallbacks();
    }
}
