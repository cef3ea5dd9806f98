package com.velvatra.superplayer.monitor

import io.reactivex.functions.Function

/**
 * Runs the given block on the monitor, then merges its extras with the common and device params.
 */
class PayloadBuilder(private val block: PlayerEventMonitor.() -> Unit) : Function<Long, Map<String, Any?>> {
    override fun apply(it: Long): Map<String, Any?> {
        // Run the block first so any extras it sets are in this payload.
        PlayerEventMonitor.run(block)
        val extras = PlayerEventMonitor.run { extras.orEmpty() }
        val params = PlayerEventMonitor.run { commonParams }
        val deviceParams = PlayerEventMonitor.run { deviceParams }
        // On duplicate keys the later map wins, so device params override common params, which
        // override extras.
        return extras + params + deviceParams
    }
}
