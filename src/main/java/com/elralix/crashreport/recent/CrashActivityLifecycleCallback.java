/*
 * Default methods give every ActivityLifecycleCallbacks method an empty body. An implementation
 * therefore overrides only the callbacks it records, ignores the rest, and still registers as a
 * full ActivityLifecycleCallbacks.
 */
package com.elralix.crashreport.recent;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Activity callbacks of which the crash reporter overrides only the ones it records.
 */
public interface CrashActivityLifecycleCallback extends Application.ActivityLifecycleCallbacks {

    @Override
    default void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    default void onActivityStarted(Activity activity) {
    }

    @Override
    default void onActivityResumed(Activity activity) {
    }

    @Override
    default void onActivityPaused(Activity activity) {
    }

    @Override
    default void onActivityStopped(Activity activity) {
    }

    @Override
    default void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    default void onActivityDestroyed(Activity activity) {
    }
}
