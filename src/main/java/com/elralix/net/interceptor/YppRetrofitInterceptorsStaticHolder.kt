package com.elralix.net.interceptor

import com.elralix.net.bean.ResponseResult
import io.reactivex.subscribers.DisposableSubscriber
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Interceptors that see every failed result of a ResultSubscriber, after its own onFailure.
 */
object YppRetrofitInterceptorsStaticHolder {

    interface InterceptorDisposableSubscriber {
        fun onInterceptor(result: ResponseResult<*>, subscriber: DisposableSubscriber<*>)
    }

    @JvmField
    val mInterceptorDisposableSubscribers = CopyOnWriteArrayList<InterceptorDisposableSubscriber>()
}
