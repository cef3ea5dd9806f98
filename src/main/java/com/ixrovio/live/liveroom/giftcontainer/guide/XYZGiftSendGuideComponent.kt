/*
 * Shows a gift-sending guide when a GiftSendGuideMessage arrives, and sends the suggested gift
 * when the guide is tapped. A message first has to pass isVisibleForUser. It is then dropped while
 * the gift panel or the smile reward gesture is showing, or while a guide is already on screen.
 * The isShowing flag is set before posting to the UI thread and is cleared only by the guide's
 * end-animation listener. SendGiftGuideState is provided as true on show, and as false when the
 * animation ends or the gift panel opens.
 */
package com.ixrovio.live.liveroom.giftcontainer.guide

import android.view.View
import android.view.ViewStub
import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.baselive.base.BaseComponent
import com.ixrovio.baselive.constant.LiveType
import com.ixrovio.baselive.constant.RefreshType
import com.ixrovio.baselive.constant.RoomType
import com.ixrovio.baselive.constant.WhereType
import com.ixrovio.baselive.extension.booleanOrFalse
import com.ixrovio.baselive.extension.intOrZero
import com.ixrovio.baselive.extension.runOnUiThread
import com.ixrovio.baselive.im.msg.CRoomMessage
import com.ixrovio.baselive.im.msg.GiftSendGuideMessage
import com.ixrovio.baselive.livebus.LiveEvent
import com.ixrovio.live.R
import com.ixrovio.live.liveroom.common.data.api.LiveApi
import com.ixrovio.live.liveroom.common.entity.GiftPanelState
import com.ixrovio.live.liveroom.giftcontainer.SendGiftGuideState
import com.ixrovio.live.liveroom.giftcontainer.SmileRewardState
import com.ixrovio.live.liveroom.giftcontainer.gift.CommonRewardSubscriber
import com.ixrovio.live.liveroom.giftcontainer.gift.RewardParameter
import com.ixrovio.userinfo.provider.UserManager
import com.velvatra.accountservice.AccountService
import org.apache.commons.lang3.math.NumberUtils

class XYZGiftSendGuideComponent : BaseComponent() {
    override fun onChangeOrientation(isVertical: Boolean) {}

    /**
     * Written by onReceiveMsg and by the end-animation listener posted through runOnUiThread,
     * hence volatile.
     */
    @Volatile
    private var isShowing = false
    /**
     * Used only for logged-out viewers: once true, later guides are refused. It is reset on room
     * enter and exit, so each room visit allows one guide.
     */
    private var hasShowSendGuide:Boolean = false

    private var sendGuideView: GiftSendGuideView? = null

    /**
     * Inflates the stub on first access, hides it and caches the result, so later reads return the
     * same view. If the stub lookup yields null, the field stays null and the next read tries
     * again.
     */
    private val guideView: GiftSendGuideView?
        get() {
            AppMethodBeat.i(48350)
            if (sendGuideView == null){
                sendGuideView = (getView(R.id.giftSendGuideStub) as ViewStub?)?.inflate() as GiftSendGuideView?
                sendGuideView?.visibility = View.GONE
            }
            AppMethodBeat.o(48350)
            return sendGuideView
        }

    override fun onRoomReset(type: WhereType) {
        AppMethodBeat.i(48343)
        AppMethodBeat.o(48343)
    }

    override fun onRoomEnter(type: WhereType) {
        AppMethodBeat.i(48344)
        hasShowSendGuide = false
        AppMethodBeat.o(48344)
    }

    override fun onRoomRefresh(type: RefreshType, roomType: RoomType, liveType: LiveType) {
        AppMethodBeat.i(48345)
        AppMethodBeat.o(48345)
    }

    override fun onRoomExit(type: WhereType) {
        AppMethodBeat.i(48346)
        guideView?.visibility = View.GONE
        hasShowSendGuide = false
        AppMethodBeat.o(48346)
    }

