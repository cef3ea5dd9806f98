/*
 * List fragment whose content is a LegoPTRRecyclerDataView created in onCreateView, with the
 * view's callbacks routed back to hooks here. createDataMiner supplies the refresh miner,
 * createPageMiner the load-more miner and createAdapter the adapter, and further hooks cover
 * parsing, the loading view, error handling and the emptiness check. Several hooks run first and
 * fall back to the view's superclass behaviour when they return null or false. onDataRequest and
 * onDataLoaded run just before the superclass handles the miner or the data. onActivityCreated
 * starts the first refresh, and the remaining public methods forward configuration and state calls
 * to the stored view, doing nothing while it is null.
 */
package com.velvatra.paradigm.dataview

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bx.soraka.trace.core.AppMethodBeat
import com.elralix.ui.base.BaseFragment
import com.elralix.ui.recycleview.BaseQuickAdapter

abstract class BaseListDataContainerFragment<T> : BaseFragment() {


    private var dataView: LegoPTRRecyclerDataView<T>? = null

    /**
     * Serves only as a namespace for the Int layout codes 0 to 5. setLayoutType takes a plain Int,
     * so these or any other value can be passed.
     */
    interface LayoutType {

        companion object {

            init {
                AppMethodBeat.i(21472)

                AppMethodBeat.o(21472)
            }


            const val TYPE_LINEAR = 0

            const val TYPE_GRID = 1

            const val TYPE_STAGGERED = 2

            const val TYPE_HORIZONTAL = 3

            const val TYPE_VERTICAL = 4

            const val TYPE_CUSTOM = 5
        }
    }

    protected abstract fun createAdapter(): BaseQuickAdapter<T, *>?

    open fun createLoadingView(context: Context?): LoadingView? {
        // Returning null makes the data view use its superclass loading view instead.
        return null
    }

    /**
     * Supplies the miner for refresh, while createPageMiner below supplies the one for load-more.
     */
    protected abstract fun createDataMiner(observer: DataMinerObserver?): DataMiner<*>?

    protected abstract fun createPageMiner(observer: DataMinerObserver?): DataMiner<*>?

    protected open fun onDataRequest(miner: DataMiner<*>?) {
    }

    /**
     * Null by default, which makes parseData fall back to the superclass parsing. A non-null list,
     * even an empty one, is used as it is.
     */
    protected open fun extractData(miner: DataMiner<*>?): ArrayList<T>? {
        return null
    }

    /**
     * Final and returning 0, so subclasses cannot supply a layout; the fragment's content is the
     * data view built in onCreateView.
     */
    final override fun getLayoutId(): Int {
        return 0
    }

    protected open fun onDataLoaded(data: ArrayList<T>?) {
    }

    /**
     * Return true to mark the error as handled and skip the superclass handling; false lets the
     * data view handle it.
     */
    protected open fun onLoadError(miner: DataMiner<*>?, e: Throwable?): Boolean {
        return false
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The createLoadingView and hasData bodies use this@BaseListDataContainerFragment because
        // this object declares members of the same name; unqualified calls there would recurse
        // into themselves.
        val view = object : LegoPTRRecyclerDataView<T>(z()) {
            override fun createRefreshMiner(observer: DataMinerObserver?): DataMiner<*>? {
                AppMethodBeat.i(21477)
                val miner = createDataMiner(observer)
                AppMethodBeat.o(21477)
                return miner
            }

            override fun createLoadMoreMiner(observer: DataMinerObserver?): DataMiner<*>? {
                AppMethodBeat.i(21478)
                val miner = createPageMiner(observer)
                AppMethodBeat.o(21478)
                return miner
            }

            override fun createListAdapter(): BaseQuickAdapter<T, *>? {
                AppMethodBeat.i(21479)
                val adapter = createAdapter()
                AppMethodBeat.o(21479)
                return adapter
            }

            // requireRecyclerView returns its argument unchanged, so this yields whatever the
            // superclass finds in the content view.
            override fun getRecyclerView(contentView: View?): RecyclerView {
                AppMethodBeat.i(21481)
                val recyclerView = requireRecyclerView(super.getRecyclerView(contentView))
                AppMethodBeat.o(21481)
                return recyclerView
            }

            override fun parseData(miner: DataMiner<*>?): ArrayList<T>? {
                AppMethodBeat.i(21483)
                var datas: ArrayList<T>? = extractData(miner)
                // Only a null from extractData triggers the fallback. The unchecked cast assumes
                // the superclass result holds T elements.
                if (datas == null) {
                    datas = super.parseData(miner) as ArrayList<T>?
                }
                AppMethodBeat.o(21483)
                return datas
            }

            override fun createLoadingView(context: Context): LoadingView {
                AppMethodBeat.i(21485)
                var loadingView = this@BaseListDataContainerFragment.createLoadingView(context)
                if (loadingView == null) {
                    loadingView = super.createLoadingView(context)
                }
                AppMethodBeat.o(21485)
                return loadingView
            }

            // Any setup a subclass does in onDataRequest is in place before super.onMinerReady
            // acts on the miner.
            override fun onMinerReady(miner: DataMiner<*>?) {
                AppMethodBeat.i(21487)
                onDataRequest(miner)
                super.onMinerReady(miner)
                AppMethodBeat.o(21487)
            }

            // onDataLoaded runs before the superclass handles the list and receives it unchanged,
            // null included.
            override fun handleData(data: ArrayList<T>?) {
                AppMethodBeat.i(21489)
                onDataLoaded(data)
                super.handleData(data)
                AppMethodBeat.o(21489)
            }

            override fun onError(miner: DataMiner<*>?, e: Throwable?): Boolean {
                AppMethodBeat.i(21493)
                var result = onLoadError(miner, e)
                // Example: if onLoadError returns false, the error goes to super.onError and its
                // result is returned; if it returns true, the method returns true without calling
                // super.
                if (!result) {
                    result = super.onError(miner, e)
                }
                AppMethodBeat.o(21493)
                return result
            }

            override fun hasData(data: ArrayList<T>?): Boolean {
                AppMethodBeat.i(21495)
                val result = this@BaseListDataContainerFragment.hasData(data)
                AppMethodBeat.o(21495)
                return result
            }
        }
        dataView = view as LegoPTRRecyclerDataView<T>?
        return dataView
    }

