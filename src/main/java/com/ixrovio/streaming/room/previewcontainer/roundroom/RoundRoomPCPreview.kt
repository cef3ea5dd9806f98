/*
 * Shows the round-room preview for a round pushed from the PC. start builds the view, draws the
 * ready state and mic place, loads the round's channels and wires the back, channel and ready
 * clicks. After that, room messages drive the page: the notify-live message confirms the room
 * without asking the phone to push and changes the hint, and a mic-order change moves the shown
 * place to the host's index. A failed push result sends the host back to the live room, and stop
 * clears the requests before removing the view.
 */
package com.ixrovio.streaming.room.previewcontainer.roundroom

import android.view.ViewGroup
import android.widget.TextView
import com.ixrovio.baselive.im.msg.CRoomMessage
import com.ixrovio.baselive.im.msg.ShufflingRoomMicroOrderChangeMessage
import com.ixrovio.baselive.im.msg.ShufflingRoomNotifyAnchorLiveMessage
import com.ixrovio.baselive.livebus.LiveEvent
import com.ixrovio.baselive.user.LiveUserManager
import com.ixrovio.streaming.R
import com.velvatra.lux.widget.button.LuxButton

/**
 * 轮播房间电脑开播预览: a landscape or PC-only round is pushed from the PC tool, so the phone
 * only readies the host, follows the mic order and, on the host's turn, confirms the room and
 * asks for the push on the PC.
 */
class RoundRoomPCPreview(parentView: ViewGroup) : RoundRoomPreviewImpl(parentView) {

    private lateinit var currentView: ViewGroup

    /**
     * start must run before any other call, since every other method here reads the lateinit
     * currentView.
     */
    override fun start() {
        currentView = inflateLayout(R.layout.stm_round_room_pc_preview)
        parentView.addView(currentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        updateStatusViews()
        setOrder(currentView.findViewById(R.id.tvOrder))
        loadData {
            bindCategoryName(currentView.findViewById(R.id.categoryName), it)
            bindChannelClick(currentView.findViewById(R.id.rootCategory), it)
        }
        bindCloseClick(currentView.findViewById(R.id.back))
        // bindReadyClick redraws only the button itself, so once the server agrees the image,
        // status text and hint are redrawn here too.
        bindReadyClick(currentView.findViewById(R.id.btnStartLive)) { updateStatusViews() }
    }

    private fun updateStatusViews() {
        updateReadyButton(currentView.findViewById<LuxButton>(R.id.btnStartLive))
        updateStatusImage(currentView.findViewById(R.id.ivPrepared))
        updateStatusText(currentView.findViewById(R.id.tvPrepare))
        updateHintText(currentView.findViewById(R.id.tvHint))
    }

    override fun onRoomMessage(msg: CRoomMessage) {
        if (msg is ShufflingRoomNotifyAnchorLiveMessage) {
            // push false: the room is only confirmed and stored, and the hint then tells the host
            // to start on the PC.
            requestRoomData(msg.liveRoomId, false) { info ->
                if (info != null) {
                    currentView.findViewById<TextView>(R.id.tvHint).text = "已轮到你，请在电脑端开播"
                }
            }
        } else if (msg is ShufflingRoomMicroOrderChangeMessage) {
            // Each index whose uid is the current user's becomes the shown place; for example, a
            // host at index 2 sees 3.
            msg.roundList.indices.forEach {
                if (LiveUserManager.getInstance().isCurrentUser(msg.roundList[it].uid)) {
                    setOrder(currentView.findViewById(R.id.tvOrder), it)
                }
            }
        }
    }

    override fun onLiveEvent(event: LiveEvent) {
        if (event is LiveEvent.PushStreamResultEvent && !event.success) {
            handlePushFailure(previewState.liveRoomId)
        }
    }

    override fun stop() {
        super.stop()
        parentView.removeView(currentView)
    }
}
