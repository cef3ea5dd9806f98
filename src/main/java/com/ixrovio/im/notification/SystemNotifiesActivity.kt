/*
 * Shows the system notification list. The title arrives by injection, and initData builds the
 * toolbar, then creates NotifiesViewModel, the adapter, the exposure helper and the observers, in
 * that order. Only after that does it delete session sessionIdA and load page 1. The adapter wraps
 * viewModel.notices, so the view model has to exist before initList runs. emptyState toggles the
 * empty view and starts exposure tracking, while refreshState ends pull-to-refresh and stops
 * exposure when the anchor is empty.
 */
package com.ixrovio.im.notification

import com.alibaba.android.arouter.facade.annotation.Route
import android.graphics.Color
import android.text.TextUtils
import android.view.View
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.im.R
import com.ixrovio.im.data.bean.NoticeBaseInfo
import com.ixrovio.im.helper.NotifySessionIdManager
import com.ixrovio.im.helper.NotifyTraceExposeHelper
import com.ixrovio.lux.widget.lux.XxqLuxToolbar
import com.mivomex.common.base.UniverseBaseActivity
import com.mivomex.common.util.ResourceUtil
import com.velvatra.lux.widget.toolbar.ToolbarItem
import com.velvatra.refresh.layout.SmartRefreshLayout
import com.velvatra.refresh.layout.listener.OnRefreshListener
import com.velvatra.tracker.YppTracker
import com.velvatra.tracker.annotation.PageId

@Route(path = "/notify/system")
@PageId(name = "PageId-2CG72BBB")
class SystemNotifiesActivity : UniverseBaseActivity() {
    private var viewModel: NotifiesViewModel? = null
    private var adapter: SystemNotifyListAdapter? = null
    private var traceExposeHelper: NotifyTraceExposeHelper? = null
    @JvmField
    var title: String? = ResourceUtil.getString(R.string.im_system_notification_text)
    override fun getLayoutId(): Int {
        return R.layout.im_activity_notify_list
    }

    override fun initData() {
        super.initData()
        findViewById<XxqLuxToolbar>(R.id.notifyListToolbar).addItem(
            ToolbarItem(1, R.string.llux_xe6af).setOnClickListener(
                View.OnClickListener { onBackPressed() })
        ).setShowDivider(true).setTitleText(title)
        findViewById<LinearLayoutCompat>(R.id.llNotifyList).setBackgroundColor(Color.parseColor("#F8F8F8"))
        viewModel = ViewModelProvider(this).get(NotifiesViewModel::class.java)
        initList()
        // Created after initList because it needs the adapter, which is still null before that
        // call.
        traceExposeHelper = NotifyTraceExposeHelper(findViewById<RecyclerView>(R.id.rlvNoticeList), adapter)
        observeData()
        viewModel?.deleteSession(NotifySessionIdManager.sessionIdA)
        viewModel?.loadNotices(1)
    }

    private fun initList() {
        // reverseLayout is true, so item 0 is laid out at the bottom and the list grows upward.
        val linearLayoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, true)
        findViewById<RecyclerView>(R.id.rlvNoticeList).layoutManager = linearLayoutManager
        // Shares the view model's notices list instead of copying it, and falls back to a new
        // empty list only when viewModel is null.
        adapter = SystemNotifyListAdapter(viewModel?.notices ?: arrayListOf())
        adapter?.bindToRecyclerView(findViewById<RecyclerView>(R.id.rlvNoticeList))
        adapter?.setOnItemChildClickListener { adapter, view, position ->
            if (view.id == R.id.tvCheckNow) {
                val baseInfo = adapter.getItem(position) as? NoticeBaseInfo
                // Prefers the pattern's linkUrl and falls back to the item's own url; the same
                // baseInfo feeds the click tracking params.
                val url = baseInfo?.pattern?.linkUrl ?: baseInfo?.url
                ARouter.getInstance().build(url).navigation()
                YppTracker.trackPage("ElementId-GHF8D9GF", "PageId-2CG72BBB", traceExposeHelper?.buildTraceParams(baseInfo))
            }
        }
        // Pulling to refresh reloads page 1, and load-more is switched off for this list.
        findViewById<SmartRefreshLayout>(R.id.sRefreshLayout).setOnRefreshListener(OnRefreshListener { viewModel?.loadNotices(1) })
        findViewById<SmartRefreshLayout>(R.id.sRefreshLayout).setEnableLoadMore(false)
        initEmptyView()
    }

    /**
     * 初始化空数据部分的视图
     */
    private fun initEmptyView() {
        adapter?.setEmptyView(R.layout.im_system_notice_empty_layout)
        // The empty layout is attached here but stays hidden until emptyState reports true.
        adapter?.isUseEmpty(false)
    }

    private fun observeData() {
        viewModel?.emptyState?.observe(this, Observer {
            adapter?.isUseEmpty(it)
            traceExposeHelper?.startExpose()
        })
        viewModel?.refreshState?.observe(this, Observer {
            // An empty anchor after a load is treated as a first-page result, so exposure tracking
            // is stopped; the emptyState observer starts it again.
            if (TextUtils.isEmpty(viewModel?.anchor)) {
                traceExposeHelper?.stopExpose()
            }
            findViewById<SmartRefreshLayout>(R.id.sRefreshLayout).finishRefresh()
            adapter?.loadMoreComplete()
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        // Runs after super.onDestroy and calls refreshExpose on the helper as the page is torn
        // down.
        traceExposeHelper?.refreshExpose()
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        AppMethodBeat.at(this, hasFocus)
    }
}
