/*
 * Shows delayed guide dialogs in a live room that prompt the viewer to follow the anchor or, for
 * other guide types, open the fans dialog. Prompts come from two sources. One is a local 60-second
 * countdown, started on the initial refresh when the account service reports no login. The other
 * is a server NoticeGuideMessage whose holdDuration sets its own timer. Follow events and room
 * exit cancel the follow timers. A fans guide that fires while the gift panel is open is stored in
 * showGuideFansData and replayed through handlerGuideMsg once the panel closes.
 */
package com.ixrovio.live.liveroom.dialogcontainer.guide

import com.alibaba.fastjson.JSONObject
import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.baselive.base.BaseComponent
import com.ixrovio.baselive.constant.LiveType
import com.ixrovio.baselive.constant.RefreshType
import com.ixrovio.baselive.constant.RoomType
import com.ixrovio.baselive.constant.WhereType
import com.ixrovio.baselive.im.msg.CRoomMessage
import com.ixrovio.baselive.im.msg.NoticeGuideMessage
import com.ixrovio.baselive.livebus.LiveEvent
import com.ixrovio.baselive.user.LiveUserManager
import com.ixrovio.live.liveroom.common.LiveRepository
import com.mivomex.common.SimpleSubscriber
import com.velvatra.accountservice.AccountService
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import java.util.concurrent.TimeUnit

class XYZGuideComponents : BaseComponent() {

    companion object {
        const val FOLLOW = 1
        const val SEND_GIFT = 2

        init {
            AppMethodBeat.i(43046)
            AppMethodBeat.o(43046)
        }
    }

    /**
     * Gate that allows the local countdown to start only once; only onDestroy sets it back to
     * true.
     */
    private var guideFollow = true

    private var followCountDown: SimpleSubscriber<Long>? = null

    /**
     * Mirrors the last GiftPanelEvent, so fans guides are deferred rather than shown over the gift
     * panel.
     */
    private var giftPanelShowIng: Boolean = false

    override fun onRoomEnter(type: WhereType) {
        AppMethodBeat.i(43034)
        AppMethodBeat.o(43034)
    }

    /**
     * Clears the deferred fans data so it cannot be replayed in the next room; guideFollow stays
     * false, so the local countdown does not restart on re-entry.
     */
    override fun onRoomExit(type: WhereType) {
        AppMethodBeat.i(43035)
        cancelCountDownFollow()
        fansDisposable?.dispose()
        showGuideFansData = null
        AppMethodBeat.o(43035)
    }

    /**
     * Only INIT refreshes can start the local countdown; every other refresh type is ignored.
     */
    override fun onRoomRefresh(type: RefreshType, roomType: RoomType, liveType: LiveType) {
        AppMethodBeat.i(43036)
        when (type) {
            RefreshType.INIT -> {
                val accountService = AccountService.getInstance()
                if (!accountService.isLogin()) {
                    //倒计时提示关注
                    countDownFollow()
                }
            }
            else -> {

            }
        }
        AppMethodBeat.o(43036)
    }

    override fun onRoomReset(type: WhereType) {
        AppMethodBeat.i(43037)
        AppMethodBeat.o(43037)
    }

    override fun onChangeOrientation(isVertical: Boolean) {

    }

    override fun onReceiveEvent(event: LiveEvent) {
        AppMethodBeat.i(43038)
        when (event) {
            is LiveEvent.FollowResultEvent -> {
                // Cancels both the local countdown and any message-driven follow timer, but only
                // for a successful follow of the current anchor.
                if (LiveRepository.getInstance().isAnchor(event.uid) && event.status) {
                    cancelCountDownFollow()
                }
            }
            is LiveEvent.GiftPanelEvent -> {
                giftPanelShowIng = event.showing
                // The replay goes through handlerGuideMsg again, so the fans dialog appears
                // holdDuration seconds after the panel closes, not at once.
                if (showGuideFansData != null && !giftPanelShowIng) {
                    fansDisposable?.dispose()
                    handlerGuideMsg(showGuideFansData)
                }
            }
        }
        AppMethodBeat.o(43038)
    }

    override fun onReceiveMsg(message: CRoomMessage) {
        AppMethodBeat.i(43039)
        when (message) {
            is NoticeGuideMessage -> {
                handlerGuideMsg(message.data)
            }
            else -> {

            }
        }
        AppMethodBeat.o(43039)
    }

    private var followDisposable: Disposable? = null

    /**
     * Timer of the latest SEND_GIFT guide, disposed on room exit, destroy or replay.
     */
    private var fansDisposable: Disposable? = null

    /**
     * Message data of a fans guide that fired while the gift panel was open; non-null means a
     * replay is pending.
     */
    private var showGuideFansData: JSONObject? = null

