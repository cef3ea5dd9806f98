/*
 * Sends beauty-module preload failures to Soraka's error log under a fixed module and event name.
 */
package com.ixrovio.beauty.utils

import com.bx.soraka.Soraka

object BeautySorakaUtil {
    private const val MODULE_NAME = "beauty"
    private const val EVENT_NAME = "preload"

    fun reportPreloadFailure(errorMap: Map<String, String>?) {
        Soraka.logError(MODULE_NAME, EVENT_NAME, "preload Failed", info = errorMap)
    }
}
