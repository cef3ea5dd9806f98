/*
 * Wraps a service call in a Flowable that fetches the service object from ApiServiceManager on an
 * io thread and tries that fetch a second time if it came back null. It then runs the caller's
 * lambda with the service as receiver and flattens the Flowable that the lambda returns. Results
 * are delivered on the Android main thread by default, or on an io thread when asked. Nothing runs
 * until the returned Flowable is subscribed.
 */
package com.elralix.net.util

import com.bx.soraka.Soraka
import com.elralix.net.ApiServiceManager
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.Callable
import kotlin.jvm.JvmStatic

/**
 * 方便的异步请求客户端
 */
object AsyncApiRequester {

    /**
     * 只管去请求
     */
    @JvmStatic
    fun <T, E> asyncRequest(clazz: Class<T>, requestName: T.() -> Flowable<E>): Flowable<E> {
        // Java callers reach the main-thread variant through this overload, since Kotlin default
        // arguments are not exposed to Java here.
        return asyncRequest(clazz, true, requestName)
    }

    /**
     * 只管去请求
     */
    @JvmStatic
    fun <T, E> asyncRequest(
        clazz: Class<T>,
        observerMain: Boolean = true,
        requestName: T.() -> Flowable<E>
    ): Flowable<E> {
        return Flowable.fromCallable(Callable { ApiServiceManager.getInstance().obtainService(clazz) })
            .subscribeOn(Schedulers.io())
            .map(Function { api ->
                var newApi = api
                if (api == null) {
                    Soraka.logError(
                        "AsyncApiRequester",
                        "ObtainService",
                        "couldn't obtain service, get null point"
                    )
                    // One second fetch is tried, and its result is passed on as it is; a null here
                    // is only logged.
                    newApi = ApiServiceManager.getInstance().obtainService(clazz)
                    if (newApi == null) {
                        Soraka.logError(
                            "AsyncApiRequester",
                            "DoubleCheckError",
                            "couldn't obtain service by double check, get null point"
                        )
                    }
                }

                newApi
            })
            .flatMap(Function { newApi -> newApi.requestName() })
            .observeOn(
                if (observerMain) {
                    AndroidSchedulers.mainThread()
                } else {
                    Schedulers.io()
                }
            )
    }

}
