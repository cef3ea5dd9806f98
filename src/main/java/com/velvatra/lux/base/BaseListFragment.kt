/*
 * Base fragment for a paged list that finds a refresh layout, a RecyclerView and a state layout in
 * its view and connects pull-to-refresh and load-more callbacks to the abstract loadData. Each
 * result passed to setDataList becomes bound items, the empty state, or a no-more-data mark.
 * Paging state lives in page, pageKey, firstPage, noMoreData and loadingMore. reloadData resets
 * that state before loading, while loadMoreData and the optional scroll preload set loadingMore
 * first. setDataList clears loadingMore through finishLoading, advances page and pageKey, and
 * clears firstPage once items arrive. Refresh and load more stay off unless a subclass overrides
 * isRefreshEnabled or isLoadMoreEnabled.
 */
package com.velvatra.lux.base

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.bx.soraka.trace.core.AppMethodBeat
import com.velvatra.android.statemanager.StateLayout
import com.velvatra.android.statemanager.manager.StateEventListener
import com.velvatra.android.statemanager.state.StateProperty
import com.velvatra.lux.R
import com.velvatra.refresh.layout.SmartRefreshLayout
import com.velvatra.refresh.layout.api.RefreshLayout

/**
 * 类说明 ：列表的基类
 */
abstract class BaseListFragment<T> : BaseFragment() {

    /**
     * 分页的数据是否全部加载
     */
    private var noMoreData = false


    /**
     * 是否正在分页加载
     */
    private var loadingMore = false

    //当前页码,作为下次请求的参数
    private var page: Int = 0

    /**
     * The lookup runs on every access, so after the view is recreated (e.g. back from the back
     * stack) it finds the current view's layout; before the view exists it gives null.
     */
    protected val smartRefresh: SmartRefreshLayout? get() {
        AppMethodBeat.i(26009)
        val layout = view?.findViewById<SmartRefreshLayout>(R.id.smartRefresh)
        AppMethodBeat.o(26009)
        return layout
    }

    /**
     * Like smartRefresh, resolved by id on each access and null while no view exists or the layout
     * lacks the id.
     */
    protected val recyclerView: RecyclerView? get() {
        AppMethodBeat.i(26004)
        val list = view?.findViewById<RecyclerView>(R.id.recyclerView)
        AppMethodBeat.o(26004)
        return list
    }

    /**
     * The state layout whose events go to onStateChanged and which setStateText and
     * setStateProperty update.
     */
    protected val listStateLayout: StateLayout? get() {
        AppMethodBeat.i(26000)
        val layout = view?.findViewById<StateLayout>(R.id.listState)
        AppMethodBeat.o(26000)
        return layout
    }

    override fun getLayoutId(): Int {
        return layoutRes
    }

    /**
     * Every list fragment inflates this shared layout, so the getters above find views only
     * through the smartRefresh, recyclerView and listState ids it holds.
     */
    private val layoutRes: Int = R.layout.lux_base_list

    /**
     * 是否为第一页数据
     */
    protected open var firstPage: Boolean = true
    /**
     * Shared guard for the scroll preload and loadMoreData: both set it before calling loadData
     * and finishLoading clears it, so neither starts a second load-more while one is pending.
     */
    protected fun isLoadingMore(): Boolean {
        return loadingMore
    }

    protected fun setLoadingMore(loadingMore: Boolean) {
        this.loadingMore = loadingMore
    }

    /**
     * Open so a subclass can keep its own counter; setDataList advances it through these accessors
     * and reloadData resets it to 0, so the first request sees page 0.
     */
    protected open fun getPage(): Int {
        return page
    }

    protected open fun setPage(page: Int) {
        this.page = page
    }

    /**
     * 上一次请求成功的pageKey，下次请求时用
     */
    protected open var pageKey: String = ""

