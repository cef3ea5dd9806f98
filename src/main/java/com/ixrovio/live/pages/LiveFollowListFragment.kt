/*
 * Shows the followed live rooms in a two-column grid that gets its data from a fragment-scoped
 * view model. Pull-to-refresh and load-more call the model's refresh and loadMore. The list
 * observer copies each non-empty result into the shared items list, which the adapter reads
 * directly. Room exposure is reported from three places: the adapter's expose callback, the scroll
 * listener and a sweep over the visible range on resume or visibility. initView must create the
 * model before initData wires the list, observers, placeholder and expose listener in that order.
 * Login and logout both reload the list.
 */
package com.ixrovio.live.pages

import android.net.Uri
import android.text.TextUtils
import android.view.View
import android.widget.RelativeLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.GridLayoutManager.SpanSizeLookup
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.ixrovio.live.R
import com.ixrovio.live.liveroom.common.floatwindow.FloatWindowHelper
import com.ixrovio.live.pages.adapter.ExposeListener
import com.ixrovio.live.pages.adapter.HomeLiveAdapter
import com.ixrovio.live.pages.api.bean.res.HomeItemInfo
import com.ixrovio.live.pages.api.viewmodel.HomeBaseViewModel
import com.ixrovio.live.pages.api.viewmodel.LiveHomeLiveModel
import com.ixrovio.live.pages.tools.HomeCountDownHelper
import com.ixrovio.live.pages.tools.HomeTraceTools
import com.ixrovio.live.pages.view.LiveFollowItemDecoration
import com.ixrovio.live.utils.ListUtil
import com.velvatra.accountservice.AccountListener
import com.velvatra.accountservice.AccountService
import com.velvatra.accountservice.IAccountService
import com.velvatra.accountservice.LoginType
import com.elralix.ui.recycleview.BaseQuickAdapter.OnItemClickListener
import com.elralix.ui.recycleview.BaseQuickAdapter.OnItemLongClickListener
import com.velvatra.paradigm.dataview.DataRetryHandler
import com.velvatra.paradigm.dataview.DefaultLoadingView
import com.velvatra.refresh.layout.api.RefreshLayout
import com.velvatra.refresh.layout.listener.OnRefreshLoadMoreListener
import com.velvatra.tracker.YppTracker
import com.velvatra.tracker.annotation.PageId
import kotlinx.android.synthetic.main.live_main_fragment_follow_list.*
import java.util.concurrent.TimeUnit

/**
 * 关注直播列表
 *
 */
@PageId(name = "PageId-ac26d620-ff00-11e9-b903-5fa2219ab13d")
class LiveFollowListFragment : BaseLivePageFragment(), AccountListener {

    /**
     * The base class reads these getters; each returns null until initView or initData assigns the
     * backing field.
     */
    override fun getHomeAdapter(): HomeLiveAdapter? = adapter
    override fun getLayoutManager(): GridLayoutManager? = layoutManager
    override fun getHomeViewModel(): HomeBaseViewModel? = homeModel
    override fun getLayoutId(): Int = R.layout.live_main_fragment_follow_list

    /**
     * 加载占位
     */
    private var loadingView: DefaultLoadingView? = null
    private var layoutManager: GridLayoutManager? = null

    /**
     * viewModel
     */
    private var homeModel: LiveHomeLiveModel? = null

    /**
     * adapter
     */
    private var adapter: HomeLiveAdapter? = null

    /**
     * data
     */
    private val items = ArrayList<HomeItemInfo>()

    override fun initView() {
        super.initView()
        // The model must exist before initData runs, because observeViewModel and the refresh
        // listener reach it through null-safe calls and would quietly do nothing.
        homeModel = ViewModelProvider(this).get(LiveHomeLiveModel::class.java)
    }

    override fun initData() {
        super.initData()
        // Pairs with removeListener in onDestroy.
        AccountService.getInstance().addListener(this)
        resetPendingPosition()
        observeViewModel()
        playRandomItem()
        // Comes after resetPendingPosition, since it sets the listener through adapter?. and would
        // be skipped if the adapter were still null.
        setupExposeListener()
    }

    /**
     * Despite its name, this sets the refresh listener, builds the adapter over the shared items
     * list, and attaches the grid, the decoration and the scroll listener.
     */
    private fun resetPendingPosition() {
        sRefreshLayout.setOnRefreshLoadMoreListener(refreshLoadMoreListener)
        // adapter must be assigned first, because getHomeAdapter() just reads it.
        adapter = HomeLiveAdapter(items, 1, "", this, getTouchListener())
        getHomeAdapter()?.let {
            it.bindToRecyclerView(rlvFollowLiveList)
            it.setOnItemClickListener(itemClickListener)
            it.setOnItemLongClickListener(itemLongClickListener)
        }
        // layoutManager must exist before getLayoutManager() is handed to the list. The 2 here is
        // the span count that getSpanSize returns against.
        layoutManager = GridLayoutManager(requireContext(), 2)
        layoutManager?.setSpanSizeLookup(spanSizeLookup)
        rlvFollowLiveList.setLayoutManager(getLayoutManager())
        rlvFollowLiveList.addItemDecoration(LiveFollowItemDecoration())
        setupScrollListener()
    }

