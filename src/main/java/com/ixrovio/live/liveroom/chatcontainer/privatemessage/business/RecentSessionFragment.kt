/*
 * Lists business messages fetched once in initView, and keeps an unread tip in sync by posting
 * UpdatePrivateTipEvent after each load or tap. Tapping a row marks it read locally, fires
 * LiveApi.queryFromUid and posts ChatEvent with the message. The close icon posts DismissEvent,
 * and the jump button dismisses, opens the app and tracks btnType "0".
 */
package com.ixrovio.live.liveroom.chatcontainer.privatemessage.business

import android.view.View
import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.baselive.livebus.LiveEvent
import com.ixrovio.lego.iconfont.IconFontUtils
import com.ixrovio.live.R
import com.ixrovio.live.liveroom.common.data.api.LiveApi
import com.ixrovio.live.liveroom.common.data.bean.BusinessMessage
import com.ixrovio.network.ApiSubscriber
import com.elralix.ui.base.BaseFragment
import com.velvatra.tracker.YppTracker
import com.velvatra.tracker.autopoint.AutoTrackerHelper
import kotlinx.android.synthetic.main.live_fragment_business_recent_session.*
import org.greenrobot.eventbus.EventBus

class RecentSessionFragment : BaseFragment() {

    /**
     * Created in initView; the load callback reaches it through ?., so a null adapter skips the
     * data replacement.
     */
    private var adapter: CMsgAdapter? = null

    override fun getLayoutId(): Int {
        return R.layout.live_fragment_business_recent_session
    }

    override fun initView() {
        AppMethodBeat.i(33685)
        super.initView()
        IconFontUtils.applyIconFont(msgCancel)
        msgCancel.setOnClickListener(DismissClickListener)
        jumpToApp.setOnClickListener { view ->
            AppMethodBeat.i(33682)
            EventBus.getDefault().post(DismissEvent)
            context?.let { it1 -> JumpUtils.jumpToApp(it1) }
            YppTracker.trackPage("ElementId-7E7BF46B", "PageId-H89A69BG", "btnType", "0")
            AutoTrackerHelper.trackViewOnClick(view)
            AppMethodBeat.o(33682)
        }
        // Starts with no data; rows arrive later through replaceData in loadSessions.
        adapter = CMsgAdapter(null).apply {
            setOnItemClickListener { adapter, view, position ->
                AppMethodBeat.i(33679)
                val item = adapter.data[position]
                if (item is BusinessMessage) {
                    item.isRead = true
                    // The lambda's adapter parameter shadows this field, so the field is reached
                    // through this@RecentSessionFragment.
                    this@RecentSessionFragment.adapter?.notifyDataSetChanged()
                    view.findViewById<View>(R.id.redPoint)?.visibility = View.GONE
                    // A null fromUid is sent as an empty string, and the call's result is ignored.
                    LiveApi.queryFromUid(item.fromUid ?: "").subscribe()
                    EventBus.getDefault().post(ChatEvent(item))
                    // Recomputes the tip over all rows, now counting the tapped one as read.
                    updateUnreadTip(adapter.data as? List<BusinessMessage>)
                }
                AppMethodBeat.o(33679)
            }
        }
        msgList.adapter = adapter
        loadSessions()
        YppTracker.trackPage("ElementId-D4FA65F6", "PageId-H89A69BG", "msgType", "0")
        AppMethodBeat.o(33685)
    }

    private fun loadSessions() {
        AppMethodBeat.i(33686)
        // The subscription is registered with addDisposable, and only onData is overridden.
        addDisposable(LiveApi.getBusinessMessages()
            .subscribeWith(object : ApiSubscriber<List<BusinessMessage>>() {
                override fun onData(t: List<BusinessMessage>?) {
                    AppMethodBeat.i(33683)
                    // A null response leaves the list and the layouts untouched, but the tip is
                    // still updated, to false.
                    t?.let {
                        adapter?.replaceData(it)
                        onFocusChanged(it.isEmpty())
                    }
                    updateUnreadTip(t)
                    AppMethodBeat.o(33683)
                }
            }))
        AppMethodBeat.o(33686)
    }

    private fun updateUnreadTip(t: List<BusinessMessage>?) {
        AppMethodBeat.i(33687)
        // Null or all-read lists give false; e.g. three messages with one unread give true.
        val hasUnread = t?.any { !it.isRead } ?: false
        EventBus.getDefault().post(LiveEvent.UpdatePrivateTipEvent(hasUnread))
        AppMethodBeat.o(33687)
    }

    /**
     * An empty list shows noMsg and hides hasMsg; otherwise the reverse.
     */
    private fun onFocusChanged(isEmpty: Boolean) {
        AppMethodBeat.i(33688)
        if (isEmpty) {
            noMsg.visibility = View.VISIBLE
            hasMsg.visibility = View.GONE
        } else {
            noMsg.visibility = View.GONE
            hasMsg.visibility = View.VISIBLE
        }
        AppMethodBeat.o(33688)
    }

    override fun onDestroyView() {
        AppMethodBeat.i(33693)
        super.onDestroyView()
        AppMethodBeat.o(33693)
    }
}
