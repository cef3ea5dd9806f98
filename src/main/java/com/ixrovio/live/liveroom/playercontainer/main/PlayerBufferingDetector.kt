/*
 * Rate-limits buffering reports using state held in this singleton. Each call counts one buffering
 * event inside a window that opens at the caller's timestamp, and it returns true once two events
 * fall within 60 seconds. After a report, calls return false for five minutes measured on the
 * device clock, and the count does not advance during that time.
 */
package com.ixrovio.live.liveroom.playercontainer.main

import com.bx.soraka.trace.core.AppMethodBeat

/**
 * 播放器缓冲频率检测工具类
 * 每60秒内缓冲次数达到2次则上报一次
 */
internal object PlayerBufferingDetector {

    private const val BUFFER_WINDOW_MS = 60_000
    private const val BUFFER_THRESHOLD = 2
    private const val ALERT_COOLDOWN_MS = 5 * 60_000

    private var bufferingCount = 0
    private var windowStartTime = 0L
    private var lastAlertTime = 0L

    fun shouldReportBuffering(timestamp: Long): Boolean {
        AppMethodBeat.i(50211)

        val currentTime = System.currentTimeMillis()

        // 检查是否在冷却期内
        if (currentTime - lastAlertTime < ALERT_COOLDOWN_MS) {
            AppMethodBeat.o(50211)
            return false
        }

        // 判断是否在时间窗口内
        if (timestamp - windowStartTime < BUFFER_WINDOW_MS) {
            bufferingCount++
            // 检查是否达到阈值（每60秒达到2次）
            if (bufferingCount >= BUFFER_THRESHOLD) {
                lastAlertTime = System.currentTimeMillis() // 记录最后一次触发时间
                windowStartTime = 0L
                bufferingCount = 0
                AppMethodBeat.o(50211)
                return true
            }
        } else {
            // 重置计数
            windowStartTime = timestamp
            bufferingCount = 1
        }

        AppMethodBeat.o(50211)
        return false
    }
}
