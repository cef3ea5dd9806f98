/*
 * Shows the smile reward tip view when the anchor receives a smile reward, and opens the
 * explanatory dialog from it. An AnchorReceiverSmileRewardMessage is kept only when its gift count
 * is higher than that of the last kept message. Storing the message and updating the view both
 * happen on the UI thread. The tip view is inflated lazily from a ViewStub, and its click block
 * calls showSmileRewardTip, which reads the tipsInfo of the latest kept message.
 */
package com.ixrovio.streaming.room.giftcontainer.smilereward

import android.view.ViewStub
import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.baselive.extension.intOrZero
import com.ixrovio.baselive.extension.runOnUiThread
import com.ixrovio.baselive.im.msg.AnchorReceiverSmileRewardMessage
import com.ixrovio.baselive.im.msg.CRoomMessage
import com.ixrovio.streaming.R
import com.ixrovio.streaming.room.StmComponent
import com.velvatra.tracker.YppTracker

internal class StmSmileRewardComponent : StmComponent() {

    private var smileRewardTipView: SmileRewardTipView? = null

    private var smileMessage: AnchorReceiverSmileRewardMessage? = null

    override fun onReceiveMsg(message: CRoomMessage) {
        AppMethodBeat.i(41859)
        super.onReceiveMsg(message)
        if (message is AnchorReceiverSmileRewardMessage) {
            if (!needFilter(message)) {
                // The message is stored in this UI-thread block together with the view update, so
                // the filter compares against messages that have already been applied.
                runOnUiThread {
                    AppMethodBeat.i(41858)
                    smileMessage = message
                    getSmileRewardView()?.setMessage(message)
                    AppMethodBeat.o(41858)
                }
            }
        }
        AppMethodBeat.o(41859)
    }

    /**
     * 礼物数量不超过当前消息的数量时过滤
     */
    private fun needFilter(message: AnchorReceiverSmileRewardMessage): Boolean {
        AppMethodBeat.i(41860)
        // With a stored count of 5, a message with 5 or fewer is dropped and 6 passes. With
        // nothing stored, the baseline comes from a null giftCount, so any count above 0 passes.
        val i = message.giftCount.intOrZero() <= smileMessage?.giftCount.intOrZero()
        AppMethodBeat.o(41860)
        return i
    }

    private fun getSmileRewardView(): SmileRewardTipView? {
        AppMethodBeat.i(41861)
        // A ViewStub inflates only once, so the view is cached here. If the stub isn't found, the
        // view stays null and the next call tries again.
        if (smileRewardTipView == null) {
            smileRewardTipView =
                (getView(R.id.smileRewardStub) as ViewStub?)?.inflate() as SmileRewardTipView?
            smileRewardTipView?.setSmileRewardTipBlock(object :
                () -> Unit {
                override fun invoke() {
                    AppMethodBeat.i(41856)
                    showSmileRewardTip()
                    AppMethodBeat.o(41856)
                }
            })
        }
        val i = smileRewardTipView
        AppMethodBeat.o(41861)
        return i
    }

    private fun showSmileRewardTip() {
        AppMethodBeat.i(41862)
        // Nothing happens when no message is kept or it has no tipsInfo. Without the
        // StreamingActivity fragment manager, the dialog is neither shown nor tracked.
        smileMessage?.tipsInfo?.let { tipsInfo ->
            getFragmentManager("StreamingActivity")?.let {
                SmileRewardTipDialog.newInstance(tipsInfo).show(it)
                YppTracker.trackPage("ElementId-H55A44FA","PageId-H89A69BG", null)
            }
            // The exit marker is repeated before the early return, so each entry marker is
            // matched.
            AppMethodBeat.o(41862)
            return
        }
        AppMethodBeat.o(41862)
    }

    override fun onDestroy() {
        AppMethodBeat.i(41863)
        super.onDestroy()
        // Clearing the kept message resets the gift-count baseline for any later messages.
        smileRewardTipView = null
        smileMessage = null
        AppMethodBeat.o(41863)
    }
}
