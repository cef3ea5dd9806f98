/*
 * Shows, counts down and hides the live-room red packet pendant, driven by room lifecycle
 * callbacks and red packet messages. Incoming packet info is stored in LiveRepository as the
 * current packet, the pendant view is inflated on first use, and RedPacketCounter ticks into
 * countdownListener until the packet opens. When a packet ends or its countdown finishes,
 * hideOrWaitNextRedPacket either keeps the pendant for queued packets or hides it, at once or
 * after a Handler delay, and clears the stored info. Tapping the pendant opens DelayRpDialog,
 * whose task callbacks follow the anchor or post a message event.
 */
package com.ixrovio.live.liveroom.pendantcontainer.redpacket

import android.os.Handler
import android.text.TextUtils
import android.view.ViewStub
import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.baselive.base.BaseComponent
import com.ixrovio.baselive.constant.LiveType
import com.ixrovio.baselive.constant.RefreshType
import com.ixrovio.baselive.constant.RoomType
import com.ixrovio.baselive.constant.WhereType
import com.ixrovio.baselive.extension.runOnUiThread
import com.ixrovio.baselive.im.msg.CRoomMessage
import com.ixrovio.baselive.im.msg.CRoomRedPacketMessage
import com.ixrovio.baselive.im.msg.CRoomRedPacketOverMessage
import com.ixrovio.baselive.im.msg.CRoomRedPacketUpdateMessage
import com.ixrovio.baselive.livebus.LiveEvent
import com.ixrovio.baselive.user.UserRelationManager
import com.ixrovio.live.R
import com.ixrovio.live.liveroom.common.LiveRepository
import com.ixrovio.live.liveroom.common.data.bean.RedPacketBaseInfoBean
import com.ixrovio.live.liveroom.common.data.bean.RoundMicInfo
import com.ixrovio.live.liveroom.pendantcontainer.redpacket.helper.DelayRpDialogDecor
import com.ixrovio.live.liveroom.pendantcontainer.redpacket.helper.RedPacketCounter
import com.ixrovio.live.liveroom.pendantcontainer.redpacket.view.RedPacketView
import com.velvatra.accountservice.AccountService
import com.velvatra.tracker.YppTracker

class XYZRedPacketComponent : BaseComponent() {

    private var redPacketView: RedPacketView? = null

    /**
     * Gets each tick from RedPacketCounter. On the finishing tick it measures time left until the
     * stored endTime: an endTime 10000 ms from now schedules a hide in 10000 ms. With no stored
     * info both values fall back to 0, the delay is negative, and the pendant hides at once.
     */
    private val countdownListener: ((String, Boolean) -> Unit) = fun(time: String, isFinish: Boolean) {
        AppMethodBeat.i(50031)
        redPacketView?.setCountdown(time, isFinish)
        if (isFinish) {
            val info = LiveRepository.getInstance().redPacketInfo
            val remainPacketNum = info?.queueSize ?: 0
            val delay = (info?.endTime ?: 0L) - System.currentTimeMillis()
            hideOrWaitNextRedPacket(remainPacketNum, delay)
        }
        AppMethodBeat.o(50031)
    }

    /**
     * Created in onCreate and nulled in onDestroy. Outside that window the safe calls skip delayed
     * hides and cancellations.
     */
    private var redPackHandler: Handler? = null

    override fun onCreate() {
        AppMethodBeat.i(50039)
        super.onCreate()

        // A Handler built without a Looper uses the calling thread's Looper, so delayed hides run
        // on that thread.
        redPackHandler = Handler()
        AppMethodBeat.o(50039)
    }

    override fun onRoomEnter(type: WhereType) {
        AppMethodBeat.i(50041)
        AppMethodBeat.o(50041)
    }

    override fun onRoomReset(type: WhereType) {
        AppMethodBeat.i(50040)
        // Hides only the view. The stored packet info and the counter are left unchanged.
        redPacketView?.hide()
        AppMethodBeat.o(50040)
    }

    override fun onChangeOrientation(isVertical: Boolean) {}


    override fun onRoomRefresh(type: RefreshType, roomType: RoomType, liveType: LiveType) {
        AppMethodBeat.i(50042)
        when (type) {
            // Replays any packet already stored in the repository, for example one stored before
            // this view existed.
            RefreshType.INIT,
            RefreshType.RESTORE -> {
                LiveRepository.getInstance().redPacketInfo?.let { refreshRedPacket(it) }
            }
            // A zero queue and zero delay make the pendant hide immediately and clear the stored
            // info.
            RefreshType.TURN -> {
                hideOrWaitNextRedPacket(0, 0)
            }
            RefreshType.CLOSE -> {
                if (roomType == RoomType.ROUND) {
                    hideOrWaitNextRedPacket(0, 0)
                }
            }
            else -> {
            }
        }
        AppMethodBeat.o(50042)
    }

