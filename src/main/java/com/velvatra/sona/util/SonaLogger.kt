/*
 * Writes error-level messages to the Android log under one tag, but only while enabled; the flag
 * starts from the debug service and can be changed later.
 */
package com.velvatra.sona.util

import android.util.Log
import com.velvatra.debugservice.DebugService

object SonaLogger {
    private const val TAG = "SonaRoom"
    private var enabled: Boolean

    var isEnabled: Boolean
        get() {
            return enabled
        }
        set(enable: Boolean) {
            enabled = enable
        }

    @JvmStatic
    fun logError(message: String?) {
        // Null messages are logged as empty text.
        if (enabled) {
            Log.e(TAG, message ?: "")
        }
    }

    @JvmStatic
    fun logErrorWithCause(message: String?, e: Throwable?) {
        if (enabled) {
            Log.e(TAG, message ?: "", e)
        }
    }

    init {
        enabled = DebugService.getInstance().isDebugEnabled()
    }


}
