/*
 * Shows a reward prompt when a smile reward message arrives, and sends the gift named in that
 * message when the user taps the prompt. onReceiveMsg checks filterMessage. It then stores the
 * message, binds the guide view on the UI thread and publishes SmileRewardState(showing = true).
 * When the view's out animation finishes, it publishes showing = false and counts one more prompt
 * that got no reward; that count decides whether the close icon is offered. A tap resets the
 * count, and the close button saves a time that blocks prompts for a day.
 */
package com.ixrovio.live.liveroom.giftcontainer.smilereward

import android.view.ViewStub
import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.baselive.LivePreference
import com.ixrovio.baselive.base.BaseComponent
import com.ixrovio.baselive.constant.LiveType
import com.ixrovio.baselive.constant.RefreshType
import com.ixrovio.baselive.constant.RoomType
import com.ixrovio.baselive.constant.WhereType
import com.ixrovio.baselive.extension.booleanOrFalse
import com.ixrovio.baselive.extension.intOrZero
import com.ixrovio.baselive.extension.runOnUiThread
import com.ixrovio.baselive.im.msg.CRoomMessage
import com.ixrovio.baselive.im.msg.CRoomSmileRewardMessage
import com.ixrovio.live.R
import com.ixrovio.live.liveroom.common.LiveRepository
import com.ixrovio.live.liveroom.common.data.api.LiveApi
import com.ixrovio.live.liveroom.giftcontainer.SendGiftGuideState
import com.ixrovio.live.liveroom.giftcontainer.SmileRewardState
import com.ixrovio.live.liveroom.giftcontainer.gift.CommonRewardSubscriber
import com.ixrovio.live.liveroom.giftcontainer.gift.RewardParameter
import com.ixrovio.live.liveroom.giftcontainer.highlight.GiftHighLightDataSingleton
import com.velvatra.accountservice.AccountService
import com.velvatra.tracker.autopoint.AutoTrackerHelper

/**
 * 小高光奖励
 */
class XYZSmileRewardComponent : BaseComponent() {
    private var smileRewardGuideView: SmileRewardGuideView? = null
    /**
     * The last message bound to the view. rewardGift reads its giftInfo, so a tap sends the gift
     * from the most recent prompt.
     */
    private var smileRewardMessage: CRoomSmileRewardMessage? = null

    //未打赏次数
    private var unSmileRewardCount = 0

    /**
     * The stub is inflated and its listeners are set only on first access, and later reads return
     * the cached view. If the stub is not found, the field stays null and the next access tries
     * again.
     */
    private val smileGuideView: SmileRewardGuideView?
        get() {
            AppMethodBeat.i(48613)
            if (smileRewardGuideView == null) {
                val smilestub = getView<ViewStub>(R.id.smileRewardStub)
                smileRewardGuideView = smilestub?.inflate() as SmileRewardGuideView?

                smileRewardGuideView?.setSmileRewardListener {
                    AppMethodBeat.i(48606);
                    rewardGift()
                    AutoTrackerHelper.trackViewSelected(it)
                    AppMethodBeat.o(48606)
                }
                smileRewardGuideView?.setOutAnimFinishBlock {
                    AppMethodBeat.i(48607)
                    AppMethodBeat.i(48608);
                    // Counts up each time the view finishes its out animation. After three such
                    // endings the count is 3, so the next bind passes true for the close icon.
                    unSmileRewardCount++

                    provide(SmileRewardState(showing = false))
                    AppMethodBeat.o(48608)
                    AppMethodBeat.o(48607)
                }
                smileRewardGuideView?.setCloseClickListener {
                    AppMethodBeat.i(48609)
                    // The saved close time makes filterMessage drop prompts until more than a full
                    // day has passed.
                    LivePreference.getInstance().saveSmileRewardCloseTime()
                    AutoTrackerHelper.trackViewSelected(it)
                    AppMethodBeat.o(48609)
                }
            }

            AppMethodBeat.o(48613)
            return smileRewardGuideView
        }

    private fun rewardGift() {
        AppMethodBeat.i(48614);

        // When the user is logged out, only refresh is called. No gift is sent, and the unrewarded
        // count is kept.
        if (!AccountService.getInstance().isLogin) {
            AccountService.getInstance().refresh()
            AppMethodBeat.o(48614)
            return
        }

        // Resetting the count here means the close icon is hidden again on the next prompts.
        unSmileRewardCount = 0
        val giftInfo = smileRewardMessage?.giftInfo

        // No request is made if no message was stored or it has no giftInfo. giftType goes to
        // comboLevel through intOrZero.
        if (giftInfo != null) {
            val rewardParameter = RewardParameter().apply {
                giftId = giftInfo.giftId.intOrZero
                comboLevel = giftInfo.giftType.intOrZero
            }
            rewardParameter.let {
                LiveApi.rewardGiftByTab(it)
                    .subscribeWith(CommonRewardSubscriber())
                    .also { disposable ->
                        disposable.addToComposite()
                    }
            }
        }

        AppMethodBeat.o(48614)
    }

