/*
 * Shows one of three user lists (room admins, muted users or kicked-out users), chosen by the type
 * argument that newInstance puts in the bundle. A pull-to-refresh resets the paging anchor to "0"
 * and calls reloadData, which asks the ViewModel for the list that matches type; load-more sends
 * the current anchor instead. Results come back only through LiveData observers. adminList
 * replaces all rows; muteInfo replaces rows on a first page and appends them on later pages, then
 * stores the next anchor; actionPosition removes one row after a relieve action. The three loaded
 * flags show the error view only when a load fails and no rows are listed.
 */
package com.ixrovio.helperuser.livemanager

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.bx.soraka.trace.core.AppMethodBeat
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.ixrovio.helperuser.R
import com.ixrovio.helperuser.activity.view.NoMoreBottomView
import com.ixrovio.anchorcenter.data.response.LiveManagerInfo
import com.elralix.ui.base.BaseFragment
import com.elralix.ui.recycleview.BaseQuickAdapter
import com.elralix.ui.recycleview.BaseViewHolder
import com.velvatra.paradigm.dataview.DataRetryHandler
import com.velvatra.paradigm.dataview.DefaultLoadingView
import com.velvatra.paradigm.dataview.ListUtil
import com.velvatra.paradigm.dataview.LoadingView

/**
 * 管理员
 */
class LiveManagerFragment : BaseFragment() {
    /**
     * Holds TYPE_ADMIN, TYPE_MUTE or TYPE_KICK once initView reads it. Any other value gets admin
     * behaviour in createEmptyView and reloadData, and clicks then do nothing.
     */
    private var type = 0
    /**
     * Paging cursor for the mute and kick lists. "0" marks the next muteInfo result as a first
     * page, so that result replaces the rows instead of being appended to them.
     */
    private var anchor = "0"
    private lateinit var liveManagerViewModel: LiveManagerViewModel
    private lateinit var liveManagerListAdapter: LiveManagerListAdapter
    private lateinit var loadingStateView: LoadingView

    override fun getLayoutId(): Int {
        return R.layout.uc_fragment_live_manager
    }

    private fun initViewModel() {
        AppMethodBeat.i(18403);
        // ViewModelProvider(this) scopes the ViewModel to this fragment, so each list tab gets its
        // own instance and its own LiveData.
        liveManagerViewModel = ViewModelProvider(this).get(LiveManagerViewModel::class.java)
        AppMethodBeat.o(18403);
    }

    override fun initView() {
        AppMethodBeat.i(18404);
        super.initView()
        initViewModel()
        // arguments!! throws when no bundle was set, for example when newInstance was not used.
        // type must be read before setupRecyclerView, because the adapter and the empty text both
        // depend on it.
        type = arguments!!.getInt(ARG_TYPE, 0)
        setupRecyclerView()
        requireView().findViewById<SmartRefreshLayout>(R.id.sRefreshLayout).setOnRefreshLoadMoreListener(onRefreshLoadMoreListener)
        // Runs after setupRecyclerView because the observers use the lateinit adapter and
        // loadingStateView, which are assigned there.
        observeViewModel()
        AppMethodBeat.o(18404);
    }

    private fun setupRecyclerView() {
        AppMethodBeat.i(18405);
        // Starts with no data; every row arrives later through the observers.
        liveManagerListAdapter = LiveManagerListAdapter(null, type)
        requireView().findViewById<RecyclerView>(R.id.rlvLiveManager).adapter = liveManagerListAdapter
        liveManagerListAdapter.setOnItemChildClickListener(itemChildClickListener)
        liveManagerListAdapter.bindToRecyclerView(requireView().findViewById<RecyclerView>(R.id.rlvLiveManager))
        liveManagerListAdapter.setEmptyView(createEmptyView())
        // The empty view is attached but turned off, so it does not flash before the first load.
        // The observers turn it on only when a loaded list is empty.
        liveManagerListAdapter.isUseEmpty(false)
        setupLoadingView()
        AppMethodBeat.o(18405);
    }

