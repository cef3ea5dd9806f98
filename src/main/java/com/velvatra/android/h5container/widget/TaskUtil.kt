/*
 * Keeps one Handler on the main looper for immediate, delayed and cancelled main-thread tasks, and
 * one cached thread pool for background tasks.
 */
package com.velvatra.android.h5container.widget

import android.os.Handler
import android.os.Looper
import java.util.concurrent.Executors

/** Runs tasks on the main thread (now or later) or on a background thread. */
object TaskUtil {
    private val mainHandler = Handler(Looper.getMainLooper())
    private val background = Executors.newCachedThreadPool()

    @JvmStatic
    fun post(task: Runnable) {
        mainHandler.post(task)
    }

    @JvmStatic
    fun postDelayed(task: Runnable, delayMillis: Long) {
        mainHandler.postDelayed(task, delayMillis)
    }

    @JvmStatic
    fun removeCallbacks(task: Runnable) {
        // Cancels only pending posts of this same Runnable instance, so callers must keep the
        // object they passed to post or postDelayed.
        mainHandler.removeCallbacks(task)
    }

    @JvmStatic
    fun runInBackground(task: Runnable) {
        background.execute(task)
    }
}