    override fun initView() {
        super.initView()

        // Each setup step is skipped when its view is missing, so a layout can omit the refresh
        // layout or the list.
        val refresh = smartRefresh
        if (refresh != null) {
            refresh.initSmartRefresh()
        }
        val recyclerView = this.recyclerView
        if (recyclerView != null) {
            recyclerView.initRecycleView()

            if (isLoadMoreEnabled()) {
                // The offset is read once here when the listener is built; later values from
                // getPreloadOffset take effect only when the view is created again.
                val offset = getPreloadOffset()
                // With the default offset of 1 no listener is added, and further pages come only
                // from the refresh layout's load-more callback.
                if (offset > 1) {
                    // 只有大于1的时候才添加该监听
                    recyclerView.addOnScrollListener(object:RecyclerView.OnScrollListener(){
                        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                            AppMethodBeat.i(25997)
                            // isLoadMoreEnabled is checked again on every scroll, because the
                            // listener lives as long as the RecyclerView.
                            if (!isLoadMoreEnabled() || noMoreData || recyclerView.adapter == null) {
                                AppMethodBeat.o(25997)
                                return
                            }
                            val lastVisiblePosition: Int = getLastVisiblePosition(recyclerView)
                            // Example: with offset 3 and 20 items, a last visible position of 17
                            // or more (last index 19) triggers loadData; the -1 from a missing
                            // layout manager does not.
                            if (lastVisiblePosition >= recyclerView.adapter!!.itemCount - offset) {
                                // Same guard as loadMoreData, so the preload and the refresh
                                // layout's load-more callback do not both start a request.
                                if (!isLoadingMore()) {
                                    setLoadingMore(true)
                                    loadData()
                                }
                            }
                            AppMethodBeat.o(25997)
                        }
                    })
                }
            }
        }
        initStateLayout()
    }

    protected open fun initStateLayout() {
        // 状态页的事件交给 onStateChanged 处理
        val stateLayout = listStateLayout
        if (stateLayout != null) {
            stateLayout.setStateEventListener(object : StateEventListener {
                override fun onStateChanged(state: String, view: View) {
                    AppMethodBeat.i(25991)
                    this@BaseListFragment.onStateChanged(state, view)
                    AppMethodBeat.o(25991)
                }
            })
        }
        // Handed to BaseFragment even when null, after the event listener is set.
        setStateLayout(listStateLayout)
    }

    protected open fun onStateChanged(state: String, view: View) {
        // for override
    }

    /**
     * 结束刷新
     */
    protected open fun finishLoading() {
        // Cleared first so a new load-more can start once this result is handled; each
        // refresh-layout call is gated by the same flag that installed its listener in
        // initSmartRefresh.
        loadingMore = false
        if (isRefreshEnabled()) {
            val refresh = smartRefresh
            if (refresh != null) {
                refresh.finishRefresh()
            }
        }
        if (isLoadMoreEnabled()) {
            val refresh = smartRefresh
            if (refresh != null) {
                refresh.finishLoadMore()
            }
        }
    }

    /**
     * Extension on the refresh layout so a subclass can override setup with the layout as
     * receiver; each listener is installed only when its feature is enabled.
     */
    open fun SmartRefreshLayout.initSmartRefresh() {
        setEnableRefresh(isRefreshEnabled())
        if (isRefreshEnabled()) {
            setOnRefreshListener(object : com.velvatra.refresh.layout.listener.OnRefreshListener {
                override fun onRefresh(refreshLayout: RefreshLayout) {
                    AppMethodBeat.i(25994)
                    reloadData()
                    AppMethodBeat.o(25994)
                }
            })
        }
        if (isLoadMoreEnabled()) {
            setOnLoadMoreListener(object : com.velvatra.refresh.layout.listener.OnLoadMoreListener {
                override fun onLoadMore(refreshLayout: RefreshLayout) {
                    AppMethodBeat.i(25995)
                    loadMoreData()
                    AppMethodBeat.o(25995)
                }
            })
        }
        // Enabled here by flag alone; setDataList and handleLoadState turn it off once noMoreData
        // is reached.
        setEnableLoadMore(isLoadMoreEnabled())
    }

    /**
     * 重新加载数据，下拉刷新
     */
    protected open fun reloadData() {
        // Resets all paging state so the next setDataList binds with isFirstPage true and can show
        // the empty state; loadingMore is neither checked nor reset here, and finishLoading clears
        // it when the result arrives.
        firstPage = true
        setPage(0)
        noMoreData = false
        pageKey = ""
        loadData()
    }

    /**
     * 加载更多
     */
    protected open fun loadMoreData() {
        // Reached from the refresh layout's load-more callback; ignored after the last page or
        // while a load is pending.
        if (!noMoreData && !loadingMore) {
            loadingMore = true
            loadData()
        }
    }

    /**
     * 加载数据，子类重写该方法
     */
    abstract fun loadData()

    /**
     * 请求到数据后设置数据
     * @param dataList 当前请求到的数据
     * @param noMoreData 当前数据是否已经全部加载完毕
     * @param pageKey 当前数据页结束的标记
     */
    protected open fun setDataList(dataList: List<T>?, noMoreData: Boolean = !isLoadMoreEnabled(), pageKey: String = "") {
        // Runs on every path, including empty results, so indicators stop and loadingMore clears.
        finishLoading()
        // Null or empty data leaves page and pageKey unchanged, and handleLoadState marks that no
        // more data follows. firstPage also stays true, so a refresh that returns nothing shows
        // the empty state.
        if (dataList.isNullOrEmpty()) {
            handleLoadState(firstPage)
            return
        }
        showNormal()
        // With load more off, the default noMoreData is true and load more stays disabled; with it
        // on, the default is false, so the caller passes true on the last page.
        this.noMoreData = noMoreData
        smartRefresh?.setEnableLoadMore(isLoadMoreEnabled() && !noMoreData)
        bindData(dataList, firstPage)
        // bindData receives firstPage before it is cleared, so only the first non-empty result
        // after reloadData is flagged as the first page.
        firstPage = false
        // Page and pageKey advance only with load more on; for example page 0 becomes 1 after the
        // first bound page, and the pageKey passed in is kept for the next request.
        if (isLoadMoreEnabled()) {
            setPage(getPage() + 1)
            this.pageKey = pageKey
        }
    }

    /**
     * Same as the full form with pageKey "", which clears the stored key when load more is on.
     */
    protected open fun setDataList(dataList: List<T>?, noMoreData: Boolean) {
        setDataList(dataList, noMoreData, "")
    }

    /**
     * noMoreData is the opposite of isLoadMoreEnabled, as in the full form's default.
     */
    protected open fun setDataList(dataList: List<T>?) {
        setDataList(dataList, !isLoadMoreEnabled(), "")
    }

    /**
     * 绑定数据，这里用户实现实际的数据绑定封装
     */
    abstract fun bindData(dataList: List<T>, isFirstPage: Boolean)

    /**
     * 没有数据时的处理：
     *      第一页没有数据时显示空态页
     *      允许加载更多时标记没有更多数据
     */
    protected open fun handleLoadState(isFirstPage: Boolean) {
        //第一页才显示空态页
        if (isFirstPage) {
            showEmpty()
        }
        // 没有更多了
        if (isLoadMoreEnabled()) {
            // With load more off, an empty later page changes nothing beyond what finishLoading
            // did.
            noMoreData = true
            val refresh = smartRefresh
            if (refresh != null) {
                refresh.setEnableLoadMore(false)// 没有更多数据
            }
        }
    }


    /**
     *  是否允许加载更多
     */
    open fun isLoadMoreEnabled(): Boolean {
        return false
    }

    /**
     *  是否允许下拉刷新
     */
    open fun isRefreshEnabled(): Boolean {
        return false
    }

    /**
     * 对recyclerView 做一些更新操作
     */
    open fun RecyclerView.initRecycleView() {

    }

    /**
     * 加载数据预请求的item个数
     */
    open fun getPreloadOffset(): Int {
        // The default of 1 leaves initView without a scroll preload; a value above 1 is how many
        // items from the end of the adapter trigger loadData early.
        return 1
    }


    /**
     * Returns -1 when the RecyclerView has no layout manager, which the preload check never
     * reaches for lists at least as long as the offset.
     */
    open fun getLastVisiblePosition(recyclerView: RecyclerView): Int {
        val layoutManager = recyclerView.layoutManager
        return findLastVisibleItemPosition(layoutManager ?: return -1)
    }

    /**
     * Walks the laid-out children from the last index down and returns the adapter position of the
     * first one that starts above the list's bottom edge (height minus bottom padding) or ends at
     * or below it, using decorated bounds widened by the child's margins; if no child matches it
     * returns NO_POSITION.
     */
    private fun findLastVisibleItemPosition(manager: RecyclerView.LayoutManager): Int {
        val bottom: Int = manager.height - manager.paddingBottom


        var view: View? = null
        var position = manager.childCount - 1
        while (position >= 0) {
            val child = manager.getChildAt(position)
            if (child != null) {
                val childLp = child.layoutParams as RecyclerView.LayoutParams?
                if (childLp != null) {
                    val top: Int = manager.getDecoratedTop(child) - childLp.topMargin
                    val childBottom: Int
                    childBottom = manager.getDecoratedBottom(child) + childLp.bottomMargin
                    // Example: with height 1000 and no padding, bottom is 1000, so a last child
                    // spanning 900 to 1100 matches at once.
                    if (top < bottom || childBottom >= bottom) {
                        view = child
                        break
                    }
                }
            }
            position -= 1
        }
        return if (view == null) RecyclerView.NO_POSITION else manager.getPosition(view)
    }

    /**
     * State text and properties go to the list's own state layout and do nothing when it is
     * absent.
     */
    override fun setStateText(stateProperty: String) {
        listStateLayout?.setStateText(stateProperty)
    }

    override fun setStateProperty(stateProperty: StateProperty) {
        listStateLayout?.setStateProperty(stateProperty)
    }
}