    override fun onRoomExit(type: WhereType) {
        AppMethodBeat.i(50043)
        // Drops pending delayed hides so none fire after exit, and resets the stored packet and
        // counter so the next room starts empty.
        redPackHandler?.removeCallbacksAndMessages(null)
        LiveRepository.getInstance().setRedPacketInfo(null)
        RedPacketCounter.getInstance().stopCountdown()
        RedPacketCounter.getInstance().clearListeners();
        AppMethodBeat.o(50043)
    }

    override fun onDestroy() {
        AppMethodBeat.i(50044)
        super.onDestroy()
        redPackHandler?.removeCallbacksAndMessages(null)
        // Unregisters this component's listener, then empties the counter's listener list.
        RedPacketCounter.getInstance().removeListener(countdownListener)
        RedPacketCounter.getInstance().clearListeners()

        redPackHandler = null
        redPacketView = null
        AppMethodBeat.o(50044)
    }

    override fun onReceiveMsg(message: CRoomMessage) {
        AppMethodBeat.i(50045)
        // All message handling runs on the UI thread because it touches the pendant view.
        runOnUiThread {
            AppMethodBeat.i(50035)
            if (message is CRoomRedPacketMessage) {
                refreshRedPacket(message.redPacketInfo)
            }
            //抢红包活动结束消息
            else if (message is CRoomRedPacketOverMessage) {
                //取消倒计时
                val info = LiveRepository.getInstance().redPacketInfo
                // An over message for any packet other than the stored one is ignored. A zero
                // delay hides at once unless more than one packet is still queued.
                if (TextUtils.equals(message.redPacketId, info?.redPacketId)) {
                    hideOrWaitNextRedPacket(info?.queueSize ?: 0, 0)
                }
            }
            //抢红包活动更新数量消息
            else if (message is CRoomRedPacketUpdateMessage) {
                updateRedPacketNum(message)
            }
            AppMethodBeat.o(50035)
        }
        AppMethodBeat.o(50045)
    }

    private fun updateRedPacketNum(updateMessage: CRoomRedPacketUpdateMessage) {
        AppMethodBeat.i(50046)
        // Updates both the shown count and the stored queueSize, so later end handling reads the
        // new queue size.
        redPacketView?.setRedCount(updateMessage.queueSize)
        val redPacketInfo = LiveRepository.getInstance().redPacketInfo
        redPacketInfo?.let { it.queueSize = updateMessage.queueSize }
        AppMethodBeat.o(50046)
    }


    /**
     * A null packet is ignored. The order matters: the listener is registered, the info is stored
     * and dialog assets are preloaded. Then any pending hide and running countdown are cancelled,
     * so a hide scheduled for the previous packet cannot remove this one.
     */
    private fun refreshRedPacket(packetInfo: CRoomRedPacketMessage.RedPacketInfo?) {
        AppMethodBeat.i(50047)
        if (packetInfo == null) {
            AppMethodBeat.o(50047)
            return
        }
        RedPacketCounter.getInstance().addListener(countdownListener);
        LiveRepository.getInstance().setRedPacketInfo(packetInfo)
        DelayRpDialogDecor.preLoadDialogSource(packetInfo, null)
        redPackHandler?.removeCallbacksAndMessages(null)
        RedPacketCounter.getInstance().stopCountdown()
        if (redPacketView == null) {
            // Inflated only while the field is null. After that the same view is reused for every
            // later packet.
            redPacketView = (getView(R.id.redPacketViewStub) as ViewStub?)?.inflate() as RedPacketView?
            redPacketView?.setOnRedPacketClickListener {
                AppMethodBeat.i(50037)
                showRedPacketDialog()

                val page = if (LiveRepository.getInstance().isInitialized()) {
                    "PageId-4D5DFHCC"
                } else {
                    "PageId-H89A69BG"
                }
                YppTracker.trackPage("ElementId-D3DGEE38", page, null)
                AppMethodBeat.o(50037)
            }
        }
        redPacketView?.updateRedBackground(packetInfo)
        // A startCountDown of zero or less means the packet is already open. If endTime is 5000 ms
        // ahead, the pendant shows and a hide is scheduled in 5000 ms, unless more than one packet
        // is queued. A past endTime hides it at once.
        if (packetInfo.startCountDown <= 0) {
            val delay = packetInfo.endTime - System.currentTimeMillis()
            if (delay > 0) redPacketView?.showPacket(true, packetInfo.queueSize)
            hideOrWaitNextRedPacket(packetInfo.queueSize, delay)
        } else {
            // Shows the pendant in its not-yet-open state and starts the counter;
            // countdownListener handles the finish.
            redPacketView?.showPacket(false, packetInfo.queueSize)
            RedPacketCounter.getInstance().startCountdown(packetInfo.startCountDown)

            val page = if (LiveRepository.getInstance().isInitialized()) {
                "PageId-4D5DFHCC"
            } else {
                "PageId-H89A69BG"
            }
            YppTracker.trackPage("ElementId-2F8C6AG2", page, null)
        }
        AppMethodBeat.o(50047)
    }

