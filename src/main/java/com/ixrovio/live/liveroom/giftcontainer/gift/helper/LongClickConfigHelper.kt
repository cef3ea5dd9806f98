/*
 * Drives a staged auto-repeat counter. While running, a stage timer increments a shared count at a
 * rate taken from the current SuperComboConfig. It moves to the next config after a computed
 * number of increments and stays on the last one until reset. A separate 500 ms ticker reports how
 * far the count grew since its last report. start creates the timers only on its first call after
 * construction or reset, stop pauses counting without stopping the timers, and reset disposes them
 * and zeroes the counters.
 */
package com.ixrovio.live.liveroom.giftcontainer.gift.helper

import com.ixrovio.baselive.base.Provider
import com.ixrovio.live.liveroom.giftcontainer.gift.bean.SuperComboConfig
import com.ixrovio.live.liveroom.giftcontainer.gift.bean.SuperComboConfigList
import com.elralix.net.lift.RxSchedulers
import com.velvatra.util.log.LogUtil
import io.reactivex.Flowable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit

class LongClickConfigHelper {

    private lateinit var configArray: List<SuperComboConfig>
    /**
     * Kept apart from disposables so that a stage change, which clears disposables, leaves the
     * ticker running.
     */
    private var intervalDisposable: Disposable? = null
    private var onCountListener: ((Long, Int, Long) -> Unit)? = null
    private var onTickListener: ((Int) -> Unit)? = null

    /**
     * 第几阶段定时器
     */
    private var stage: Int = 0

    /**
     * 进入阶段的count
     */
    private var stageStartCount: Long = 0

    /**
     * 当前count
     */
    private var count = 0L

    /**
     * 上次定时器触发的count
     */
    private var lastReportedCount = 0L

    /**
     * 是否运行
     */
    private var running = false

    private var startTime: Long? = null

    private val disposables = CompositeDisposable()

    private fun loadConfigs() {
        // Fall back to built-in stages when no configuration is available
        val provider = Provider.INSTANCE.acquire(SuperComboConfigList::class.java)
        LogUtil.log("LongClickConfigHelper config, ${provider?.size}")

        // An empty list falls back just like a missing one, so at least one stage is always
        // scheduled.
        if (provider == null || provider.isEmpty()) {
            configArray = arrayListOf<SuperComboConfig>().apply {
                add(SuperComboConfig(1, 3, 0))
                add(SuperComboConfig(2, 6, 0))
                add(SuperComboConfig(3, 10, 1))
                add(SuperComboConfig(5, 18, 2))
                add(SuperComboConfig(8, 24, 3))
            }
        } else {
            configArray = provider
        }
    }

    fun setOnCountListener(onCountListener: ((Long, Int, Long) -> Unit)?) {
        this.onCountListener = onCountListener
    }

    fun setOnTickListener(onTickListener: ((Int) -> Unit)?) {
        this.onTickListener = onTickListener
    }

    fun start() {
        if (startTime == null) {
            startTime = System.currentTimeMillis()
            loadConfigs()
            scheduleStage()
            scheduleTicker()
        }

        running = true
    }

    /**
     * The timers keep firing, but count and therefore stage progress freeze, and the ticker sees a
     * zero delta.
     */
    fun stop() {
        running = false
    }

    fun getCount() = count

    fun reset() {
        // clear, unlike dispose, keeps the CompositeDisposable usable for the next start.
        disposables.clear()

        intervalDisposable?.dispose()
        intervalDisposable = null

        startTime = null

        stage = 0
        stageStartCount = 0
        count = 0
        lastReportedCount = 0
    }

    private fun scheduleStage() {
        // Example: a config with count 5 and time 2, followed by one with time 4, gives a 200 ms
        // interval and maxCount 5 * 2 = 10 increments, about two running seconds, before
        // advancing.
        if (stage < configArray.size - 1) {
            stage = Math.max(0, stage)
            val current = configArray[stage]
            val currentStageTime = Math.max(1, current.time)
            val currentStageCount = Math.max(1, current.count)
            val nextStageTime = configArray[stage + 1].time
            val maxCount = (currentStageCount * Math.max(1, nextStageTime - currentStageTime)).toLong()
            // Integer division gives roughly count increments per second: count 3 yields 333 ms,
            // and counts above 1000 clamp to 1 ms.
            val intervalTaskTimeMs = Math.max(1, 1000 / currentStageCount).toLong()
            val disposable = Flowable.interval(intervalTaskTimeMs, intervalTaskTimeMs, TimeUnit.MILLISECONDS)
                .compose(RxSchedulers.ioToMain())
                .subscribe { n ->
                    if (running) {
                        count++
                        onCountListener?.invoke(count, current.type, intervalTaskTimeMs)
                    }

                    // Checked with == after each tick. count rises by at most one per tick, so
                    // each stage advances exactly once and paused ticks cannot skip past maxCount.
                    val stageCount = count - stageStartCount
                    if (stageCount == maxCount) {
                        // Clearing disposables here disposes this stage's own interval before the
                        // next stage is scheduled, so only one stage timer runs at a time.
                        stageStartCount = count
                        stage++
                        disposables.clear()
                        scheduleStage()
                    }
                }

            addDisposable(disposable)
        } else if (stage == configArray.size - 1) {
            // The last config has no following time, so it repeats at its own rate with no further
            // stage change.
            val last = configArray[stage]
            val intervalTaskTimeMs = Math.max(1, 1000 / Math.max(1, last.count)).toLong()
            val disposable = Flowable.interval(intervalTaskTimeMs, intervalTaskTimeMs, TimeUnit.MILLISECONDS)
                .compose(RxSchedulers.ioToMain())
                .subscribe { n ->
                    if (running) {
                        count++
                        onCountListener?.invoke(count, last.type, intervalTaskTimeMs)
                    }
                }

            addDisposable(disposable)
        }
    }

    // Reports the count increase every 500 ms
    private fun scheduleTicker() {
        // Runs even while stopped. lastReportedCount always catches up, so each increment is
        // reported once, batched per 500 ms.
        intervalDisposable = Flowable.interval(500, 500, TimeUnit.MILLISECONDS)
            .compose(RxSchedulers.ioToMain())
            .subscribe {
                val deltaCount = count - lastReportedCount
                lastReportedCount = count
                if (deltaCount > 0) {
                    onTickListener?.invoke(deltaCount.toInt())
                }
            }
    }

    private fun addDisposable(disposable: Disposable): Disposable {
        disposables.add(disposable)
        return disposable
    }
}
