/*
 * Creates the threads for Soraka background work inside the creating thread's group, all sharing
 * one name, as non-daemon, normal-priority threads whose uncaught exceptions are logged.
 */
package com.bx.soraka.storage

import com.bx.soraka.SorakaLog
import java.util.concurrent.ThreadFactory

internal class DefaultThreadFactory : ThreadFactory {
    /**
     * Captured once, when the factory is constructed, so every thread joins the group of whoever
     * built the factory.
     */
    private val threadGroup: ThreadGroup =
        Thread.currentThread().threadGroup

    override fun newThread(r: Runnable): Thread {
        val thread =
            Thread(threadGroup, r, "Soraka DefaultThreadFactory", 0L)
        if (thread.isDaemon) {
            thread.isDaemon = false
        }
        if (thread.priority != Thread.NORM_PRIORITY) {
            thread.priority = Thread.NORM_PRIORITY
        }
        // Replaces the default handler, so an uncaught error is logged with its stack trace; the
        // thread still ends.
        thread.setUncaughtExceptionHandler { t, e ->
            if (t != null && e != null) {
                SorakaLog.logError(
                    "Soraka",
                    "Soraka Thread:[" + t.name + "] exception:[" + e.message + "]"
                )
                e.printStackTrace()
            }
        }
        return thread
    }
}
