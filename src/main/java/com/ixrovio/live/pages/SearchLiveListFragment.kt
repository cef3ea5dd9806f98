/*
 * Shows the live rooms found for a search keyword as a two-column grid, with an empty-state layout
 * shown instead when nothing matches. initData reads the keyword, builds the list and refresh
 * handlers, then subscribes to a SearchViewModel scoped to the host activity. Each pull-to-refresh
 * calls search on that ViewModel, and its observer fills the adapter, picks list or empty view,
 * and ends the refresh animation. Tapping a room opens its scheme, and long-pressing a live room
 * opens a float window.
 */
package com.ixrovio.live.pages

import android.net.Uri
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.baselive.constant.ListType
import com.ixrovio.baselive.utils.CommonUtils
import com.ixrovio.live.R
import com.ixrovio.live.liveroom.common.floatwindow.FloatWindowHelper
import com.ixrovio.live.pages.adapter.SearchLiveListAdapter
import com.ixrovio.live.pages.api.bean.res.Search
import com.ixrovio.live.pages.api.bean.res.SearchLiveRoomItemInfo
import com.ixrovio.live.pages.api.viewmodel.SearchViewModel
import com.elralix.ui.base.BaseFragment
import com.velvatra.refresh.layout.api.RefreshLayout
import com.velvatra.refresh.layout.listener.OnRefreshLoadMoreListener
import com.velvatra.tracker.YppTracker
import com.velvatra.tracker.annotation.PageId
import com.velvatra.util.base.ScreenUtil
import kotlinx.android.synthetic.main.live_fragment_search_live_list.*

/**
 * 搜索结果列表中的直播
 */
@PageId(name = "PageId-4868E475")
internal class SearchLiveListFragment: BaseFragment() {
    // Assigned in initRecyclerView; the span lookup below keeps every cell one column wide.
    private lateinit var gridLayoutManager: GridLayoutManager
    private lateinit var adapter: SearchLiveListAdapter
    // Taken from the host activity, so other fragments of the same activity get this same instance
    // and its search results.
    private lateinit var viewModel: SearchViewModel
    // Stays null if the "keyword" argument is missing, and is passed to search as is.
    private var keyword: String? = null
    private var recyclerView: RecyclerView? = null
    private var noneLayout: RelativeLayout?= null
    private var noDataImage:ImageView ?=null

    override fun getLayoutId(): Int {
        return R.layout.live_fragment_search_live_list
    }

    // requireArguments throws if the fragment was created without an arguments bundle.
    private fun readArguments(){
        AppMethodBeat.i(50470)
        keyword = requireArguments().getString("keyword")
        AppMethodBeat.o(50470)
    }

    // readArguments must run before a refresh calls requestSearch, and initRecyclerView must
    // assign adapter before the observer can call setNewData.
    override fun initData() {
        AppMethodBeat.i(50471)
        super.initData()
        readArguments()
        initRecyclerView()
        // This assigns viewModel, which requestSearch reads when the refresh callback runs.
        observeViewModel()
        AppMethodBeat.o(50471)
    }

