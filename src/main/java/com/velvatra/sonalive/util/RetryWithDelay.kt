/*
 * Retry policy for retryWhen: each upstream error either becomes a timer that triggers a
 * resubscription or is passed on as the final failure.
 */
package com.velvatra.sonalive.util

import com.bx.soraka.trace.core.AppMethodBeat

import io.reactivex.Flowable
import io.reactivex.functions.Function

import java.util.concurrent.TimeUnit

import org.reactivestreams.Publisher

/**
 * 请求失败后重试的策略封装类
 */
class RetryWithDelay(
    private val retryCount: Int = 3,
    private val delay: Long = 2,
    private var errorMsgCallBack: ((error: String) -> Unit)? = null): Function<Flowable<Throwable>, Publisher<*>> {

    /**
     * Counts retries across every subscription that uses this instance and is never reset. A
     * shared instance therefore spends one retry budget.
     */
    private var attemptCount: Int = 0

    override fun apply(flowable: Flowable<Throwable>): Publisher<*> {
        AppMethodBeat.i(37993)
        val publisher = buildRetryPublisher(flowable)
        AppMethodBeat.o(37993)
        return publisher
    }

    fun buildRetryPublisher(flowable: Flowable<Throwable>): Publisher<*> {
        AppMethodBeat.i(37991)
        val publisher = flowable.flatMap { e ->
            AppMethodBeat.i(37985)
            // The callback fires only for errors that will be retried. It gets the message, or
            // "try error" when the message is null.
            if (attemptCount < retryCount) {
                errorMsgCallBack?.invoke(e.message ?: "try error")
            }
            val result = if (attemptCount < retryCount) {
                // The delay is in seconds. With the defaults, three errors each wait 2 s and the
                // fourth error ends the stream.
                val timer = Flowable.timer(delay, TimeUnit.SECONDS)
                attemptCount++
                timer
            } else {
                Flowable.error<Long>(e)
            }
            AppMethodBeat.o(37985)
            result
        }
        AppMethodBeat.o(37991)
        return publisher
    }
}
