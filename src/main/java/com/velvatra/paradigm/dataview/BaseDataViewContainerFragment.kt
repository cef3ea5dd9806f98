/*
 * Fragment whose whole content is a LegoPTRDataView built in onCreateView, with each of the view's
 * factory callbacks routed back to abstract or open methods here. Those callbacks supply the miner
 * from createDataMiner, the content view and its binding from createContentView and bindData, the
 * loading view, and data extraction. After creation the fragment keeps the view in dataView and
 * exposes forwarding helpers that do nothing while it is null. A per-fragment id-to-view cache
 * serves findViewById and is emptied in onDestroyView.
 */
package com.velvatra.paradigm.dataview

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.bx.soraka.trace.core.AppMethodBeat
import com.elralix.ui.base.BaseFragment

abstract class BaseDataViewContainerFragment<T> : BaseFragment() {


    private var dataView: LegoPTRDataView<T>? = null

    protected abstract fun createContentView(context: Context): View?

    protected abstract fun bindData(view: View?, data: T)

    protected abstract fun createDataMiner(observer: DataMinerObserver?): DataMiner<*>

    /**
     * Subclasses may return null here; the data view then falls back to its own default loading
     * view.
     */
    protected open fun createLoadingView(context: Context?): LoadingView? {
        return DefaultLoadingView(context)
    }

    /**
     * The cast to T is unchecked under erasure, so the miner's data must really be a T for later
     * uses to succeed. A null miner gives null.
     */
    protected fun extractData(miner: DataMiner<*>?): T? {
        return if (miner != null) miner.getData() as T else null
    }

    protected abstract override fun getLayoutId(): Int

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The anonymous subclass declares members with the same names as the fragment's, so its
        // bodies use this@BaseDataViewContainerFragment to reach the fragment. Without the
        // qualifier they would call themselves recursively.
        val view: LegoPTRDataView<*> = object : LegoPTRDataView<T>(requireContext()) {
            override fun createMiner(observer: DataMinerObserver?): DataMiner<*> {
                AppMethodBeat.i(21463)
                val miner = createDataMiner(observer)
                AppMethodBeat.o(21463)
                return miner
            }

            override fun createContentView(context: Context): View? {
                AppMethodBeat.i(21464)
                val contentView = this@BaseDataViewContainerFragment.createContentView(context)
                AppMethodBeat.o(21464)
                return contentView
            }

            override fun bindContentView(view: View, data: T) {
                AppMethodBeat.i(21466)
                bindData(view, data)
                AppMethodBeat.o(21466)
            }

            override fun createLoadingView(context: Context): LoadingView {
                AppMethodBeat.i(21467)
                var loadingView = this@BaseDataViewContainerFragment.createLoadingView(context)
                // The non-null assertion below relies on the superclass default returning a view
                // whenever the fragment's hook yields null.
                if (loadingView == null) {
                    loadingView = super.createLoadingView(context)
                }
                AppMethodBeat.o(21467)
                return loadingView!!
            }

            override fun extractData(miner: DataMiner<*>?): T? {
                AppMethodBeat.i(21469)
                val data = this@BaseDataViewContainerFragment.extractData(miner)
                AppMethodBeat.o(21469)
                return data
            }
        }
        // The data view is returned as the fragment's root, so this.view refers to this same
        // object afterwards.
        dataView = view as LegoPTRDataView<T>?
        return dataView
    }


    /**
     * Each helper below checks dataView first, so calls made before onCreateView has run are
     * ignored, and getData returns null then.
     */
    fun refreshData() {
        if (dataView != null) {
            dataView!!.reload()
        }
    }

    fun getData(): T? {
        return if (dataView != null) {
            dataView!!.data
        } else null
    }


    fun setOnDataListener(dataListener: DataView.OnDataListener<T>?) {
        if (dataView != null) {
            dataView!!.setOnDataListener(dataListener)
        }
    }

    fun showLoading() {
        if (dataView != null) {
            dataView!!.loadRemote()
        }
    }

    fun hideLoading() {
        if (dataView != null) {
            dataView!!.clearData()
        }
    }

    fun showMessage(message: String?) {
        if (dataView != null) {
            dataView!!.setQuery(message)
        }
    }


    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }


    /**
     * Separate from any cache in BaseFragment; filled by findViewById and emptied by
     * clearViewCache.
     */
    private var viewCache: HashMap<Int, View?>? = null


    open fun clearViewCache() {
        if (viewCache != null) {
            viewCache!!.clear()
        }
    }

    open fun findViewById(id: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        var view = viewCache!![id]
        // A stored null counts as a miss, so a missing id is searched again on each call. With no
        // root view the method returns null without caching anything.
        if (view == null) {
            val rootView = this.view
            if (rootView == null) {
                return null
            }
            view = rootView.findViewById(id)
            viewCache!![id] = view
        }
        return view
    }

}