    private fun initRecyclerView() {
        AppMethodBeat.i(50472)
        noneLayout=rootView.findViewById(R.id.noneLayout)
        noDataImage=rootView.findViewById(R.id.ivSearchNoData)
        if (CommonUtils.isGaigaiApp()){
            noDataImage?.setImageResource(R.drawable.lego_bx_bg_none_no_data)
        }else{
            noDataImage?.setImageResource(R.drawable.lego_default_icon_no_data)
        }
        gridLayoutManager = GridLayoutManager(requireContext(), 2)
        recyclerView = rlvSearchLiveList
        noneLayout?.visibility=View.GONE
        recyclerView?.visibility=View.VISIBLE

        recyclerView!!.layoutManager = gridLayoutManager
        adapter = SearchLiveListAdapter(null)
        adapter.bindToRecyclerView(recyclerView)
        adapter.setOnItemClickListener { baseQuickAdapter, _, position ->
            AppMethodBeat.i(50460)
            val info = baseQuickAdapter.data[position] as SearchLiveRoomItemInfo
            with(info) {
                if (!TextUtils.isEmpty(scheme)) {
                    val value = "$scheme&pullUrl=${Uri.encode(getPullUrl())}"
                    ARouter.getInstance().build(Uri.parse(value)).navigation();
                }
            }
            // Tracked on every tap, even when an empty scheme means nothing was opened.
            YppTracker.trackPage(
                "ElementId-CA33BG8A",
                "PageId-4868E475",
                mapOf("roomId" to info.liveRoomId)
            )

            AppMethodBeat.o(50460)
        }
        adapter.setOnItemLongClickListener { baseQuickAdapter, _, position ->
            AppMethodBeat.i(50466)
            val searchItemInfo = baseQuickAdapter.data[position] as SearchLiveRoomItemInfo

            // Returning false leaves the long press unconsumed for any room that is not "LIVING".
            if (searchItemInfo.status != "LIVING") {
                AppMethodBeat.o(50466)
                return@setOnItemLongClickListener false
            }

            // The first lambda runs when permission is granted; the second, for denial, does
            // nothing.
            FloatWindowHelper.getInstance().tryPermission({
                AppMethodBeat.i(50462)
                with(searchItemInfo) {
                    AppMethodBeat.i(50463)
                    // direction is turned into a boolean: 0 gives false, any other value gives
                    // true.
                    FloatWindowHelper.getInstance().prepare(liveType, liveRoomId, getPullUrl(), anchorAvatar ?: "", direction != 0)
                    FloatWindowHelper.getInstance().showWithSuccess()
                    AppMethodBeat.o(50463)
                }
                AppMethodBeat.o(50462)
            }, {
                AppMethodBeat.i(50464)
                AppMethodBeat.o(50464)
            })
            AppMethodBeat.o(50466)
            // Returned right away, before the permission result is known.
            true
        }
        recyclerView!!.addItemDecoration(
            SearchLiveItemDecoration.Builder(recyclerView!!.context)
                .setVerticalSpacingPx(ScreenUtil.dp2px(11f))
                .setHorizontalSpacingPx(ScreenUtil.dp2px(11f))
                .setIncludeEdge(false)
                .build()
        )
        // Every item takes 1 of the 2 spans, so rows always hold two rooms.
        gridLayoutManager.setSpanSizeLookup(object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                return  1
            }
        })
        sRefreshLayout.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                AppMethodBeat.i(50468)
                requestSearch()
                AppMethodBeat.o(50468)
            }

            // Load more is turned off below, so this empty callback is not expected to run, and
            // searches always ask for page 0.
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                AppMethodBeat.i(50469)
                AppMethodBeat.o(50469)
            }

        })
        // Starts the first search through onRefresh, without a user pull.
        sRefreshLayout.autoRefresh()
        sRefreshLayout.setEnableLoadMore(false)
        AppMethodBeat.o(50472)
    }

    private fun observeViewModel(){
        AppMethodBeat.i(50473)
        viewModel = ViewModelProviders.of(requireActivity())[SearchViewModel::class.java]
        // A null result leaves the list unchanged, but finishRefreshing still runs, so the spinner
        // always stops.
        viewModel.getSearchResult().observe(this, Observer<Search> {
            AppMethodBeat.i(50458)
            AppMethodBeat.i(50459)
            if (it != null) {
                with(it){
                    // A missing liveRoom or result list counts as size 0, so the empty layout is
                    // shown.
                    val size =this.liveRoom?.liveRoomResults?.size?:0
                    onFocusChanged(size<=0)
                    adapter.setNewData(liveRoom?.liveRoomResults)
                }
            }
            finishRefreshing()
            AppMethodBeat.o(50459)
            AppMethodBeat.o(50458)
        })
        AppMethodBeat.o(50473)
    }

    private fun finishRefreshing() {
        AppMethodBeat.i(50474)
        sRefreshLayout?.finishRefresh()
        AppMethodBeat.o(50474)
    }
    // true shows the empty layout and hides the list; false does the reverse.
    private fun onFocusChanged(focus:Boolean){
        AppMethodBeat.i(50475)
        if (focus){
            noneLayout?.visibility=View.VISIBLE
            recyclerView?.visibility=View.GONE
        }else{
            noneLayout?.visibility=View.GONE
            recyclerView?.visibility=View.VISIBLE
        }
        AppMethodBeat.o(50475)
    }

    private fun requestSearch() {
        AppMethodBeat.i(50476)
        // Shows the list again before each search, so an earlier empty state does not stay up
        // while the new results load.
        noneLayout?.visibility=View.GONE
        recyclerView?.visibility=View.VISIBLE
        viewModel.search(0, keyword, ListType.SEARCH.typeId)
        AppMethodBeat.o(50476)
    }

    override fun onDestroyView() {
        AppMethodBeat.i(50483)
        super.onDestroyView()
        AppMethodBeat.o(50483)
    }
}