    /**
     * 创建空页面
     */
    private fun createEmptyView(): View {
        AppMethodBeat.i(18406);
        val emptyView = LayoutInflater.from(context)
                .inflate(R.layout.uc_list_empty_view, null)
        val emptyText = emptyView.findViewById<TextView>(R.id.tvEmptyDescription)
        // For example, TYPE_KICK selects the "nobody kicked out" text. An unknown type falls back
        // to the admin text.
        val description = when (type) {
            TYPE_ADMIN -> {
                "你还没有设置房管"
            }
            TYPE_MUTE -> {
                "当前没有人被禁言"
            }
            TYPE_KICK -> {
                "当前没有人被踢出直播间"
            }
            else -> {
                "你还没有设置房管"
            }
        }
        emptyText.text = description
        AppMethodBeat.o(18406);
        return emptyView
    }

    /**
     *  错误视图
     */
    private fun setupLoadingView() {
        AppMethodBeat.i(18407);
        loadingStateView = DefaultLoadingView(context)
        // Retry calls autoRefresh, which goes through onRefresh, so the anchor resets and the
        // error view is hidden before the reload.
        loadingStateView.setRetryHandler(object : DataRetryHandler {
            override fun doDataRetry() {
                AppMethodBeat.i(17846);
                requireView().findViewById<SmartRefreshLayout>(R.id.sRefreshLayout).autoRefresh()
                AppMethodBeat.o(17846);
            }
        })
        // Wrap-size params centred with RelativeLayout rules; content_layout is looked up as a
        // RelativeLayout so that these rules apply.
        val params = RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT)
        params.addRule(RelativeLayout.CENTER_IN_PARENT)
        requireView().findViewById<RelativeLayout>(R.id.content_layout).addView(loadingStateView as View, params)
        AppMethodBeat.o(18407);
    }

    /**
     *  监听ViewModel
     */
    private fun observeViewModel() {
        AppMethodBeat.i(18408);
        //房管
        liveManagerViewModel.adminList.observe(this, Observer { liveManagerInfos ->
            AppMethodBeat.i(18048);
            AppMethodBeat.i(18050);
            finishRefreshAndLoadMore()
            // A null or empty admin list enables the empty view; then the data is replaced whole,
            // because admins have no paging.
            liveManagerListAdapter.isUseEmpty(liveManagerInfos == null || liveManagerInfos.isEmpty())
            liveManagerListAdapter.setNewData(liveManagerInfos)
            AppMethodBeat.o(18050);
            AppMethodBeat.o(18048);
        })
        //禁言
        liveManagerViewModel.muteInfo.observe(this, Observer { muteInfo ->
            AppMethodBeat.i(18385);
            AppMethodBeat.i(18387);
            finishRefreshAndLoadMore()
            // A null result on a first page shows the empty view. On a later page the existing
            // rows stay, and load-more and the footer are left unchanged.
            if (muteInfo == null) {
                if (anchor == "0") {
                    liveManagerListAdapter.isUseEmpty(true)
                    liveManagerListAdapter.notifyDataSetChanged()
                }
                // Both o calls come before the early return, so each i above still gets its
                // matching o, as on every other path in these lambdas.
                AppMethodBeat.o(18387);
                AppMethodBeat.o(18385);
                return@Observer
            }
            // Checks the old anchor: "0" means this result answers a refresh. Example: after a
            // refresh, 20 rows replace the list; the next page of 20 is appended, giving 40.
            if (anchor == "0") {
                liveManagerListAdapter.isUseEmpty(muteInfo.list.isEmpty())
                liveManagerListAdapter.setNewData(muteInfo.list)
            } else {
                liveManagerListAdapter.addData(muteInfo.list)
            }
            // Has to come after the replace-or-append check, because that check reads the previous
            // anchor. A null server anchor falls back to "0".
            anchor = muteInfo.anchor ?: "0"
            // end=false keeps load-more on and removes any footer through updateNoMoreFooter.
            // end=true turns load-more off and may add the no-more footer.
            requireView().findViewById<SmartRefreshLayout>(R.id.sRefreshLayout).setEnableLoadMore(!muteInfo.end)
            updateNoMoreFooter(!muteInfo.end)
            AppMethodBeat.o(18387);
            AppMethodBeat.o(18385);
        })
        // The value is a row position, the same kind of index the click listener passes with a
        // relieve action, so the row is removed by position and not by uid.
        liveManagerViewModel.actionPosition.observe(this, Observer { integer ->
            AppMethodBeat.i(18248);
            AppMethodBeat.i(18250);
            if (integer == null) {
                AppMethodBeat.o(18250);
                AppMethodBeat.o(18248);
                return@Observer
            }
            liveManagerListAdapter.remove(integer)
            // Enables the empty view once the last row is gone; notifyDataSetChanged redraws the
            // list so the empty view appears.
            liveManagerListAdapter.isUseEmpty(liveManagerListAdapter.data.size == 0)
            liveManagerListAdapter.notifyDataSetChanged()
            AppMethodBeat.o(18250);
            AppMethodBeat.o(18248);
        })
        observeLoadingState()
        AppMethodBeat.o(18408);
    }

    /**
     * All three flags share applyLoadingState, so a failure in any of them is handled in the same
     * way.
     */
    private fun observeLoadingState() {
        AppMethodBeat.i(18409);
        //禁言
        liveManagerViewModel.muteLoaded.observe(this, Observer { aBoolean -> AppMethodBeat.i(18353);
            AppMethodBeat.i(18355);
            applyLoadingState(aBoolean) ;
            AppMethodBeat.o(18355);
            AppMethodBeat.o(18353);
        })
        //管理员
        liveManagerViewModel.adminLoaded.observe(this, Observer { aBoolean ->  AppMethodBeat.i(17870);
            AppMethodBeat.i(17871);
            applyLoadingState(aBoolean);
            AppMethodBeat.o(17871);
            AppMethodBeat.o(17870); })
        //踢人
        liveManagerViewModel.kickoutLoaded.observe(this, Observer { aBoolean -> AppMethodBeat.i(17607);
            AppMethodBeat.i(17609);
            applyLoadingState(aBoolean);
            AppMethodBeat.o(17609);
            AppMethodBeat.o(17607);
        })
        AppMethodBeat.o(18409);
    }

    override fun onFirstVisible() {
        AppMethodBeat.i(18410);
        super.onFirstVisible()
        // The first load waits until the fragment is first visible. autoRefresh leads to onRefresh
        // and so to reloadData.
        requireView().findViewById<SmartRefreshLayout>(R.id.sRefreshLayout).autoRefresh()
        AppMethodBeat.o(18410);
    }

    private fun applyLoadingState(aBoolean: Boolean?) {
        AppMethodBeat.i(18412);
        // Only an explicit false counts as a failure; null and true are ignored. A failure with
        // rows already listed, for example a failed load-more after 20 rows, stops the spinners
        // and keeps those rows on screen.
        if (aBoolean != null && !aBoolean) {
            finishRefreshAndLoadMore()
            if (ListUtil.isNotEmpty(liveManagerListAdapter.data)) {
                AppMethodBeat.o(18412);
                return
            }
            // With nothing listed, the error view replaces the list. onRefresh and onLoadMore make
            // the list visible again.
            loadingStateView.setErrorState(null)
            (loadingStateView as View).setVisibility(View.VISIBLE)
            requireView().findViewById<RecyclerView>(R.id.rlvLiveManager).setVisibility(View.GONE)
            //请求错误时,不允许上拉加载更多
            requireView().findViewById<SmartRefreshLayout>(R.id.sRefreshLayout).setEnableLoadMore(false)
        }
        AppMethodBeat.o(18412);
    }

    /**
     * 停止加载更多与刷新
     */
    private fun finishRefreshAndLoadMore() {
        AppMethodBeat.i(18413);
        requireView().findViewById<SmartRefreshLayout>(R.id.sRefreshLayout).finishRefresh()
        requireView().findViewById<SmartRefreshLayout>(R.id.sRefreshLayout).finishLoadMore()
        AppMethodBeat.o(18413);
    }

    /**
     * Acts only on a tvRelieve click on a LiveManagerInfo row. It sends the uid and the row
     * position to the ViewModel call that matches type.
     */
    private val itemChildClickListener: BaseQuickAdapter.OnItemChildClickListener = object : BaseQuickAdapter.OnItemChildClickListener {
        override fun onItemChildClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View, i: Int) {
            AppMethodBeat.i(17888);
            val entity = adapter.data[i]
            if (entity is LiveManagerInfo) {
                if (view.id == R.id.tvRelieve) {
                    when (type) {
                        TYPE_ADMIN -> {
                            liveManagerViewModel.removeAdmin(entity.uid, i)
                        }
                        TYPE_MUTE -> {
                            liveManagerViewModel.cancelMute(entity.uid, i)
                        }
                        TYPE_KICK -> {
                            liveManagerViewModel.cancelKick(entity.uid, i)
                        }
                    }
                }
            }
            AppMethodBeat.o(17888);
        }
    }
    private val onRefreshLoadMoreListener = object : OnRefreshLoadMoreListener {
        override fun onRefresh(refreshLayout: RefreshLayout) {
            AppMethodBeat.i(18460);
            // Reset before reloadData so that the mute and kick loads ask for a first page and
            // their result replaces the rows.
            anchor = "0"
            requireView().findViewById<RecyclerView>(R.id.rlvLiveManager).setVisibility(View.VISIBLE)
            (loadingStateView as View).setVisibility(View.GONE)
            reloadData()
            AppMethodBeat.o(18460);
        }

        override fun onLoadMore(refreshLayout: RefreshLayout) {
            AppMethodBeat.i(18463);
            requireView().findViewById<RecyclerView>(R.id.rlvLiveManager).setVisibility(View.VISIBLE)
            (loadingStateView as View).setVisibility(View.GONE)
            // Every type except mute pages the kick list. The admin type normally does not get
            // here, because reloadData turns load-more off for it.
            if (type == TYPE_MUTE) {
                liveManagerViewModel.loadMuteList(anchor)
            } else {
                liveManagerViewModel.loadKickoutList(anchor)
            }
            AppMethodBeat.o(18463);
        }
    }

    /**
     * Both refresh and retry end up here. Only the mute and kick branches use anchor, which
     * onRefresh has just reset to "0".
     */
    private fun reloadData() {
        AppMethodBeat.i(18415);
        when (type) {
            TYPE_ADMIN -> {
                liveManagerViewModel.loadAdminList()
                //房管没有加载更多功能
                requireView().findViewById<SmartRefreshLayout>(R.id.sRefreshLayout).setEnableLoadMore(false)
            }
            TYPE_MUTE -> {
                liveManagerViewModel.loadMuteList(anchor)
            }
            TYPE_KICK -> {
                liveManagerViewModel.loadKickoutList(anchor)
            }
            else -> {
                liveManagerViewModel.loadAdminList()
                //房管没有加载更多功能
                requireView().findViewById<SmartRefreshLayout>(R.id.sRefreshLayout).setEnableAutoLoadMore(false)
                requireView().findViewById<SmartRefreshLayout>(R.id.sRefreshLayout).setEnableLoadMore(false)
            }
        }
        AppMethodBeat.o(18415);
    }

    /**
     * Called only from the muteInfo observer with !end.
     */
    private fun updateNoMoreFooter(hasMoreData: Boolean) {
        AppMethodBeat.i(18417);
        // The NoMoreBottomView is added only when there is no more data, no footer is shown yet and more
        // than 15 items are listed. For example, 16 rows get the footer and 15 do not.
        if (hasMoreData) {
            // Clearing the footer when more pages exist drops a footer left over from an earlier
            // end of list.
            liveManagerListAdapter.removeAllFooterView()
        } else if (liveManagerListAdapter.footerLayoutCount == 0) {
            val useDefaultFooter = liveManagerListAdapter.data.size > 15
            // The footer is skipped when the fragment has no context, for example when it is
            // detached.
            if (useDefaultFooter && context != null) {
                val bottomView = NoMoreBottomView(context!!, null)
                liveManagerListAdapter.addFooterView(bottomView)
            }
        }
        AppMethodBeat.o(18417);
    }

    override fun onDestroyView() {
        AppMethodBeat.i(18431);
        super.onDestroyView()
        AppMethodBeat.o(18431);
    }

    /**
     * TYPE_* values are passed to newInstance and matched in every when on type. ARG_TYPE is the
     * bundle key that initView reads.
     */
    companion object {
        const val TYPE_ADMIN = 1
        const val TYPE_MUTE = 2
        const val TYPE_KICK = 3
        private const val ARG_TYPE = "type"
        /**
         * Gives the fragment the arguments bundle that the arguments!! in initView needs.
         */
        fun newInstance(type: Int): LiveManagerFragment {
            AppMethodBeat.i(18394);
            val args = Bundle()
            args.putInt(ARG_TYPE, type)
            val fragment = LiveManagerFragment()
            fragment.arguments = args
            AppMethodBeat.o(18394);
            return fragment
        }
    }
}