    override fun onReceiveEvent(event: LiveEvent) {
        AppMethodBeat.i(48347)
        // Opening the gift panel hides the guide and reports it gone, without touching isShowing.
        if (event is LiveEvent.GiftPanelEvent){
            if (event.showing) {
                guideView?.visibility = View.GONE
                provide(SendGiftGuideState(false))
            }
        }
        AppMethodBeat.o(48347)
    }

    override fun onReceiveMsg(message: CRoomMessage) {
        AppMethodBeat.i(48348)
        super.onReceiveMsg(message)
        if (message is GiftSendGuideMessage){
            if(!isVisibleForUser(message)){
                AppMethodBeat.o(48348)
                return
            }
            // Missing panel or smile states count as not showing, so the guide can still appear
            // when neither state has been provided.
            val giftPanelState = acquire(GiftPanelState::class.java)
            val panelVisible = giftPanelState?.panelShowing?:false
            val smileState = acquire(SmileRewardState::class.java)
            val smileGestureShowing = (smileState?.isShowing).booleanOrFalse()
            if (panelVisible
                || smileGestureShowing) {
                AppMethodBeat.o(48348)
                return
            }
            if (isShowing){
                AppMethodBeat.o(48348)
                return
            }
            // Set here, before the UI-thread post, so a second message arriving before the post
            // runs is already rejected by the check above.
            isShowing = true
            this.runOnUiThread {
                AppMethodBeat.i(48342)
                guideView?.visibility = View.VISIBLE
                guideView?.showGuide(message)
                provide(SendGiftGuideState(true))
                guideView?.setOnGuideClickListener {//点击了引导，赠送礼物
                    AppMethodBeat.i(48338)
                    val accountService = AccountService.getInstance()
                    // A logged-out tap only calls refresh on the account service and sends
                    // nothing.
                    if (!accountService.isLogin) {
                        accountService.refresh()
                        AppMethodBeat.o(48338)
                        return@setOnGuideClickListener
                    }
                    rewardLiveGift(message)
                    AppMethodBeat.o(48338)
                }
                guideView?.setOnEndAnimListener {//引导动画播放结束
                    AppMethodBeat.i(48340)
                    isShowing = false
                    provide(SendGiftGuideState(false))
                    AppMethodBeat.o(48340)
                }
                AppMethodBeat.o(48342)
            }
        }
        AppMethodBeat.o(48348)
    }

    /**
     * Logged-out viewers see the first guide of each room visit. The flag is set here, before the
     * panel and showing checks in onReceiveMsg, so a message dropped by those checks still uses up
     * that one showing. Logged-in viewers see a guide only when the message uid is non-null and
     * equals UserManager.getUid(): uid "42" with current uid "42" gives true, and a null uid gives
     * false.
     */
    private fun isVisibleForUser(msg: GiftSendGuideMessage): Boolean {
        AppMethodBeat.i(48349)
        val accountService: AccountService = AccountService.getInstance()
        val userVisible: Boolean =
            if (!accountService.isLogin()) {//未登录用户
                if (hasShowSendGuide){
                    AppMethodBeat.o(48349)
                    return false
                }else {
                    hasShowSendGuide = true
                    AppMethodBeat.o(48349)
                    return true
                }
            } else {//已登录用户
                val userId: String? = UserManager.getUid()
                val insertId = msg.uid
                insertId != null && insertId == userId
            }
        AppMethodBeat.o(48349)
        return userVisible
    }

    /**
     * Builds a RewardParameter from the message and sends it through LiveApi.rewardGiftByTab.
     * NumberUtils.toInt yields 0 when giftId is null or not a number, so "12a" becomes gift 0.
     */
    private fun rewardLiveGift(giftInfo: GiftSendGuideMessage) {
        AppMethodBeat.i(48351)
        val parameter = RewardParameter()
        parameter.giftId = NumberUtils.toInt(giftInfo.giftId)
        parameter.comboLevel = giftInfo.giftType.intOrZero()
        val rewardTabGiftSubscriber = LiveApi.rewardGiftByTab(parameter).subscribeWith(CommonRewardSubscriber())
        rewardTabGiftSubscriber.addToComposite()
        AppMethodBeat.o(48351)
    }
}
