/*
 * Shows the list of official notices and talks to its host only through EventBus events. initData
 * wires the header buttons, attaches an OfficialListAdapter to the RecyclerView, starts a single
 * request for the notices and records a page event. The cancel button posts BackPressEvent to pop
 * the dialog's navigation. The jump button posts DismissEvent before launching the external app
 * through JumpUtils.
 */
package com.ixrovio.live.liveroom.chatcontainer.privatemessage.business

import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ixrovio.lego.iconfont.IconFontUtils
import com.ixrovio.live.R
import com.ixrovio.live.liveroom.common.data.api.LiveApi
import com.ixrovio.live.liveroom.common.data.bean.BusinessOfficialMessage
import com.ixrovio.network.ApiSubscriber
import com.elralix.ui.base.BaseFragment
import com.velvatra.tracker.YppTracker
import org.greenrobot.eventbus.EventBus

/**
 * 官方通知session集合
 *
 */
class OfficialSessionFragment : BaseFragment() {
    /**
     * Null until initData runs; the request callback reaches it through a safe call.
     */
    private var adapter: OfficialListAdapter? = null

    override fun getLayoutId() = R.layout.live_fragment_business_official

    override fun initData() {
        super.initData()
        // The empty listener makes rlOfficial clickable, so taps on it are consumed instead of
        // reaching views behind it.
        requireView().findViewById<RelativeLayout>(R.id.rlOfficial).setOnClickListener {
        }
        IconFontUtils.applyIconFont(requireView().findViewById(R.id.msgCancel))
        requireView().findViewById<TextView>(R.id.msgCancel).setOnClickListener {
            EventBus.getDefault().post(BackPressEvent)
        }
        requireView().findViewById<TextView>(R.id.jumpToApp).setOnClickListener {
            // DismissEvent is posted before the jump, so the dialog closes whether the app
            // launches or the update check runs.
            EventBus.getDefault().post(DismissEvent)
            context?.let { JumpUtils.jumpToApp(it) }
            YppTracker.trackPage(
                    "ElementId-7E7BF46B", "PageId-H89A69BG", "btnType",
                    "1")
        }
        // The adapter is attached before the request starts, so onData always finds it set while
        // the view exists.
        adapter = OfficialListAdapter()
        requireView().findViewById<RecyclerView>(R.id.msgList).adapter = adapter
        requestOfficialList()
        YppTracker.trackPage(
                "ElementId-D4FA65F6", "PageId-H89A69BG", "msgType", "1")
    }

    private fun requestOfficialList() {
        // The subscription is registered with addDisposable rather than kept locally.
        addDisposable(LiveApi.getOfficialMessages().subscribeWith(object : ApiSubscriber<List<BusinessOfficialMessage>>() {
            override fun onData(list: List<BusinessOfficialMessage>?) {
                // setNewData replaces the whole list with the response instead of appending to it.
                adapter?.setNewData(list)
            }
        }))
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
