/*
 * Singleton that registers itself once for activity lifecycle callbacks. It keeps two pieces of
 * state: a list of live activities ordered by creation or resume, and a count of started
 * activities. The count's edges from 0 to 1 and from 1 to 0 drive onForeground and onBackground,
 * and an empty list after a destroy drives onExit. Activities created before init are missing from
 * the list, and their stops cannot push the count below zero. Many public methods are plain
 * aliases of add, remove, current activity or foreground.
 */
package com.velvatra.util.app;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Keeps the stack of live activities and tells listeners when the app goes to the foreground,
 * to the background, or exits (its last activity is destroyed). init(application) starts it.
 */
public class AppLifecycleManager implements Application.ActivityLifecycleCallbacks {

    public interface AppStatusListener {
        void onForeground();

        void onBackground();

        /**
         * Default empty body, so listeners override it only if they need exit.
         */
        default void onExit() {
        }
    }

    private static final AppLifecycleManager INSTANCE = new AppLifecycleManager();

    /**
     * Copy-on-write lists let a listener add or remove itself while being notified, without a
     * ConcurrentModificationException.
     */
    private final List<Activity> activities = new CopyOnWriteArrayList<>();
    private final List<AppStatusListener> listeners = new CopyOnWriteArrayList<>();
    /**
     * Number of started activities that are not yet stopped. Lifecycle callbacks arrive on the
     * main thread, which is where it is updated.
     */
    private int startedCount;
    private boolean initialized;

    public static AppLifecycleManager getInstance() {
        return INSTANCE;
    }

    /**
     * The flag makes repeated init calls register only once.
     */
    public synchronized void init(Application application) {
        if (!initialized) {
            initialized = true;
            application.registerActivityLifecycleCallbacks(this);
        }
    }

    public void addAppStatusListener(AppStatusListener listener) {
        // Null and duplicate listeners are ignored, so a listener is called at most once per
        // event.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeAppStatusListener(AppStatusListener listener) {
        listeners.remove(listener);
    }

    public void addListener(AppStatusListener listener) {
        addAppStatusListener(listener);
    }

    public void removeListener(AppStatusListener listener) {
        removeAppStatusListener(listener);
    }

    public void registerAppStatusListener(AppStatusListener listener) {
        addAppStatusListener(listener);
    }

    public void unregisterAppStatusListener(AppStatusListener listener) {
        removeAppStatusListener(listener);
    }

    /**
     * Live activities, oldest first.
     */
    public List<Activity> getAllActivities() {
        // Returns a copy, so callers cannot change the tracked stack.
        return new ArrayList<>(activities);
    }

    public List<Activity> getActivities() {
        return getAllActivities();
    }

    /**
     * The most recently created activity that is still alive, or null.
     */
    public Activity getCurrentActivity() {
        int size = activities.size();
        // The last element is the newest activity created or resumed.
        return size == 0 ? null : activities.get(size - 1);
    }

    public Activity getTopActivity() {
        return getCurrentActivity();
    }

    public Activity getPresentActivity() {
        return getCurrentActivity();
    }

    public boolean isForeground() {
        return startedCount > 0;
    }

    public boolean isAppBackground() {
        return !isForeground();
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // Remove then add keeps one entry per activity, at the end.
        activities.remove(activity);
        activities.add(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // The post-increment fires only on the step from 0 to 1. If A starts (0 to 1) onForeground
        // fires; if B then starts over A (1 to 2) nothing fires.
        if (startedCount++ == 0) {
            for (AppStatusListener listener : listeners) {
                listener.onForeground();
            }
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // The resumed activity becomes the top one.
        if (activities.remove(activity)) {
            // Only an activity already tracked is moved to the top; one missing from the list is
            // not added here.
            activities.add(activity);
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // The guard keeps the count at or above zero. onBackground fires only on the step from 1
        // to 0.
        if (startedCount > 0 && --startedCount == 0) {
            for (AppStatusListener listener : listeners) {
                listener.onBackground();
            }
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        activities.remove(activity);
        // Fires onExit whenever a destroy leaves the list empty.
        if (activities.isEmpty()) {
            for (AppStatusListener listener : listeners) {
                listener.onExit();
            }
        }
    }
}
