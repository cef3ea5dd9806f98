/*
 * Routes each live-room event to the child layer that animates it: enter and exit messages go to
 * the enter-room view, notices and rocket gifts to the notice hover view, gift rewards to the
 * combo container, and special effects, game tips and the back preview to their own children. This
 * view holds no state of its own. Every call looks its child up again by id, so the inflated
 * layout must contain each id with the type that call expects. resetEffects and setEffectsPaused
 * switch all the layers together.
 */
package com.ixrovio.live.liveroom.giftcontainer.effect.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.baselive.im.msg.CRoomEnterMessage
import com.ixrovio.baselive.im.msg.CRoomExitMessage
import com.ixrovio.baselive.im.msg.GiftRewardMessage
import com.ixrovio.baselive.im.msg.LiveRoomNotification
import com.ixrovio.baselive.im.msg.RocketGiftMessage
import com.ixrovio.live.R
import com.ixrovio.live.liveroom.gamecontainer.gametip.GameTipView
import com.ixrovio.live.liveroom.giftcontainer.effect.EffectParameter
import com.ixrovio.live.liveroom.giftcontainer.effect.EffectViewListener

/**
 * 特效视图
 *
 */
class EffectView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr) {
    init {
        AppMethodBeat.i(46596)
        // attachToRoot true places the layout's children under this FrameLayout, which the
        // findViewById lookups in every method depend on.
        LayoutInflater.from(context).inflate(R.layout.live_layout_effect_animation, this, true)
        AppMethodBeat.o(46596)
    }

    fun setEffectViewListener(listener: EffectViewListener) {
        AppMethodBeat.i(46582)
        // Only the notice, combo and back preview children get the listener; the enter-room,
        // special-effect and game-tip children receive none here.
        findViewById<NoticeHoverView>(R.id.noticeHover).setNavigationListener(listener)
        findViewById<GiftComboContainerView>(R.id.rewardComboView).setNavigationListener(listener)
        findViewById<BackPreView>(R.id.backPreview).setNavigationListener(listener)
        AppMethodBeat.o(46582)
    }

    /**
     * Clears five layers; the game tip child is the only one left untouched.
     */
    fun resetEffects() {
        AppMethodBeat.i(46583)
        /*礼物容器*/
        findViewById<GiftComboContainerView>(R.id.rewardComboView).clearAll()

        /*特殊礼物动画*/
        findViewById<SpecialEffectsView>(R.id.specialView).clear()

        findViewById<BackPreView>(R.id.backPreview).hideBackView()
        /*用户进房特效*/
        findViewById<EnterRoomView>(R.id.enterRoomView).resetState()

        /*公告、火箭特效*/
        findViewById<NoticeHoverView>(R.id.noticeHover).clearNotices()
        AppMethodBeat.o(46583)
    }

    /**
     * Effects are paused outside portrait; the other children take the portrait flag (!paused).
     */
    fun setEffectsPaused(paused: Boolean) {
        AppMethodBeat.i(46584)

        // The back preview is hidden on every call, whether pausing or resuming.
        findViewById<BackPreView>(R.id.backPreview).hideBackView()

        findViewById<SpecialEffectsView>(R.id.specialView).setPaused(paused)

        // Resuming (paused false) restores the combo container's default location, gives notices
        // their top offset and lets the enter view accept all users again; pausing makes the enter
        // view keep only noble entries.
        findViewById<GiftComboContainerView>(R.id.rewardComboView).setDefaultLocation(!paused)

        findViewById<NoticeHoverView>(R.id.noticeHover).setTopOffset(!paused)

        findViewById<EnterRoomView>(R.id.enterRoomView).setAllowAllUsers(!paused)
        AppMethodBeat.o(46584)
    }

    fun showEnterMessage(enterMessage: CRoomEnterMessage) {
        AppMethodBeat.i(46585)
        // The entry is queued by priority in the enter view rather than shown at once.
        findViewById<EnterRoomView>(R.id.enterRoomView).enqueue(enterMessage)
        AppMethodBeat.o(46585)
    }

    fun showExitMessage(msg: CRoomExitMessage) {
        AppMethodBeat.i(46586)
        // Only still-queued entries of that uid are removed; one already playing continues.
        findViewById<EnterRoomView>(R.id.enterRoomView).removeUserMessages(msg)
        AppMethodBeat.o(46586)
    }

    fun showNotification(notice: LiveRoomNotification) {
        AppMethodBeat.i(46587)
        findViewById<NoticeHoverView>(R.id.noticeHover).addNotice(notice)
        AppMethodBeat.o(46587)
    }

    fun showRocketGift(rocketGiftMessage: RocketGiftMessage) {
        AppMethodBeat.i(46588)
        findViewById<NoticeHoverView>(R.id.noticeHover).showRocketGift(rocketGiftMessage)
        AppMethodBeat.o(46588)
    }

    fun showGiftReward(rewardMessage: GiftRewardMessage) {
        AppMethodBeat.i(46589)
        findViewById<GiftComboContainerView>(R.id.rewardComboView).enqueueMessage(rewardMessage)
        AppMethodBeat.o(46589)
    }

    fun showSpecialEffect(info: EffectSpecialInfo?) {
        AppMethodBeat.i(46590)
        findViewById<SpecialEffectsView>(R.id.specialView).showEffect(info)
        AppMethodBeat.o(46590)
    }

    fun showGameTip(type: String, show: Boolean) {
        AppMethodBeat.i(46591)
        findViewById<GameTipView>(R.id.gameTipView).showTip(type, show)
        AppMethodBeat.o(46591)
    }

    fun showBackPreview(fromGift: Boolean, backgroundUrl: String? = null) {
        AppMethodBeat.i(46592)
        // A caller passing only fromGift forwards a null backgroundUrl.
        findViewById<BackPreView>(R.id.backPreview).updateBackView(fromGift, backgroundUrl)
        AppMethodBeat.o(46592)
    }

    /**
     * 更新进房特效的参数
     */
    fun showEnterRoomEffect(effectParameter: EffectParameter) {
        AppMethodBeat.i(46594)
        // With all users allowed, the enter view uses xWithOffset as its vertical translation;
        // otherwise it uses only index to place the noble view.
        findViewById<EnterRoomView>(R.id.enterRoomView).applyParameter(effectParameter)
        AppMethodBeat.o(46594)
    }


    /**
     * 更新礼物
     */
    fun showGiftComboEffect(effectParameter: EffectParameter) {
        AppMethodBeat.i(46595)
        findViewById<GiftComboContainerView>(R.id.rewardComboView).setEffectParameter(effectParameter)
        AppMethodBeat.o(46595)
    }
}
