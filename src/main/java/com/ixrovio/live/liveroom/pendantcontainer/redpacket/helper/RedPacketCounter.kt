/*
 * Runs one shared red packet countdown and sends each tick to registered listeners as an "mm:ss"
 * string plus a finished flag. startCountdown first reports the starting time. It then waits out
 * the sub-second remainder and steps down one second at a time on the main thread, writing each
 * remaining value into the repository's red packet info. Listeners are kept in a set, so the same
 * function added twice is notified once, and stopCountdown cancels the running ticks.
 */
package com.ixrovio.live.liveroom.pendantcontainer.redpacket.helper

import com.ixrovio.live.liveroom.common.LiveRepository
import com.mivomex.common.SimpleSubscriber
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.subscribers.DisposableSubscriber
import java.util.concurrent.TimeUnit

/**
 * 红包倒计时管理工具类
 */
class RedPacketCounter {
    private var countdownSubscriber: SimpleSubscriber<Long>? = null
    private val listeners = HashSet<(countdown: String, isFinished: Boolean) -> Unit>()

    /**
     * 启动倒计时
     * @param time 倒计时时长（毫秒）
     * @return 订阅者，用于管理订阅生命周期
     */
    fun startCountdown(time: Long): DisposableSubscriber<Long> {
        // 通知初始状态
        notifyListeners(formatTime(time), time <= 50)

        // 创建倒计时，先等待不足一秒的部分，再按整秒递减
        val milliSecond: Long = 1000
        // For example, 3500 ms gives delay 500 and countTime 3000. After 500 ms it emits 3000,
        // 2000, 1000 and 0 at one-second steps, which is countTime / 1000 + 1 = 4 ticks.
        val delay = time % milliSecond
        val countTime = time - delay
        val unit = TimeUnit.MILLISECONDS
        countdownSubscriber = Flowable.intervalRange(
            0L,
            countTime / milliSecond + 1,
            delay,
            milliSecond,
            unit
        )
            .map { t: Long -> countTime - t * milliSecond }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(object : SimpleSubscriber<Long>() {
                override fun onResult(success: Boolean, data: Long?) {
                    // A null tick counts as 0, which reports the finished state with an empty
                    // string.
                    val time = data ?: 0L
                    LiveRepository.instance.redPacketInfo?.startCountDown = time
                    // 更新时间显示或处理倒计时结束
                    if (time <= 0) {
                        notifyListeners("", true)
                    } else {
                        notifyListeners(formatTime(time), false)
                    }
                }
            })
        // The returned subscriber lets the caller dispose these ticks itself.
        return countdownSubscriber!!
    }

    /**
     * 停止倒计时
     */
    fun stopCountdown() {
        countdownSubscriber?.dispose()
        countdownSubscriber = null
    }

    /**
     * 添加监听器
     */
    fun addListener(listener: ((countdown: String, isFinished: Boolean) -> Unit)?) {
        listener?.let { listeners.add(it) }
    }

    /**
     * 移除监听器
     */
    fun removeListener(listener: ((countdown: String, isFinished: Boolean) -> Unit)?) {
        if (listeners.contains(listener)) {
            listeners.remove(listener)
        }
    }

    /**
     * 清空所有监听器
     */
    fun clearListeners() {
        listeners.clear()
    }

    /**
     * 通知所有监听器
     */
    private fun notifyListeners(countdown: String, isFinished: Boolean) {
        listeners.forEach { it(countdown, isFinished) }
    }

    /**
     * 格式化时间
     */
    private fun formatTime(time: Long): String {
        // Times over an hour or under one second show "00:00". For example, 125000 ms is 125 s,
        // which gives "02:05".
        val recLen = time / 1000
        if (recLen > 3600 || recLen <= 0) {
            return "00:00"
        }
        val minutes = recLen / 60
        val seconds = recLen - minutes * 60
        return "${if (minutes < 10) "0$minutes" else minutes}:${if (seconds < 10) "0$seconds" else seconds}"
    }

    companion object {
        private var instance: RedPacketCounter? = null

        fun getInstance(): RedPacketCounter {
            return instance ?: synchronized(this) {
                RedPacketCounter().also { instance = it }
            }
        }
    }
}
