/*
 * A process-wide poller that ticks once a second on the main thread. Each tick calls the listener
 * when the whole seconds since startTime are a non-zero multiple of interval. configure should run
 * before startCountDown so the fields are set, and each tick rereads them, so later configure
 * calls take effect without a restart. stopCountDown disposes the subscription but keeps the
 * listener, which clearCountDownListener removes.
 */
package com.ixrovio.live.pages.tools

import com.bx.soraka.trace.core.AppMethodBeat
import com.mivomex.common.SimpleSubscriber
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import java.util.concurrent.TimeUnit

object HomeCountDownHelper {

    init {
        AppMethodBeat.i(50785)
    }

    private var startTime: Long = 0  // 起始时间戳（秒）
    private var interval: Long = 60 //轮询间隔
    private var countDownListener: (() -> Unit)? = null

    private var subscriber : SimpleSubscriber<Long>? = null

    init {
        AppMethodBeat.o(50785)
    }


    // 开始计时，每秒检查一次是否达到轮询间隔
    fun startCountDown() {
        AppMethodBeat.i(50781)
        // The first tick comes after 50 ms and the rest every 1000 ms. Results are observed on the
        // main thread, so the listener runs there.
        subscriber = Flowable.interval(50L, 1000L, TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread()).subscribeWith(object : SimpleSubscriber<Long>() {
                override fun onResult(success: Boolean, t: Long?) {
                    AppMethodBeat.i(50779)
                    if (checkInterval()) {
                        countDownListener?.invoke()
                    }
                    AppMethodBeat.o(50779)
                }
            })
        AppMethodBeat.o(50781)
    }

    // 根据时间戳判断是否达到轮询间隔
     private fun checkInterval(): Boolean {
        AppMethodBeat.i(50782)
        val currentTime = TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis())
        // With startTime 1000 and interval 60, the check is true at 1060, 1120 and so on, but not
        // at 1000, where the delta is zero. It needs an exact multiple, so a skipped second passes
        // that firing by. An interval of zero makes the % throw ArithmeticException.
        val reached = when {
            currentTime - startTime == 0L -> {
                false
            }
            else -> {
                val everyDelta = (currentTime - startTime) % interval
                everyDelta == 0L
            }
        }
        AppMethodBeat.o(50782)
        return reached
    }

    // 停止计时
    fun stopCountDown() {
        AppMethodBeat.i(50783)
        subscriber?.dispose()
        AppMethodBeat.o(50783)
    }

    /**
     * startTimeStamp must be in seconds, because checkInterval compares it with the current time
     * in seconds. pollingInterval is also in seconds and must not be zero.
     */
    fun configure(startTimeStamp: Long, pollingInterval: Long, countDownListener: () -> Unit) {
        AppMethodBeat.i(50784)
        startTime = startTimeStamp
        interval = pollingInterval
        this.countDownListener = countDownListener
        AppMethodBeat.o(50784)
    }

    fun clearCountDownListener() {
        countDownListener = null
    }

}