    /**
     * Adds a loading placeholder, centred in content_layout, whose own layout params fill its
     * parent. Retry calls autoRefresh, which reaches onRefresh, hides the placeholder and asks the
     * model to refresh.
     */
    private fun playRandomItem() {
        loadingView = object : DefaultLoadingView(requireContext()) {
            override fun createLayoutParams(): RelativeLayout.LayoutParams {
                return RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT)
            }
        }
        loadingView?.setRetryHandler(object : DataRetryHandler {
            override fun doDataRetry() {
                sRefreshLayout.autoRefresh()
            }
        })
        val params = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT)
        params.addRule(RelativeLayout.CENTER_IN_PARENT)
        content_layout.addView(loadingView, params)
    }

    override fun onResume() {
        super.onResume()
        // Only a resume with an empty adapter starts a refresh; later resumes with data keep it.
        if (getHomeAdapter()?.data?.isEmpty() == true) {
            sRefreshLayout.autoRefresh()
        }
        // The countdown is set up again on every resume and cleared in onPause, so the periodic
        // refresh runs only while the fragment is resumed.
        scheduleAutoLoad()
        // When either base-class flag is set, the flag is cleared once and the visible sweep is
        // skipped; otherwise visible items are reported.
        if (inputEnabled || currentPosition > 0) {
            inputEnabled = false
        } else {
            canAutoPlay()
        }
    }

    override fun dispatchVisible() {
        super.dispatchVisible()
        // autoPlayEnabled suppresses exactly one sweep and is then cleared.
        if (autoPlayEnabled) {
            autoPlayEnabled = false
        } else canAutoPlay()
    }

    /**
     * Reports every position from first to last visible. With no layout manager both ends fall
     * back to 0, giving one pass at position 0.
     */
    private fun canAutoPlay() {
        val start = getLayoutManager()?.findFirstVisibleItemPosition() ?: 0
        val end = getLayoutManager()?.findLastVisibleItemPosition() ?: 0
        for (position in start..end) {
            val item = getHomeAdapter()?.getItem(position)
            item?.let { traceExpose(position, it.roomInfo) }
        }
    }

    private fun scheduleAutoLoad() {
        // Truncates to whole seconds, so 125900 ms becomes 125.
        val time = TimeUnit.MILLISECONDS.toSeconds(
                System.currentTimeMillis()
        )
        HomeCountDownHelper.configure(time, 60L) {
            sRefreshLayout.autoRefresh()
        }
    }

    override fun onPause() {
        super.onPause()
        // Stops the countdown refresh and removes any queued autoPlayRunnable while the fragment
        // is paused.
        HomeCountDownHelper.clearCountDownListener()
        rlvFollowLiveList.removeCallbacks(getAutoPlayRunnable())
    }

    private fun observeViewModel() {
        homeModel?.let { model ->
            model.itemsLiveData?.observe(this, object : Observer<List<HomeItemInfo>> {
                override fun onChanged(list: List<HomeItemInfo>) {
                    // An empty result shows the error placeholder and leaves the current items
                    // untouched.
                    if (list.isEmpty()) {
                        loadingView?.setErrorState(null)
                        loadingView?.setVisibility(View.VISIBLE)
                    } else {
                        // items is the same list the adapter was built on, so clearing it,
                        // refilling it and calling notify is how the adapter sees new data.
                        items.clear()
                        items.addAll(list)
                        getHomeAdapter()?.notifyDataSetChanged()
                    }
                    // Load-more stays enabled only while the model reports hasMore. Both finish
                    // calls run, so whichever indicator was active stops.
                    sRefreshLayout.setEnableLoadMore(homeModel?.hasMore ?: false)
                    sRefreshLayout.finishRefresh()
                    sRefreshLayout.finishLoadMore()
                    homeModel?.let {
                        // Only a refresh's items (taken once) queue autoPlayRunnable after 500 ms.
                        // Load-more results skip it.
                        if (it.isRefreshing) {
                            it.isRefreshing = false
                            rlvFollowLiveList.postDelayed(getAutoPlayRunnable(), 500L)
                        }
                    }
                }

            })
            model.liveCountData?.observe(this, object : Observer<Int> {
                override fun onChanged(pendingPosition: Int) {
                    // Stores the position in the base-class field that click tracking reads later.
                    // If there is no item, the category sent is null.
                    val item = getHomeAdapter()?.getItem(pendingPosition)
                    this@LiveFollowListFragment.pendingPosition = pendingPosition
                    // 上报对应直播间的一级分类
                    YppTracker.trackPage("ElementId-HAA4F6H3", "PageId-ac26d620-ff00-11e9-b903-5fa2219ab13d", "topCategory_id", item?.roomInfo?.topCategoryId)
                }
            })
        }
    }

    // 监听曝光
    private fun setupExposeListener() {
        // Each adapter exposure is passed on to traceExpose with its index.
        adapter?.setExposeListener(object : ExposeListener {
            override fun onExpose(index: Int, entity: Any) {
                traceExpose(index, entity)
            }
        })
    }

    /**
     * Each call builds a new HomeTraceTools with fixed page and element ids.
     */
    private fun traceExpose(i: Int, entity: Any?) {
        // 直播列表数据item曝光数据追踪
        HomeTraceTools("PageId-ac26d620-ff00-11e9-b903-5fa2219ab13d", "ElementId-D5G3DHGC", "1").trackRoomExposure(i, entity)
    }

    override fun setupViewModel() {
        // This override only scrolls the list back to the top.
        rlvFollowLiveList.scrollToPosition(0)
    }

    /**
     * Holds the last room reported from scrolling, compared by identity.
     */
    private var lastScrollExposed: Any? = null

    /**
     * Reports the first visible room once per change. Many onScrolled calls while room A stays
     * first report A once; the next report happens only when B becomes first.
     */
    override fun setupListeners() {
        val position = getLayoutManager()?.findFirstVisibleItemPosition() ?: 0
        val item = getHomeAdapter()?.getItem(position)
        val roomInfo = item?.roomInfo ?: return
        if (roomInfo === lastScrollExposed) return
        lastScrollExposed = roomInfo
        traceExpose(position, roomInfo)
    }

    private fun setupScrollListener() {
        // Every scroll step checks the top item, and the idle state hands over to checkAndPlay.
        rlvFollowLiveList.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                setupListeners()
            }

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // 列表停止滚动
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    checkAndPlay()
                }
            }
        })
    }

    private val spanSizeLookup: SpanSizeLookup = object : SpanSizeLookup() {
        override fun getSpanSize(position: Int): Int {
            val type: Int? = getHomeAdapter()?.getItemViewType(position)
            // View types 819, 105 and 104 take both spans, so they fill a whole row. Any other
            // type, or a null type when there is no adapter, takes one span, giving two items per
            // row.
            return if (type == 819 || type == 105 || type == 104) 2 else 1
        }
    }

    private val itemClickListener: OnItemClickListener = OnItemClickListener { adapter, _, position ->
        if (ListUtil.size(adapter!!.data) <= position) {
            return@OnItemClickListener
        }
        val item = adapter.data[position]
        if (item is HomeItemInfo && item.itemType == 101) {
            val roomInfo = item.roomInfo ?: return@OnItemClickListener
            val scheme = roomInfo.scheme
            if (!TextUtils.isEmpty(scheme)) {
                ARouter.getInstance().build(
                        Uri.parse("$scheme&pullUrl=${Uri.encode(roomInfo.pullUrl)}")).navigation()
            }
            // 点击关注列表直播间
            HomeTraceTools("PageId-ac26d620-ff00-11e9-b903-5fa2219ab13d", "ElementId-483FB763", "1").trackRoomShow(position, pendingPosition, roomInfo)
        }
    }

    private val itemLongClickListener: OnItemLongClickListener = OnItemLongClickListener { adapter, _, position ->
        val item = adapter.getItem(position) as? HomeItemInfo ?: return@OnItemLongClickListener false
        val roomInfo = item.roomInfo
        if (roomInfo == null) {
            return@OnItemLongClickListener false
        }
        if (item.itemType != 101) {
            return@OnItemLongClickListener false
        }
        // 处于非直播中状态
        if (roomInfo.status == 0) return@OnItemLongClickListener false
        // The window is prepared and shown only in the granted callback. The denied callback does
        // nothing, yet true is still returned.
        FloatWindowHelper.getInstance().tryPermission({
            // + "" makes the nullable avatar a non-null String, and a nonzero direction is passed
            // as true.
            FloatWindowHelper.getInstance().prepare(roomInfo.liveType, roomInfo.liveRoomId, roomInfo.pullUrl, roomInfo.anchorAvatar + "", roomInfo.direction != 0)
            FloatWindowHelper.getInstance().showWithSuccess()
        }, {})
        return@OnItemLongClickListener true
    }


    private val refreshLoadMoreListener: OnRefreshLoadMoreListener = object : OnRefreshLoadMoreListener {
        override fun onRefresh(refreshLayout: RefreshLayout) {
            // Hides the empty or error placeholder before the model reloads.
            loadingView?.setVisibility(View.GONE)
            homeModel?.refresh()
        }

        override fun onLoadMore(refreshLayout: RefreshLayout) {
            homeModel?.loadMore()
        }
    }

    override fun isFullScreen(): Boolean = true

    override fun onUpdated(sender: IAccountService) {

    }

    override fun onLogin(sender: IAccountService, type: LoginType) {
        // Login and logout both reload the list through the same refresh path as pull-to-refresh.
        homeModel?.refresh();
    }

    override fun onLogout(sender: IAccountService) {
        homeModel?.refresh();
    }

    override fun onDestroy() {
        super.onDestroy()
        // Removes the account listener registered in initData.
        AccountService.getInstance().removeListener(this)
    }

}
