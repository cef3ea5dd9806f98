/*
 * Has the handler shape that retryWhen takes: each upstream error before retryCount is reached
 * becomes a timer of delay seconds, whose emission triggers a resubscribe, and later errors pass
 * through.
 */
package com.ixrovio.live.liveroom.common.tools

import io.reactivex.Flowable
import io.reactivex.functions.Function
import java.util.concurrent.TimeUnit
import org.reactivestreams.Publisher

class RetryWithDelay(private val retryCount: Int = 3, private val delay: Long = 2L) : Function<Flowable<Throwable>, Publisher<*>> {

    /**
     * Is never reset, so one instance counts failures across every subscription it serves.
     */
    private var attempts = 0

    fun buildRetryPublisher(flowable: Flowable<Throwable>): Publisher<*> {
        return flowable.flatMap { e ->
            if (attempts < retryCount) {
                attempts++
                Flowable.timer(delay, TimeUnit.SECONDS)
            } else {
                Flowable.error<Long>(e)
            }
        }
    }

    override fun apply(o: Flowable<Throwable>): Publisher<*> {
        return buildRetryPublisher(o)
    }
}
