/*
 * Adapts an RxJava subscriber to a business response envelope by casting each emitted item to
 * ResponseResult and routing it by its code. The success code leads to the success hooks. Any
 * other code, or a null item, leads to the failure hooks and then to the globally registered
 * interceptors. Subclasses override the protected hooks rather than onNext. Stream errors become
 * toasts chosen by exception type and connectivity, while exceptions thrown from the hooks go to
 * the RxJava global error handler.
 */
package com.elralix.net.lift

import android.net.ParseException
import android.text.TextUtils
import com.google.gson.JsonParseException
import com.elralix.net.ApiServiceManager
import com.elralix.net.bean.ResponseResult
import com.elralix.net.interceptor.YppRetrofitInterceptorsStaticHolder
import com.velvatra.environment.EnvironmentService
import com.velvatra.monitor.NetworkInfoHelper
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.subscribers.DisposableSubscriber
import org.json.JSONException
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

/**
 * 自定义的 rx Subscriber
 */
open class ResultSubscriber<T>(private val netErrorToast: Boolean = false) : DisposableSubscriber<Any>() {

    override fun onNext(o: Any?) {
        // Narrows the untyped item so the typed overload below does the routing.
        onNext(o as ResponseResult<T>?)
    }

    open fun onNext(result: ResponseResult<T>?) {
        try {
            if (result != null) {
                // Only an exact match with CODE_SUCCESS_8000 counts as success.
                if (isSuccess(result.code)) {
                    onSuccess(result)
                } else {
                    onFailure(result)
                    // Interceptors run after the subscriber's own failure hook, and each receives
                    // the same result and this subscriber.
                    for (interceptor in YppRetrofitInterceptorsStaticHolder.mInterceptorDisposableSubscribers) {
                        interceptor.onInterceptor(result, this)
                    }
                }
            } else {
                onFailure(null)
            }
        } catch (e: Exception) {
            // Exceptions thrown by the hooks or interceptors go to the RxJava global handler
            // instead of this subscriber's onError.
            RxJavaPlugins.onError(e)
        }
    }

    /**
     * 是否需要全局提示用户网络异常
     */
    protected fun needNetErrorToast(): Boolean {
        // True only when the constructor flag is set and the device currently reports no usable
        // network.
        return netErrorToast && !NetworkInfoHelper.isNetworkAvailable(EnvironmentService.getInstance().context)
    }


    override fun onError(e: Throwable) {
        // The disconnected message takes priority; otherwise a typed message appears only when
        // logging is enabled, and the error is dropped silently when neither holds.
        if (needNetErrorToast()) {
            showToast("网络已断开，请检查网络连接")
        } else if (EnvironmentService.getInstance().isLogEnabled) {
            showExceptionToast(e)
        }
    }

    override fun onComplete() {}

    /**
     * 已废弃，请重写 [onSuccesses] 方法
     *
     * @param model 接口返回的数据
     */
    @Deprecated("请重写onSuccesses()方法，5月15号移除此方法")
    protected open fun onSuccess(model: T) {}

    /**
     * 接口请求成功
     *
     */
    protected open fun onSuccess(responseResult: ResponseResult<T>) {
        // Both success hooks run, the deprecated one first, and they receive the same data.
        onSuccess(responseResult.data)
        onSuccesses(responseResult.data)
    }

    /**
     * 接口请求失败
     *
     * @param responseResult
     */
    protected open fun onFailure(responseResult: ResponseResult<T>?) {
        if (responseResult != null) {
            onFailure(responseResult.code, responseResult.msg)
        } else {
            // A null result reaches the two-argument hook as an empty code and an empty message.
            onFailure("", "")
        }

    }

    /**
     * 弹窗提示
     *
     * @param msg
     */
    protected open fun showToast(msg: String?) {
        ApiServiceManager.getInstance().showToast(msg)
    }


    /**
     * 接口请求成功
     *
     * @param data 接口返回的数据
     */
    protected open fun onSuccesses(data: T) {}

    /**
     * 接口请求失败
     *
     * @param code 业务码
     * @param msg  业务描述
     */
    protected open fun onFailure(code: String?, msg: String?) {}


    protected fun showExceptionToast(e: Throwable) {
        // Exception types not matched below produce no toast.
        if (e is JsonParseException
                || e is JSONException
                || e is ParseException) {
            //解析错误
            showToast("json解析异常，请检查数据模型是否有问题")
        } else if (e is UnknownHostException) {
            //网络错误
            showToast("DNS解析有问题，请检查网络")
        } else if (e is SocketTimeoutException) {
            //网络错误
            showToast("网络连接超时，请检查网络")
        } else if (e is ConnectException) {
            //连接错误
            if (NetworkInfoHelper.isNetworkAvailable(EnvironmentService.getInstance().context)) {
                showToast("服务器连接失败")
            } else {
                showToast("网络已断开，请检查网络连接")
            }
        }
    }


    companion object {

        /**
         * 请求成功，业务码
         */
        const val CODE_SUCCESS_8000 = "8000"

        /**
         * 是否请求成功
         *
         * @param code 请求返回的业务编码
         * @return true 是成功，其他反之
         */
        fun isSuccess(code: String?): Boolean {
            // TextUtils.equals tolerates null, so a null code gives false, and "08000" fails too
            // because the match is exact.
            return TextUtils.equals(CODE_SUCCESS_8000, code)
        }
    }
}
