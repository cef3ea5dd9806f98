/*
 * Start-up tracer fed by two sources: activity lifecycle callbacks track the count of started
 * activities and their creation times, and AppMethodBeat's focus listener turns these into
 * durations. The cold start is reported once, at the first focus, as the time since process start,
 * with the background time before it passed along separately. Later returns from the background
 * are reported as hot starts at the next focus, and each activity's create-to-focus span goes to
 * onActivityStartCost. Nothing is traced until start() is called, and start() does nothing while
 * tracing is disabled.
 */
package com.bx.soraka.trace.tracer

import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.os.Process
import android.os.SystemClock
import com.bx.soraka.Soraka
import com.bx.soraka.soraka.SorakaEventDelegate
import com.bx.soraka.trace.config.TraceConfig
import com.bx.soraka.trace.core.AppMethodBeat
import com.bx.soraka.trace.listeners.IAppMethodBeatListener

/**
 * Times the cold start (process start to the first activity with focus, less the time spent in
 * the background meanwhile), the hot starts (back from background to focus) and each activity's
 * start (created to focused), and hands them to SorakaEventDelegate.
 */
class StartUpTracer(private val config: TraceConfig) : IAppMethodBeatListener,
    Application.ActivityLifecycleCallbacks {

    companion object {
        const val TAG = "Soraka.StartUpTracer"
    }

    private var coldStartDone = false
    /**
     * Count of activities started and not yet stopped; 0 means the app is in the background.
     */
    private var startedActivities = 0
    private var backgroundSince = 0L
    private var backgroundCost = 0L
    private var foregroundAgainAt = 0L
    /**
     * Keyed by activity instance; entries leave at first focus or at destroy, so finished
     * activities are not held.
     */
    private val createTimes = HashMap<Activity, Long>()

    fun start() {
        if (!config.isTraceEnabled) {
            return
        }
        AppMethodBeat.getInstance().addActivityFocusListener(this)
        Soraka.applicationContext.registerActivityLifecycleCallbacks(this)
    }

    override fun onActivityFocused(activity: Activity) {
        val now = SystemClock.uptimeMillis()
        if (!coldStartDone) {
            coldStartDone = true
            // Example: with focus at 2500, process start at 1000 and 300 ms spent in the
            // background, this reports a total of 1500 with a background cost of 300.
            SorakaEventDelegate.logStartUpTime(now - Process.getStartUptimeMillis(), backgroundCost)
        } else if (foregroundAgainAt > 0) {
            // Only a focus after a return from the background counts as a hot start; resetting to
            // 0 keeps later focus changes in the foreground from counting.
            SorakaEventDelegate.logHotStartTime(now - foregroundAgainAt)
            foregroundAgainAt = 0
        }
        // remove yields the creation time only at an activity's first focus, so refocusing the
        // same activity reports nothing.
        createTimes.remove(activity)?.let {
            SorakaEventDelegate.onActivityStartCost(activity, now - it)
        }
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        createTimes[activity] = SystemClock.uptimeMillis()
        SorakaEventDelegate.onActivityStart(activity)
    }

    override fun onActivityStarted(activity: Activity) {
        // The post-increment compares the count before this start: the 0-to-1 change marks leaving
        // the background, and backgroundSince > 0 excludes the very first start after launch.
        if (startedActivities++ == 0 && backgroundSince > 0) {
            val now = SystemClock.uptimeMillis()
            if (!coldStartDone) {
                // Before the cold start is reported, background time accumulates so that
                // logStartUpTime receives it.
                backgroundCost += now - backgroundSince
            } else {
                foregroundAgainAt = now
            }
            backgroundSince = 0
        }
    }

    override fun onActivityStopped(activity: Activity) {
        if (--startedActivities == 0) {
            backgroundSince = SystemClock.uptimeMillis()
        }
    }

    override fun onActivityDestroyed(activity: Activity) {
        createTimes.remove(activity)
    }

    override fun onActivityResumed(activity: Activity) {}

    override fun onActivityPaused(activity: Activity) {}

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
}
