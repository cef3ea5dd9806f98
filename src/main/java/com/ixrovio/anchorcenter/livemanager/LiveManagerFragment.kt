/*
 * Shows the list of room managers with pull-to-refresh, where each row can be removed or can open
 * that user's profile. initView creates the view model; initData then builds the adapter and
 * loading view, attaches the refresh listener and subscribes to three LiveData streams.
 * onFirstVisible starts the first refresh, which calls loadManagers. Lists arrive through
 * managers, removed rows through removedPosition, and load results through loadSuccess. The
 * loading view and the RecyclerView swap visibility: a refresh shows the list, and a failure with
 * no rows shows the error state.
 */
package com.ixrovio.anchorcenter.livemanager

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.alibaba.android.arouter.launcher.ARouter
import com.ixrovio.anchorcenter.R
import com.ixrovio.anchorcenter.data.response.LiveManagerInfo
import com.elralix.ui.base.BaseFragment
import com.elralix.ui.recycleview.BaseQuickAdapter
import com.velvatra.paradigm.dataview.DataRetryHandler
import com.velvatra.paradigm.dataview.DefaultLoadingView
import com.velvatra.paradigm.dataview.ListUtil
import com.velvatra.paradigm.dataview.LoadingView
import com.velvatra.refresh.layout.api.RefreshLayout
import com.velvatra.refresh.layout.listener.OnRefreshLoadMoreListener
import kotlinx.android.synthetic.main.anchorcenter_fragment_live_manager.*

class LiveManagerFragment : BaseFragment() {


    private var viewModel: LiveManagerViewModel? = null
    private var loadingView: LoadingView? = null
    private var listAdapter: LiveManagerListAdapter? = null
    private var currentType = "0"

    override fun getLayoutId(): Int {
        return R.layout.anchorcenter_fragment_live_manager
    }

    override fun initView() {
        super.initView()
        viewModel = ViewModelProvider(this).get(LiveManagerViewModel::class.java)
    }

    override fun initData() {
        super.initData()
        setupAdapter()
        sRefreshLayout.setOnRefreshLoadMoreListener(onRefreshLoadMoreListener)
        observeViewModel()
    }

    private fun setupAdapter() {
        listAdapter = LiveManagerListAdapter(null)
        listAdapter?.run {
            rlvLiveManager?.adapter = this
            setOnItemChildClickListener(itemChildClickListener)
            bindToRecyclerView(rlvLiveManager)
            // The empty view is attached but turned off, so no empty message appears before the
            // first load. applyList and applyRemoved turn it on once the list is empty.
            emptyView = createEmptyView()
            isUseEmpty(false)
        }
        setupLoadingView()
    }

    private fun createEmptyView(): View {
        val emptyView = LayoutInflater.from(context).inflate(R.layout.anchorcenter_list_empty_view, null)
        emptyView.findViewById<TextView>(R.id.tvEmptyDescription).text = "你还没有设置房管"
        return emptyView
    }

    private fun setupLoadingView() {
        loadingView = DefaultLoadingView(context).apply {
            // Retry only restarts the refresh, whose onRefresh hides this view again and reloads.
            setRetryHandler(object : DataRetryHandler {
                override fun doDataRetry() {
                    sRefreshLayout.autoRefresh()
                }
            })
        }
        val contentParams = RelativeLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT).apply {
            addRule(RelativeLayout.CENTER_IN_PARENT)
        }
        // The cast to View assumes the LoadingView is a View. The same cast is used wherever its
        // visibility changes.
        content_layout.addView(loadingView as View, contentParams)
    }

    private fun observeViewModel() {
        viewModel?.run {
            managers.observe(this@LiveManagerFragment, Observer<ArrayList<LiveManagerInfo>?> {
                applyList(it)
            })
        }
        viewModel?.run {
            removedPosition.observe(this@LiveManagerFragment, Observer<Int?> {
                applyRemoved(it)
            })
        }
        observeLoadState()
    }

    private fun observeLoadState() {
        viewModel?.run {
            loadSuccess.observe(this@LiveManagerFragment, Observer<Boolean?> { showErrorState(it) })
        }
    }

    override fun onFirstVisible() {
        super.onFirstVisible()
        sRefreshLayout.autoRefresh()
    }

    private fun applyList(list: ArrayList<LiveManagerInfo>?) {
        // The spinners are stopped whatever the result, because this is the success path for a
        // refresh.
        finishRefreshAndLoadMore()
        // A null or empty list turns the empty view on, and any non-empty list turns it off.
        listAdapter?.isUseEmpty(list == null || list.isEmpty())
        listAdapter?.setNewData(list)
    }

    private fun applyRemoved(index: Int?) {
        // A null position is ignored. Otherwise the row goes, and the empty view turns on when the
        // last row was removed.
        if (index == null) {
            return
        }
        listAdapter?.remove(index)
        listAdapter?.isUseEmpty(listAdapter?.data?.size == 0)
        listAdapter?.notifyDataSetChanged()
    }


    private fun showErrorState(isSuccess: Boolean?) {
        if (isSuccess == null) {
            return
        }
        // Only failures are handled here, because successful data arrives through managers.
        if (!isSuccess) {
            finishRefreshAndLoadMore()
            // If rows are already shown, a failed reload keeps them and only stops the spinners.
            if (ListUtil.isNotEmpty(listAdapter?.data)) {
                return
            }
            loadingView?.setErrorState(null)
            (loadingView as View).visibility = View.VISIBLE
            rlvLiveManager.visibility = View.GONE
            // Load-more stays off while the error view is shown.
            sRefreshLayout.setEnableLoadMore(false)
        }
    }

    private fun finishRefreshAndLoadMore() {
        sRefreshLayout.finishRefresh()
        sRefreshLayout.finishLoadMore()
    }

    private fun reloadFromViewModel() {
        viewModel?.loadManagers()
        // Load-more is turned off after every reload, so only pull-to-refresh fetches data.
        sRefreshLayout.setEnableLoadMore(false)
    }
    private val itemChildClickListener = BaseQuickAdapter.OnItemChildClickListener { adapter, view, position ->
        val info = adapter.data[position] as? LiveManagerInfo
        info?.run {
            if (view.id == R.id.tvRelieve) {
                // The fragment does not remove the row here. It removes it only when a position
                // comes back through removedPosition.
                viewModel?.removeManager(uid, position)
            } else if (view.id == R.id.ivLiveAvatar) {
                // A click on the avatar opens the personal detail route for this uid.
                ARouter.getInstance()
                    .build("/userCenter/personal/detail")
                    .withString("uid", uid)
                    .navigation()
            }
        }
    }

    private val onRefreshLoadMoreListener = object : OnRefreshLoadMoreListener {
        override fun onRefresh(refreshLayout: RefreshLayout) {
            currentType = "0"
            rlvLiveManager.visibility = View.VISIBLE
            (loadingView as View).visibility = View.GONE
            reloadFromViewModel()
        }

        // Load-more only restores the list's visibility and requests nothing.
        override fun onLoadMore(layout: RefreshLayout) {
            rlvLiveManager.visibility = View.VISIBLE
            (loadingView as View).visibility = View.GONE

        }
    }


    companion object {

        /**
         * The fragment is given an empty arguments Bundle.
         */
        fun newInstance(): LiveManagerFragment {
            val args = Bundle()
            val fragment = LiveManagerFragment()
            fragment.arguments = args
            return fragment
        }
    }


}
