/*
 * Used as a retryWhen-style function on a Flowable. Each upstream error is first reported to
 * LiveGiftMonitor, and then either a 100 ms timer triggers a resubscription or the error is passed
 * on and ends the stream. attempts lives on the instance and is never reset, so a reused instance
 * carries its count over.
 */
package com.ixrovio.live.liveroom.giftcontainer.effect

import android.text.TextUtils
import com.ixrovio.baselive.extension.orEmptyString
import com.ixrovio.live.liveroom.giftcontainer.monitor.LiveGiftMonitor
import com.ixrovio.live.liveroom.giftcontainer.monitor.ReportEvent
import io.reactivex.Flowable
import io.reactivex.functions.Function
import java.util.concurrent.TimeUnit
import org.reactivestreams.Publisher

/**
 * Flowable重试机制处理
 * 在重试前后响应处理异步状态
 */
class RetryHandler(
        private val reportInfo: ReportEvent, private val retryCount: Int = 2
) : Function<Flowable<Throwable>, Publisher<*>> {

    private var attempts = 0

    override fun apply(flowable: Flowable<Throwable>): Publisher<*> {
        return flowable.flatMap {
            reportFailure(it)
            // An error whose message is exactly "[URL_EMPTY_ERROR]" fails at once. With retryCount
            // 2, the first error is reported as a download failure and retried, the second as a
            // retry failure and retried, and the third is passed on.
            if (attempts < retryCount && !isEmptyUrlError(it)) {
                attempts++
                Flowable.timer(100, TimeUnit.MILLISECONDS)
            } else {
                Flowable.error(it)
            }
        }
    }

    private fun isEmptyUrlError(e: Throwable): Boolean {
        return TextUtils.equals(e.message, "[URL_EMPTY_ERROR]")
    }

    private fun reportFailure(e: Throwable) {
        // reportInfo is modified in place, so each report overwrites the previous sampleRate and
        // reason; sampleRate holds the attempt count here.
        reportInfo.sampleRate = attempts
        reportInfo.reason = e.message.orEmptyString()
        if (attempts == 0) {
            LiveGiftMonitor.reportDownloadFailed(reportInfo)
        } else {
            LiveGiftMonitor.reportRetryFailed(reportInfo)
        }
    }
}
