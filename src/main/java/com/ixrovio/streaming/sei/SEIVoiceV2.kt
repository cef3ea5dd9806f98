/*
 * Holds the latest speakers map with its timestamp for callers to read through getParams; reset
 * sets it back to null.
 */
package com.ixrovio.streaming.sei

internal object SEIVoiceV2 {
    private var params: Map<String, Any>? = null

    fun getParams(): Map<String, Any>? {
        return params
    }

    fun reset() {
        params = null
    }

    fun updateSpeakers(speaks: Array<String>) {
        params = mapOf(
            "speakingUids" to speaks,
            "ts" to System.currentTimeMillis()
        )
    }
}
