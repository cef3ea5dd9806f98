/*
 * Turns the cumulative received and sent totals from NetworkUtils into per-second rates by
 * comparing them with the totals and time stored at the previous call, so each getter measures the
 * interval since its own last call. The first call compares against zero and so reports a figure
 * with no useful meaning.
 */
package com.ixrovio.streaming.common.tools

import com.mivomex.common.util.NetworkUtils

/**
 * 用于获取网络速度信息
 */
object StreamNetworkInfoHelp {
    private var lastRxBytes: Long = 0
    private var lastTxBytes: Long = 0
    private var lastRxTime: Long = 0
    private var lastTxTime: Long = 0

    /**
     * 获取整个网络接口的下载速度
     *
     */
    fun getRxSpeedText(): String {
        val curRxBytes = NetworkUtils.getTotalRxKb() // 当前下载字节数
        val curRxTime = System.currentTimeMillis() // 当前下载时间 ms
        val stime = curRxTime - lastRxTime
        //当前下载速度
        val rxSpeed = if (stime != 0L) (curRxBytes - lastRxBytes) * 1000 / stime else 0L

        lastRxTime = curRxTime
        lastRxBytes = curRxBytes
        return rxSpeed.toString() + " KB/S"
    }

    /**
     * 获取当前上传速度
     */
    fun getTxSpeed(): Long {
        val curTxBytes = NetworkUtils.getTotalTxKb()
        val curTxTime = System.currentTimeMillis()
        val stime = curTxTime - lastTxTime
        //计算上传速度
        val txSpeed = if (stime != 0L) (curTxBytes - lastTxBytes) * 1000 / stime else 0L
        lastTxTime = curTxTime
        lastTxBytes = curTxBytes
        return txSpeed
    }

    /**
     * 获取上传速度
     */
    fun getTxSpeedText(): String {
        return "${getTxSpeed()} KB/s"
    }
}
