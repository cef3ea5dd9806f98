/*
 * Subscribes once, in onCreate, to the Flowable a subclass supplies and passes each emitted value
 * to onDataReceived. The subscription is held in a CompositeDisposable that is cleared in
 * onDestroy, so emissions stop when the fragment is destroyed.
 */
package com.velvatra.paradigm.ext

import android.os.Bundle
import com.velvatra.paradigm.core.BaseParadigmFragment
import io.reactivex.Flowable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

/**
 * 通用界面构建器
 */
abstract class BaseCommonParadigmFragment<M> : BaseParadigmFragment() {

    private val disposables = CompositeDisposable()

    /**
     * 数据发射器
     */
    abstract fun createDataSource(): Flowable<M>

    /**
     * 数据接收回调
     */
    abstract fun onDataReceived(data: M)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The subscription is made before initialize runs and lives until onDestroy, not
        // onDestroyView.
        addDisposable(createDataSource().subscribe { onDataReceived(it) })
        initialize()
    }

    override fun onInit() {
        initialize()
    }

    private fun initialize() {

    }

    fun addDisposable(subscription: Disposable) {
        disposables.add(subscription)
    }

    override fun onDestroy() {
        // clear disposes every held subscription but leaves the container usable, so addDisposable
        // still works afterwards.
        disposables.clear()
        super.onDestroy()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }


}
