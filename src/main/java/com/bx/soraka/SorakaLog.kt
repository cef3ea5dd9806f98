/*
 * Sends library log lines through a replaceable Soraka.Logger, adding a "Soraka-tag-level" prefix
 * to each one, and falls back to plain logcat if the logger is null. The default logger also
 * records every message in an in-memory history that Soraka.getLogs exposes.
 */
package com.bx.soraka

import android.util.Log

object SorakaLog {
    const val TAG = "SorakaLog"
    private val logHistory = ArrayList<Soraka.LogData>()

    fun getHistory() = logHistory
    /**
     * Writes Log.e when an error is present and Log.i otherwise, then records the message. A
     * logger passed to setLogger replaces this one, and the history stops growing.
     */
    private var logger: Soraka.Logger? = object: Soraka.Logger{
        override fun log(message: String, error: Throwable?) {
            if (error != null) {
                Log.e(TAG, message, error)
            } else {
                Log.i(TAG, message)
            }
            getHistory().add(Soraka.LogData(message = message, e = error))
        }
    }
    fun setLogger(logger: Soraka.Logger) {
        this.logger = logger
    }

    @JvmStatic
    @JvmOverloads
    fun logError(tag: String, msg: String, throwable: Throwable? = null) {
        // Reading the logger into a local means the null check and the call see the same instance.
        val l = this.logger
        if (l != null) {
            l.log("Soraka-$tag-e: $msg", throwable)
        } else {
            Log.e(tag, msg)
        }
    }

    fun logDebug(tag: String, msg: String) {
        val l = this.logger
        if (l != null) {
            l.log("Soraka-$tag-d: $msg", null)
        } else {
            Log.d(tag, msg)
        }
    }

    fun logInfo(tag: String, msg: String) {
        val l = this.logger
        if (l != null) {
            l.log("Soraka-$tag-i: $msg", null)
        } else {
            Log.i(tag, msg)
        }
    }

}