    /**
     * With more than one packet queued (say 3), the pendant stays, shows 3, and only the countdown
     * stops. With 0 or 1 queued it hides, after the delay if positive and otherwise at once, and
     * clears the stored info. Every path stops the countdown.
     */
    private fun hideOrWaitNextRedPacket(remainSize: Int, delay: Long) {
        AppMethodBeat.i(50048)
        if (remainSize > 1) {
            redPacketView?.setRedCount(remainSize)
            RedPacketCounter.getInstance().stopCountdown()
            AppMethodBeat.o(50048)
            return
        }
        if (delay > 0) {
            redPackHandler?.postDelayed({
                AppMethodBeat.i(50033)
                redPacketView?.hide()
                LiveRepository.getInstance().setRedPacketInfo(null)
                AppMethodBeat.o(50033)
            }, delay)
        } else {
            redPacketView?.hide()
            LiveRepository.getInstance().setRedPacketInfo(null)
        }

        RedPacketCounter.getInstance().stopCountdown()
        AppMethodBeat.o(50048)
    }

    private fun showRedPacketDialog() {
        AppMethodBeat.i(50049)
        // A logged-out user gets an account refresh instead of the dialog.
        if (!AccountService.getInstance().isLogin()) {
            AccountService.getInstance().refresh()
            AppMethodBeat.o(50049)
            return
        }
        val redPacketId = LiveRepository.getInstance().redPacketInfo
        if (redPacketId != null) {
            // The dialog opens only when stored info exists and its id is not null or empty.
            if (redPacketId.redPacketId.isNullOrEmpty()) {
                AppMethodBeat.o(50049)
                return
            }
            val dialog = DelayRpDialog.newInstance(LiveRepository.getInstance().liveRoomId.orEmpty(),
                    isFans(),
                    redPacketId,
                    object : DelayRpDialog.IFinishTask {
                        override fun onTaskFinish(taskType: Int, value: String) {
                            AppMethodBeat.i(50038)
                            // Task type 1 follows the anchor. In ROUND rooms that anchor comes
                            // from the acquired mic info, and only if it is not yet followed.
                            // Elsewhere it is the room anchor, unless the user is the anchor or
                            // already follows. Type 2 posts the value as an encoded message event;
                            // other types do nothing.
                            if (taskType == 1) {
                                if (LiveRepository.getInstance().roomType == RoomType.ROUND) {
                                    val micInfo = acquire(RoundMicInfo::class.java)
                                    micInfo?.let {
                                        if (!it.isFollow) {
                                            UserRelationManager.getInstance().addFollow(it.anchorUid)
                                        }
                                    }
                                } else if (!LiveRepository.getInstance().isSelfAnchor()
                                        && !LiveRepository.getInstance().isFollow()) {
                                    UserRelationManager.getInstance()
                                            .addFollow(LiveRepository.getInstance().anchorUid);
                                }
                            } else if (taskType == 2) {
                                postEvent(LiveEvent.EncodeMsgEvent(null, value, false, false, 0, null, null))
                            }
                            AppMethodBeat.o(50038)
                        }
                    })
            // The dialog is shown only when a fragment manager is available.
            fragmentManager?.let { dialog.show(it) }
        }
        AppMethodBeat.o(50049)
    }

    /**
     * ROUND rooms read fan status from the mic info, other rooms from the fans club info. The
     * result is false when that info is missing or its flag is null.
     */
    private fun isFans(): Boolean {
        AppMethodBeat.i(50050)
        var fans = false
        if (LiveRepository.getInstance().roomType == RoomType.ROUND) {
            val micInfo = acquire(RoundMicInfo::class.java)
            micInfo?.let { fans = it.isFans }
        } else {
            val fansClubInfo = LiveRepository.getInstance().fansClubInfo
            fansClubInfo?.let { fans = it.isFans ?: false }
        }
        AppMethodBeat.o(50050)
        return fans
    }

    companion object {
        /**
         * Returns null for a null bean. Otherwise it copies the bean's fields positionally, so
         * their order has to match the RedPacketInfo constructor parameters.
         */
        fun toRedPacketInfo(bean: RedPacketBaseInfoBean?): CRoomRedPacketMessage.RedPacketInfo? {
            AppMethodBeat.i(50029)
            bean ?: let {
                AppMethodBeat.o(50029)
                return null
            }
            val redPacketInfo = CRoomRedPacketMessage.RedPacketInfo(
                    bean.redpacketNum,
                    bean.senderAvatar, bean.senderName, bean.startCountDown, bean.endTime, bean.amount,
                    bean.count, bean.queueSize, bean.pendantGif, bean.dialogBackground, bean.dialogUpCover,
                    bean.dialogUpCoverError, bean.dialogUnderCover, bean.dialogButton,
                    bean.dialogButtonGif, bean.buttonColor
            )
            AppMethodBeat.o(50029)
            return redPacketInfo
        }
    }
}
