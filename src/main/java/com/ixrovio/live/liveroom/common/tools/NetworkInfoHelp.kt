/*
 * Reports receive and transmit rates as strings by comparing the running totals from NetworkUtils
 * with the values saved at the previous call of the same method. Receive and transmit keep
 * separate baselines, and all callers share them.
 */
package com.ixrovio.live.liveroom.common.tools

import com.mivomex.common.util.NetworkUtils

object NetworkInfoHelp {

    private var lastTxBytes = 0L
    private var lastRxBytes = 0L
    private var lastRxTime = 0L
    private var lastTxTime = 0L

    fun getRxSpeed(): String {
        val nowBytes = NetworkUtils.getTotalRxKb()
        val nowTime = System.currentTimeMillis()
        val timeDiff = nowTime - lastRxTime
        // Gives the rate per second, so 500 more units over 2000 ms gives 250. The first call
        // measures from zero baselines.
        val speed = if (timeDiff == 0L) 0L else (nowBytes - lastRxBytes) * 1000 / timeDiff
        lastRxTime = nowTime
        lastRxBytes = nowBytes

        val speedStr = speed.toString()
        return speedStr
    }

    fun getTxSpeed(): String {
        val nowBytes = NetworkUtils.getTotalTxKb()
        val nowTime = System.currentTimeMillis()
        val timeDiff = nowTime - lastTxTime
        val speed = if (timeDiff == 0L) 0L else (nowBytes - lastTxBytes) * 1000 / timeDiff
        lastTxTime = nowTime
        lastTxBytes = nowBytes

        val speedStr = speed.toString()
        return speedStr
    }

}