    override fun onReceiveMsg(message: CRoomMessage) {
        AppMethodBeat.i(48615)
        super.onReceiveMsg(message)
        if (message is CRoomSmileRewardMessage) {
            // filterMessage returns true to drop the message. It runs on the receiving thread, and
            // only the view work is posted to the UI thread.
            if (!filterMessage()) {
                runOnUiThread {
                    AppMethodBeat.i(48611)
                    AppMethodBeat.i(48612);
                    smileRewardMessage = message
                    smileGuideView?.let {
                        it.bind(message, checkShowCloseIcon())
                    }
                    // While this state says showing, filterMessage drops new messages, so only one
                    // prompt is on screen at a time.
                    provide(SmileRewardState(showing = true))
                    AppMethodBeat.o(48612)
                    AppMethodBeat.o(48611)
                }
            }
        }
        AppMethodBeat.o(48615)
    }

    // 竖屏状态，一天只显示一次
    private fun filterMessage(): Boolean {
        AppMethodBeat.i(48616);

        // Example: a close 20 hours ago gives 72,000,000 ms, which is below DAY_OF_MILLI
        // (86,400,000). isShowedDay is false, so the message is dropped.
        val isShowedDay = System.currentTimeMillis() - LivePreference.getInstance().getSmileRewardCloseTime() > DAY_OF_MILLI // 一天显示一次
        val normalRoom =
            LiveRepository.getInstance().roomType == RoomType.NORMAL
        // 礼物引导打开中
        val guideVisible =
            acquire(SendGiftGuideState::class.java)?.isShowing.booleanOrFalse

        val smileRewardVisible =
            acquire(SmileRewardState::class.java)?.isShowing.booleanOrFalse

        // highLightId is compared as a millisecond time. A value 10,000 ms before now is under
        // STAY_ROOM_TIME (30,000), so the message is dropped.
        val isOutOfTime =
            System.currentTimeMillis() - GiftHighLightDataSingleton.instance.highLightId > STAY_ROOM_TIME

        // Any one failing condition drops the message. To pass, the screen must be portrait, the
        // last close must be over a day ago, the room must be normal, neither guide may be
        // showing, and more than 30 s must have passed since highLightId.
        val filter =
            !isVertical || !isShowedDay || !normalRoom || guideVisible || smileRewardVisible || !isOutOfTime

        AppMethodBeat.o(48616)
        return filter
    }

    private fun checkShowCloseIcon(): Boolean {
        return unSmileRewardCount >= UN_REWARD_SMILE_COUNT
    }

    override fun onRoomReset(type: WhereType) {
        AppMethodBeat.i(48617)
        AppMethodBeat.o(48617)
    }

    override fun onRoomEnter(type: WhereType) {
        AppMethodBeat.i(48618)
        AppMethodBeat.o(48618)
    }

    override fun onRoomRefresh(type: RefreshType, roomType: RoomType, liveType: LiveType) {
        AppMethodBeat.i(48619)
        AppMethodBeat.o(48619)
    }

    /**
     * Reading smileGuideView here inflates the stub before dismissing, if it was never inflated.
     */
    override fun onRoomExit(type: WhereType) {
        AppMethodBeat.i(48620);
        unSmileRewardCount = 0
        smileGuideView?.dismiss()
        AppMethodBeat.o(48620)
    }

    /**
     * Only a switch to landscape does anything here. Clearing the state stops filterMessage from
     * blocking on it, and going back to portrait shows nothing until a new message arrives.
     */
    override fun onChangeOrientation(isVertical: Boolean) {
        AppMethodBeat.i(48621)
        if (!isVertical) {
            smileGuideView?.dismiss()
            provide(SmileRewardState(showing = false))
        }
        AppMethodBeat.o(48621)
    }

    override fun onDestroy() {
        AppMethodBeat.i(48622);
        super.onDestroy()
        // This sets the flag on the shared state object itself, so other readers of
        // SmileRewardState do not see a stale showing value.
        acquire(SmileRewardState::class.java)?.isShowing = false
        smileRewardGuideView = null
        smileRewardMessage = null
        unSmileRewardCount = 0
        AppMethodBeat.o(48622)
    }

    companion object {
        /**
         * Milliseconds, compared against the time since highLightId.
         */
        private const val STAY_ROOM_TIME = 30 * 1000
        private const val DAY_OF_MILLI = 86400 * 1000L
        private const val UN_REWARD_SMILE_COUNT = 3

    }
}
