package com.velvatra.sona.component.internel.game

import android.os.SystemClock

/** Tells a click that comes too soon after the previous one, so it can be ignored. */
object FastClickLimitUtil {
    private const val MIN_INTERVAL_MS = 500L
    private var lastClickTime = 0L

    fun isFastClick(): Boolean {
        val now = SystemClock.elapsedRealtime()
        val fast = now - lastClickTime < MIN_INTERVAL_MS
        if (!fast) lastClickTime = now
        return fast
    }
}