    /**
     * Open so subclasses can change what the automatic first load in onActivityCreated does; it
     * forwards to refreshLayout.
     */
    protected open fun refreshData() {
        if (dataView != null) {
            dataView!!.refreshLayout()
        }
    }

    protected fun requireRecyclerView(recyclerView: RecyclerView): RecyclerView {
        return recyclerView
    }

    /**
     * Example: null or an empty list gives false, and a list of one item gives true. Subclasses
     * may override this to treat other lists as empty.
     */
    protected open fun hasData(data: ArrayList<T>?): Boolean {
        return data != null && !data.isEmpty()
    }

    /**
     * Like every helper here, it does nothing until onCreateView has set dataView;
     * showLoadingState below makes the same loadRemote call.
     */
    fun showLoading() {
        if (dataView != null) {
            dataView!!.loadRemote()
        }
    }

    fun hideLoading() {
        if (dataView != null) {
            dataView!!.showRefreshingTip()
        }
    }

    fun showMessage(message: String?) {
        if (dataView != null) {
            dataView!!.setQuery(message)
        }
    }

    fun reloadData() {
        if (dataView != null) {
            dataView!!.reload()
        }
    }


    /**
     * onCreateView has already stored dataView by this point, so the first refresh reaches the
     * view instead of being skipped.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        refreshData()
    }

    fun onFocusChanged(canRefresh: Boolean) {
        if (dataView != null) {
            dataView!!.setCanRefresh(canRefresh)
        }
    }

    fun enableLoadMore(canLoadMore: Boolean) {
        if (dataView != null) {
            dataView!!.setCanLoadMore(canLoadMore)
        }
    }

    fun setOnRefreshListener(onRefreshListener: OnRefreshListener<*>?) {
        if (dataView != null) {
            dataView!!.setOnRefreshListener(onRefreshListener)
        }
    }

    /**
     * Returns null while dataView is unset.
     */
    fun getAdapter(): BaseQuickAdapter<T, *>? {
        return if (dataView != null) {
            dataView!!.adapter
        } else null
    }

    fun setItemDecoration(decor: RecyclerView.ItemDecoration?) {
        if (dataView != null) {
            dataView!!.setItemDecoration(decor)
        }
    }

    fun showLoadingState() {
        if (dataView != null) {
            dataView!!.loadRemote()
        }
    }


    /**
     * type is passed through without any check; the LayoutType constants are the named values.
     */
    fun setLayoutType(type: Int) {
        if (dataView != null) {
            dataView!!.setLayoutType(type)
        }
    }

    fun showEmptyState() {
        if (dataView != null) {
            dataView!!.clearData()
        }
    }

    fun setLoadingLayoutId(resId: Int) {
        if (dataView != null) {
            dataView!!.setLoadingLayoutId(resId)
        }
    }

    fun setEmptyLayoutId(resId: Int) {
        if (dataView != null) {
            dataView!!.setEmptyLayoutId(resId)
        }
    }

    fun addItemDecoration(position: Int, decor: RecyclerView.ItemDecoration?) {
        if (dataView != null) {
            dataView!!.addItemDecoration(position, decor)
        }
    }

    fun setErrorLayoutId(resId: Int) {
        if (dataView != null) {
            dataView!!.setErrorLayoutId(resId)
        }
    }

    fun setNoNetLayoutId(resId: Int) {
        if (dataView != null) {
            dataView!!.setNoNetLayoutId(resId)
        }
    }

    fun setFooterLayoutId(resId: Int) {
        if (dataView != null) {
            dataView!!.setFooterLayoutId(resId)
        }
    }

    fun setSpanSizeLookup(lookup: GridLayoutManager.SpanSizeLookup?) {
        if (dataView != null) {
            dataView!!.setSpanSizeLookup(lookup)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }

    /**
     * Separate from any cache in BaseFragment; created by the first findViewById and emptied in
     * onDestroyView.
     */
    private var viewCache: HashMap<Int, View?>? = null

    open fun clearViewCache() {
        if (viewCache != null) {
            viewCache!!.clear()
        }
    }

    open fun findViewById(id: Int): View? {
        var mRootViews: View? = null
        if (viewCache == null) {
            viewCache = HashMap()
        }
        // A cached null counts as a miss, so an id that was not found is searched again on each
        // call.
        if (viewCache!![id] == null) {
            val rootView = aa()
            // When aa() returns null, the method returns null and caches nothing.
            if (rootView == null) return null
            mRootViews = rootView.findViewById(id)
            viewCache!![id] = mRootViews
        } else {
            mRootViews = viewCache!![id]
        }
        return mRootViews
    }


}
