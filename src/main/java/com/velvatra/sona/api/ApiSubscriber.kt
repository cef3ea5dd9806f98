package com.velvatra.sona.api

import com.velvatra.sona.util.SonaLogger
import io.reactivex.subscribers.DisposableSubscriber

/** Subscriber of the room SDK's requests: each value goes to onSuccess, errors are logged. */
open class ApiSubscriber<T> : DisposableSubscriber<T>() {

    override fun onNext(t: T) {
        onSuccess(t)
    }

    open fun onSuccess(response: T?) {
    }

    override fun onError(e: Throwable) {
        SonaLogger.logErrorWithCause("sona request failed", e)
    }

    override fun onComplete() {
    }
}
