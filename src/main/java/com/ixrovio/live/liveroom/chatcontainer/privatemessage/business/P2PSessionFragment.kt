/*
 * Shows one BusinessMessage passed in the arguments under "Business_Message": sender name, avatar,
 * content and send time. The close icon posts BackPressEvent, the session area swallows clicks,
 * and the jump button posts DismissEvent, then opens the app and tracks btnType "2".
 */
package com.ixrovio.live.liveroom.chatcontainer.privatemessage.business

import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.lego.iconfont.IconFontUtils
import com.ixrovio.live.R
import com.ixrovio.live.liveroom.common.data.bean.BusinessMessage
import com.elralix.ui.base.BaseFragment
import com.velvatra.tracker.YppTracker
import com.velvatra.tracker.autopoint.AutoTrackerHelper
import java.text.SimpleDateFormat
import java.util.Date
import kotlinx.android.synthetic.main.live_fragment_business_p2p_chat.*
import org.greenrobot.eventbus.EventBus

class P2PSessionFragment : BaseFragment() {

    override fun getLayoutId(): Int {
        return R.layout.live_fragment_business_p2p_chat
    }

    override fun initView() {
        AppMethodBeat.i(33674)
        super.initView()
        rlSession.setOnClickListener(RlSessionClickListener)
        IconFontUtils.applyIconFont(msgCancel)
        msgCancel.setOnClickListener(BackPressClickListener)
        // DismissEvent is posted before the jump, and the jump is skipped when the fragment has no
        // context.
        jumpToApp.setOnClickListener { view ->
            AppMethodBeat.i(33673)
            EventBus.getDefault().post(DismissEvent)
            context?.let { it1 -> JumpUtils.jumpToApp(it1) }
            YppTracker.trackPage("ElementId-7E7BF46B", "PageId-H89A69BG", "btnType", "2")
            AutoTrackerHelper.trackViewOnClick(view)
            AppMethodBeat.o(33673)
        }
        // A missing argument leaves message null, so the text fields receive null and the time
        // falls back to 0.
        val message = arguments?.getParcelable<BusinessMessage>("Business_Message") as? BusinessMessage
        msgTitle.text = message?.fromUserName
        ivAvatar.loadUrl(message?.fromUserAvatar)
        content.text = message?.content
        // A null sendTime gives 0, which formats as the epoch in the device's time zone.
        tvTime.text = formatTime(message?.sendTime?.toLong() ?: 0)
        YppTracker.trackPage("ElementId-D4FA65F6", "PageId-H89A69BG", "msgType", "2")
        AppMethodBeat.o(33674)
    }

    /**
     * Builds a new formatter on each call, using the default locale and time zone; the output has
     * no year, e.g. "03-05 14:30".
     */
    private fun formatTime(timeMillis: Long): String =
        SimpleDateFormat("MM-dd HH:mm").format(Date(timeMillis))


    override fun onDestroyView() {
        AppMethodBeat.i(33678)
        super.onDestroyView()
        AppMethodBeat.o(33678)
    }
}
