/*
 * Turns a once-per-second poll of StreamNetworkInfoHelp.getTxSpeed() into low-speed and recovered
 * notifications with hysteresis. initCheckNetSpeedHandler starts a timer on an IO thread, and each
 * tick runs evaluateSpeedState against this instance's counters. Only state changes reach
 * SpeedChange, on the main thread. The caller owns the returned Disposable and must dispose it to
 * stop polling.
 */
package com.ixrovio.streaming.common.tools

import android.os.Handler
import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.baselive.constant.LiveType
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit

class CheckNetSpeedTools {
    private var lowSpeedCount = 0
    private var highSpeedCount = 0

    // 初始为 false，连续 speedCountThreshold 次低于阈值时为 true，之后连续 speedCountThreshold 次不低于阈值时为 false
    private var lowSpeedFlag: Boolean = false
    private var handler: Handler? = null

    /**
     * 网速检测
     */
    fun initCheckNetSpeedHandler(liveType: Int, speedChange: SpeedChange): Disposable {
        AppMethodBeat.i(31160);
        // The threshold is captured when the subscription starts, so later changes to the
        // companion thresholds do not affect a running poll.
        val threshold = if (liveType.equals(LiveType.VIDEO_LIVE)) videoSpeedThreshold else speedThreshold
        // The first tick comes after 100 ms and then one every 1000 ms; ticks that map to 0 are
        // dropped in subscribe.
        val disposable = Flowable.interval(100, 1000, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .map { evaluateSpeedState(it, threshold) }
                .observeOn(AndroidSchedulers.mainThread()) // 将执行切换到 UI 线程
                .subscribe { speedState ->
                    when (speedState) {
                        1 -> speedChange.onSpeedChanged(true)
                        2 -> speedChange.onSpeedChanged(false)
                    }
                }
        
        AppMethodBeat.o(31160);
        return disposable
    }

    /**
     * 根据速度更新状态：返回 0 表示状态未变化，1 表示变为低速，2 表示恢复正常。
     */
    private fun evaluateSpeedState(it: Long, threshold: Float): Int {
        AppMethodBeat.i(31154);
        // With speedCountThreshold 4, four unbroken low readings return 0, 0, 0, then 1. Any
        // non-low reading before the fourth resets lowSpeedCount, so the run must be consecutive.
        return if (StreamNetworkInfoHelp.getTxSpeed() < threshold) {
            if (!lowSpeedFlag) lowSpeedCount++
            highSpeedCount = 0
            if (lowSpeedFlag || lowSpeedCount < speedCountThreshold) {
                0 // 状态未变化
            } else {
                lowSpeedFlag = true
                highSpeedCount = 0
                1 // 状态改变：低速
            }
        } else {
            // Recovery mirrors entry: highSpeedCount grows only while flagged low, and any low
            // reading zeroes it, so 4 unbroken readings at or above the threshold return 2.
            if (lowSpeedFlag) highSpeedCount++
            lowSpeedCount = 0
            if (lowSpeedFlag && highSpeedCount >= speedCountThreshold) {
                lowSpeedFlag = false
                lowSpeedCount = 0
                2 // 状态改变：恢复到正常状态
            } else {
                0 // 状态未变化
            }
        }.also { AppMethodBeat.o(31154); }
    }

    /**
     * 推流速度变化通知
     */
    interface SpeedChange {
        //当前是否低速
        fun onSpeedChanged(isLowSpeed: Boolean)
    }

    companion object {
        /**
         * 改变状态的速度
         */
        var videoSpeedThreshold: Float = 20f
        /**
         * 改变状态的速度
         */
        var speedThreshold: Float = 2.5f

        /**
         * Number of consecutive readings needed to switch state in either direction; it is read
         * again on every tick.
         */
        var speedCountThreshold: Int = 4
    }
}
