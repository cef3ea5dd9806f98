/*
 * Specializes the common fragment for paged data: each value from the data source is a PageResult
 * of E and is routed to onPageReceived, which does nothing unless overridden.
 */
package com.velvatra.paradigm.ext

import android.widget.Adapter
import com.velvatra.paginglist.entity.PageResult

abstract class BaseVerticalParadigmFragment<M : PageResult<E>, E>() : BaseCommonParadigmFragment<M>() {

    /**
     * Starts empty, and this class never writes to it.
     */
    val items : ArrayList<E> = arrayListOf()

    /**
     * 初始化adapter
     * @return 适配器
     */
    abstract fun initAdapter(): Adapter


    override fun onDataReceived(data: M) {
        onPageReceived(data)

    }


    open fun onPageReceived(model: M) {

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }


}