    /**
     * Null data is ignored, and so is a message addressed to a uid other than the current user's.
     */
    private fun handlerGuideMsg(data: JSONObject?) {
        AppMethodBeat.i(43040)
        data?.let {
            if (LiveUserManager.getInstance().uid == data.getString("uid")) {
                val anchorInfo = data.getJSONObject("anchorInfo")
                val guideType = data.getIntValue("guideType")
                val scene = data.getIntValue("scene")
                // only guide when the message belongs to the anchor of the current room
                if (LiveRepository.getInstance().anchorUid == anchorInfo.getString("uid")) {
                    // A follow guide from the message replaces the local countdown, so the
                    // user gets one follow prompt, not two; cancelled before this guide's timer is kept.
                    if (guideType == FOLLOW) {
                        AppMethodBeat.i(43031)
                        cancelCountDownFollow()
                        AppMethodBeat.o(43031)
                    }
                    // holdDuration is in seconds and fastjson's getLongValue yields 0 when it is
                    // absent, so such a guide fires almost at once; holdDuration 5 shows the
                    // dialog after about 5 seconds.
                    val disposable = Flowable.timer(data.getLongValue("holdDuration"), TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread())
                            .subscribeOn(AndroidSchedulers.mainThread()).subscribe(Consumer {
                        AppMethodBeat.i(43033)
                        if (guideType == FOLLOW) {
                            // The uid is checked again at fire time because the current user may
                            // have changed during the delay.
                            if (LiveUserManager.getInstance().uid == data.getString("uid")) {
                                showGuideFollow(scene)
                            }
                        } else {
                            // Any guideType other than FOLLOW takes this branch.
                            if (!giftPanelShowIng) {
                                if (LiveUserManager.getInstance().uid == data.getString("uid")) {
                                    showGuideFans(scene)
                                }
                            } else {
                                showGuideFansData = data
                            }
                        }
                        AppMethodBeat.o(43033)
                    })
                    // Kept so that cancelCountDownFollow, room exit and destroy can dispose the
                    // pending timer.
                    when (guideType) {
                        FOLLOW -> {
                            followDisposable = disposable
                        }
                        SEND_GIFT -> {
                            fansDisposable = disposable
                        }
                    }
                }

            }
        }
        AppMethodBeat.o(43040)
    }


    private fun countDownFollow() {
        AppMethodBeat.i(43041)
        // Starts only for a viewer who is not yet following and is not the anchor of this room;
        // clearing guideFollow first prevents a second countdown.
        if (guideFollow && !LiveRepository.getInstance().isFollow() && !LiveRepository.getInstance().isSelfAnchor()) {
            guideFollow = false
            followCountDown = Flowable.timer(60, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread())
                    .subscribeWith(
                            object : SimpleSubscriber<Long>() {
                                override fun onResult(success: Boolean, value: Long?) {
                                    AppMethodBeat.i(43028)
                                    // The local countdown always passes scene 3 to the follow
                                    // dialog.
                                    showGuideFollow(3)
                                    AppMethodBeat.o(43028)
                                }
                            }
                    )
            followCountDown?.let {
                addToComposite(it)
            }
        }
        AppMethodBeat.o(43041)
    }

    /**
     * Follow state is re-checked at display time, since the user may have followed or become the
     * anchor during the delay.
     */
    private fun showGuideFollow(scene: Int) {
        AppMethodBeat.i(43042)
        if (LiveRepository.getInstance().isFollow() || LiveRepository.getInstance().isSelfAnchor()) {
            AppMethodBeat.o(43042)
            return
        }
        // With no fragment manager for LiveRoomActivity, no dialog is shown.
        val fragmentManager = getFragmentManager("LiveRoomActivity")
        fragmentManager?.let {
            GuideFollowDialog.newInstance(scene).apply {
                show(it)
            }
        }
        AppMethodBeat.o(43042)
    }

    private fun showGuideFans(scene: Int) {
        AppMethodBeat.i(43043)
        val fragmentManager = getFragmentManager("LiveRoomActivity")
        fragmentManager?.let {
            GuideFansDialog.newInstance(scene).apply {
                show(it)
                // Pending data is cleared only after the dialog is shown, so a guide that found no
                // fragment manager stays pending for the next panel close.
                showGuideFansData = null
            }
        }
        AppMethodBeat.o(43043)
    }

    private fun cancelCountDownFollow() {
        AppMethodBeat.i(43044)
        // Both follow timers are disposed and nulled together, so a later cancel is a no-op.
        followCountDown?.dispose()
        followDisposable?.dispose()
        followCountDown = null
        followDisposable = null
        AppMethodBeat.o(43044)
    }

    override fun onDestroy() {
        AppMethodBeat.i(43045)
        super.onDestroy()
        // Resetting the gate lets a later INIT refresh start the local countdown again.
        guideFollow = true
        cancelCountDownFollow()
        fansDisposable?.dispose()
        AppMethodBeat.o(43045)
    }
}
