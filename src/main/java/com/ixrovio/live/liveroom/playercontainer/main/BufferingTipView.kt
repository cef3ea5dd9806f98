/*
 * Shows a stall hint over the player and lets the user act on it. updateTip reads the current pull
 * protocol's definitionId from LiveRepository and picks one of three cases. Above 1 it suggests
 * the "高清" definition. At exactly 1 it suggests the next entry of the pull stream list. Otherwise
 * it hides the view. The suggested stream is kept in currentStream so the switch button's click
 * handler, set up in initViews, can apply it to LiveRepository and post the switch events.
 * showSwitching and showSwitchResult reuse the same tip text with the button hidden, and hideTip
 * hides the whole view after a delay.
 */
package com.ixrovio.live.liveroom.playercontainer.main

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.baselive.livebus.LiveEvent
import com.ixrovio.baselive.livebus.LiveHelper
import com.ixrovio.live.R
import com.ixrovio.live.liveroom.common.LiveRepository
import com.ixrovio.live.liveroom.common.data.bean.PullStreamInfo
import com.ixrovio.live.liveroom.common.data.bean.PullStreamProtocol
import com.mivomex.common.toastview.ToastUtil
import com.velvatra.tracker.autopoint.AutoTrackerHelper

class BufferingTipView @JvmOverloads
constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr) {

    private var switchDefView: TextView? = null
    private var definitionTipView: TextView? = null
    // Stream proposed by the last updateTip call at definitionId 1 and read by the switch click
    // handler; it stays null until updateTip has found a different stream to suggest.
    private var currentStream: PullStreamInfo? = null
    private var rootView: View? = null

    init {
        AppMethodBeat.i(50180)
        // With a non-null root, inflate attaches the layout to this view and returns this view, so
        // rootView is the widget itself and hiding it hides the whole tip.
        rootView = inflate(getContext(), R.layout.live_player_buffering_view_widget, this)
        initViews()
        AppMethodBeat.o(50180)
    }

    fun hideTip() {
        AppMethodBeat.i(50175)
        // The hide is posted to run 500 ms later rather than at once.
        postDelayed({
            AppMethodBeat.i(50173)
            rootView?.visibility = View.GONE
            AppMethodBeat.o(50173)
        }, 500)
        AppMethodBeat.o(50175)
    }

    fun updateTip() {
        AppMethodBeat.i(50176)
        rootView?.visibility = View.VISIBLE
        val pullStreamProtocol = LiveRepository.getInstance().pullProtocol
        // A missing protocol or definitionId counts as 0, which falls to the last branch and hides
        // the tip.
        val definitionId = (pullStreamProtocol?.definitionId?.toFloat() ?: 0f)
        // Both tests use the float value: 2 takes the "高清" suggestion and also raises a toast,
        // while exactly 1 takes the stream rotation.
        if (definitionId > 1) {
            definitionTipView?.text = "网络卡顿，建议切换清晰度为“高清”"
            switchDefView?.visibility = View.VISIBLE
            ToastUtil.showToast("当前画面卡顿，请切换清晰度")
        } else if (definitionId == 1f) {
            val pullStreams = LiveRepository.getInstance().getPullStreamInfoList()
            // When the list is null, neither the text nor the button changes, so the now visible
            // tip shows whatever it last displayed.
            pullStreams?.let {
                // Suggest the next stream in the list, wrapping around to the first one
                val currentPullStream = LiveRepository.getInstance().getPullStreamInfo()
                // indexOf returns -1 when the current stream is not in the list, which makes
                // nextPosition 0 so the first stream is suggested.
                val currentPosition = pullStreams.indexOf(currentPullStream)
                var nextPosition = currentPosition + 1
                if (nextPosition >= pullStreams.size) {
                    nextPosition = 0
                }
                // With three streams and the current one at 2, next wraps to 0 and stream 0 is
                // suggested. With one stream at 0, next wraps to 0 and equals current, so the
                // loading text shows. An empty list gives -1 and 0, and isNotEmpty fails, so the
                // loading text shows too.
                if (currentPosition != nextPosition && pullStreams.isNotEmpty()) {
                    currentStream = LiveRepository.getInstance().getPullStreamInfoList()?.get(nextPosition)
                    definitionTipView?.text = "网络卡顿，建议切换至 ${currentStream?.desc}"
                    switchDefView?.visibility = View.VISIBLE
                } else {
                    definitionTipView?.text = "网络卡顿，正在努力加载"
                    switchDefView?.visibility = View.GONE
                }
            }
        } else {
            rootView?.visibility = View.GONE
        }
        AppMethodBeat.o(50176)
    }

    fun showSwitching(desc: String?) {
        AppMethodBeat.i(50177)
        rootView?.visibility = View.VISIBLE
        definitionTipView?.text = "正在切换至${desc}..."
        switchDefView?.visibility = View.GONE
        AppMethodBeat.o(50177)
    }

    fun showSwitchResult(isSwitchSuccess: Boolean) {
        AppMethodBeat.i(50178)
        rootView?.visibility = View.VISIBLE
        definitionTipView?.text = if (isSwitchSuccess) "切换成功" else "切换失败"
        switchDefView?.visibility = View.GONE
        AppMethodBeat.o(50178)
    }

    private fun initViews() {
        AppMethodBeat.i(50179)
        // Button and label are looked up once here; if an id is absent from the layout that field
        // stays null and every later update to it is skipped.
        switchDefView = rootView?.findViewById(R.id.switchDef)
        definitionTipView = rootView?.findViewById(R.id.definationTip)
        switchDefView?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                AppMethodBeat.i(50174)
                var desc: String? = null
                val pullStreamProtocol = LiveRepository.getInstance().pullProtocol
                val definitionId = (pullStreamProtocol?.definitionId?.toFloat() ?: 0f)
                // Same branch test as updateTip, re-read at tap time, so the action follows the
                // protocol that is current when tapped.
                if (definitionId > 1) {
                    var defProtocol: PullStreamProtocol? = null
                    LiveRepository.getInstance().getPullUrls()?.let {
                        // The loop does not stop at a match, so if several protocols carry the
                        // "高清" definition the last one wins. With none, the protocol is left
                        // unchanged while desc still names "高清".
                        for (protocol in it) {
                            if (protocol.definition == "高清") {
                                defProtocol = protocol
                            }
                        }
                    }
                    defProtocol?.let {
                        LiveRepository.getInstance().setPullProtocol(it)
                    }
                    desc = "高清"
                } else if (definitionId == 1f) {
                    // Applies the stream that updateTip proposed, then searches getPullUrls, read
                    // after the stream is set, for the "高清" protocol. Nothing happens here if
                    // updateTip never stored a stream.
                    currentStream?.let {
                        LiveRepository.getInstance().setPullStreamInfo(it)
                        var protocol: PullStreamProtocol? = null
                        LiveRepository.getInstance().getPullUrls()?.let {
                            for (definitionInfo in it) {
                                if (definitionInfo.definition == "高清") {
                                    protocol = definitionInfo
                                }
                            }
                        }
                        protocol?.let {
                            LiveRepository.getInstance().setPullProtocol(it)
                        }
                    }
                    desc = currentStream?.desc
                }
                // Both events are posted in every branch; for any other definitionId desc stays
                // null.
                LiveHelper.postEvent(LiveEvent.SharpnessSwitchEvent(desc))
                LiveHelper.postEvent(LiveEvent.PanelChangeEvent(false))
                AutoTrackerHelper.trackViewSelected(v)
                AppMethodBeat.o(50174)
            }
        })
        AppMethodBeat.o(50179)
    }
}
