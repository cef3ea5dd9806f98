/*
 * Follows activity lifecycles across the whole app to tell when it moves between foreground and
 * background and when no activity is left. track registers a callback that keeps two counters, one
 * for started activities and one for created ones. The first start sets state to foreground and
 * the last stop sets it to background, and each change notifies the single stateListener.
 */
package com.ixrovio.helper.common.utils

import android.app.Activity
import android.app.Application
import android.os.Bundle
import com.velvatra.tracker.YppTracker
import com.velvatra.util.log.LogUtil

/**
 * app 的启动，切换等生命周期
 *
 */
object HelperAppStateTracker {
    const val foregroundState = 0
    const val backgroundState = 1

    /**
     * Starts as foreground before track has seen any activity.
     */
    var state = foregroundState

    var stateListener: AppStateChangeListener? = null

    interface AppStateChangeListener {
        fun onForeground()
        fun onBackground()
        fun onAllActivitiesDestroyed()
    }

    /**
     * 监听App进入前台、后台切换
     */
    fun track(application: Application) {
        YppTracker.trackPage(null, "PageId-A288H8F7", null)

        application.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            // The counters live inside this callback, so calling track twice gives two independent
            // sets of counters and duplicate events.
            private var startedCount = 0
            private var createdCount = 0

            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
                createdCount++
                LogUtil.debug("[ActivityLifecycle][onCreate] ${activity.javaClass.name}")
            }

            override fun onActivityStarted(activity: Activity) {
                // This check comes before the increment. When A starts B, B starts (count 1 to 2)
                // before A stops (count 2 to 1), so neither foreground nor background fires.
                if (startedCount == 0) {
                    state = foregroundState
                    LogUtil.debug("[ApplicationLifecycle][onForeground] ${activity.javaClass.name}")

                    YppTracker.trackPage(null, "PageId-8G55HHCF", null)

                    stateListener?.onForeground()
                }
                startedCount++
            }

            override fun onActivityStopped(activity: Activity) {
                // The count drops before the check, so only the stop of the last started activity
                // sends the app to the background.
                startedCount--
                if (startedCount == 0) {
                    state = backgroundState
                    LogUtil.debug("[ApplicationLifecycle][onBackground] ${activity.javaClass.name}")
                    stateListener?.onBackground()
                }
            }

            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
            }

            override fun onActivityDestroyed(activity: Activity) {
                createdCount--
                if (createdCount == 0) {
                    stateListener?.onAllActivitiesDestroyed()
                }

                LogUtil.debug("[ActivityLifecycle][onDestroy] ${activity.javaClass.name}")
            }

            override fun onActivityPaused(activity: Activity) {
                LogUtil.debug("[ActivityLifecycle][onPause] ${activity.javaClass.name}")
            }

            override fun onActivityResumed(activity: Activity) {
                LogUtil.debug("[ActivityLifecycle][onResume] ${activity.javaClass.name}")
            }
        })

    }
}
