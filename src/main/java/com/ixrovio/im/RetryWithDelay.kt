/*
 * Retry policy for a Flowable error stream: each error within retryCount is answered by a timer of
 * delay seconds, and any later error is re-emitted, ending the chain.
 */
package com.ixrovio.im

import io.reactivex.Flowable
import io.reactivex.functions.Function
import org.reactivestreams.Publisher
import java.util.concurrent.TimeUnit

/**
 * 出错后按固定间隔（秒）重试，超过次数则继续抛出错误
 */
internal class RetryWithDelay(private val retryCount: Int = 3,
                              private val delay: Long = 2L) : Function<Flowable<Throwable>, Publisher<*>> {
    /**
     * Never reset, so the count spans every error seen by this instance; with the defaults, errors
     * one to three each wait 2 s and the fourth propagates.
     */
    private var attempts = 0

    override fun apply(flowable: Flowable<Throwable>): Publisher<*> {
        return flowable.flatMap {
            if (attempts < retryCount) {
                Flowable.timer(delay, TimeUnit.SECONDS)
                        .apply {
                            // Runs when the error arrives, not when the timer fires.
                            attempts++
                        }
            } else {
                Flowable.error<Long>(it)
            }
        }
    }
}
