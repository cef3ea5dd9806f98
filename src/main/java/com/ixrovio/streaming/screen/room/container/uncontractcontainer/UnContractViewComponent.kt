/*
 * Drives the non-contract seat area of a streaming room. It watches six observed data types and
 * pushes each update into one of two views, which are inflated from ViewStubs only when first
 * needed. The seat view is used when the panel's accompany switch is on, and the other view is
 * used when it is off. Taps in the views come back through callbacks that either post named
 * DoricEvent requests with JSON payloads or show fragment dialogs. Choices made in the mic
 * operation dialog are dispatched by a numeric code to MicOperationDelegate, and most user actions
 * also report a numeric code to StmTraceUtils.
 */
package com.ixrovio.streaming.screen.room.container.uncontractcontainer

import android.view.ViewStub
import com.alibaba.fastjson.JSONObject
import com.ixrovio.baselive.LivePreference
import com.ixrovio.baselive.extension.booleanOrFalse
import com.ixrovio.baselive.extension.intOrZero
import com.ixrovio.baselive.extension.orEmptyString
import com.ixrovio.baselive.extension.runOnUiThread
import com.ixrovio.baselive.extension.visibleOrGone
import com.ixrovio.baselive.im.core.IMSdk
import com.ixrovio.baselive.im.msg.CRoomActivityMessage
import com.ixrovio.baselive.im.msg.CRoomMessage
import com.ixrovio.baselive.im.msg.UnContractInviteResultMessage
import com.ixrovio.baselive.im.msg.UnContractInviteUserUpMicMsg
import com.ixrovio.baselive.livebus.LiveEvent
import com.ixrovio.live.liveroom.common.LiveRepository
import com.ixrovio.live.liveroom.common.entity.NoContractGameState
import com.ixrovio.live.liveroom.common.entity.NoContractPlayIngTime
import com.ixrovio.live.liveroom.common.entity.NonContractPanelInfo
import com.ixrovio.live.liveroom.common.entity.SeatInfo
import com.ixrovio.live.liveroom.common.entity.SeatInfoList
import com.ixrovio.streaming.R
import com.ixrovio.streaming.data.api.StreamApi
import com.ixrovio.streaming.data.bean.UnContractRebroadcastInfo
import com.ixrovio.streaming.dialog.DialogHelper
import com.ixrovio.streaming.room.SonaSingleton
import com.ixrovio.streaming.room.StmComponent
import com.ixrovio.streaming.screen.room.container.uncontractcontainer.dialog.micoperation.BannedPanel
import com.ixrovio.streaming.screen.room.container.uncontractcontainer.dialog.micoperation.MicOperation
import com.ixrovio.streaming.screen.room.container.uncontractcontainer.dialog.micoperation.MicOperationDelegate
import com.ixrovio.streaming.screen.room.container.uncontractcontainer.dialog.micoperation.MicOperationDialog
import com.ixrovio.streaming.screen.room.container.uncontractcontainer.dialog.micoperation.SeatPriceSwitchPanel
import com.ixrovio.streaming.screen.room.container.uncontractcontainer.dialog.receiverinvite.ReceiverPlayInviteDialog
import com.ixrovio.streaming.screen.room.container.uncontractcontainer.view.NotUnContractView
import com.ixrovio.streaming.screen.room.container.uncontractcontainer.view.UnContractView
import com.ixrovio.streaming.screen.util.StmTraceUtils
import com.ixrovio.network.XxqResultSubscriber
import com.mivomex.common.util.RxSchedulers
import com.velvatra.lux.widget.toast.LuxToast
import com.velvatra.pattern.IObserver
import io.reactivex.Flowable
import java.util.concurrent.TimeUnit

/**
 * Shared component that owns two lazily inflated views and the dialogs opened from them, and
 * clears those references when it is destroyed.
 */
class UnContractViewComponent : StmComponent() {

    /**
     * Stays null until getUnContractView inflates its stub. After that, every access reuses the
     * cached instance.
     */
    private var unContractView: UnContractView? = null
    private val micOperationDelegate by lazy { MicOperationDelegate() }
    /**
     * Holds the operation dialog that is currently open. Its dismiss callback sets this back to
     * null, so later success callbacks that call dismiss on it do nothing.
     */
    private var micOperationDialog: MicOperationDialog? = null
    private var notUnContractView: NotUnContractView? = null
    private var playInviteDialog: ReceiverPlayInviteDialog? = null
    /**
     * Both panels are created on first use and then reused for every later mute or price action.
     */
    private val bannedPanel by lazy { BannedPanel() }
    private val seatPricePanel by lazy { SeatPriceSwitchPanel() }

    /**
     * The observer fields are initialised during construction, so they already exist when this
     * registration runs.
     */
    override fun onCreate() {
        super.onCreate()
        observe(SeatInfo::class.java).addObserver(seatInfoObs)
        observe(SeatInfoList::class.java).addObserver(seatListInfoObs)
        observe(NonContractPanelInfo::class.java).addObserver(panelInfoObs)
        observe(NoContractGameState::class.java).addObserver(gameStateObs)
        observe(NoContractPlayIngTime::class.java).addObserver(playIngTimeObs)
        observe(UnContractRebroadcastInfo::class.java).addObserver(rebroadcastObs)
    }

    /**
     * Calling getUnContractView here can inflate the seat view as a side effect if it is not
     * inflated yet.
     */
    override fun onReceiveEvent(event: LiveEvent) {
        super.onReceiveEvent(event)
        when (event) {
            is LiveEvent.SeatSoundSignEvent -> getUnContractView()?.resetSeatStates(event.seatIds)
        }
    }

    override fun onReceiveMsg(message: CRoomMessage) {
        super.onReceiveMsg(message)
        // Switches to the UI thread because the branches below show toasts and dialogs.
        runOnUiThread {
            if (message is UnContractInviteUserUpMicMsg) {
                showInviteDialog(message)
            } else if (message is UnContractInviteResultMessage && message.needHint()) {
                LuxToast.showIconToast(message.hint())
                // Adds the same hint text to the local message list, wrapped in a coloured span.
                IMSdk.getInstance().addLocalMessage(CRoomActivityMessage().apply {
                    content = "<span style=\"color:#50E3DC\">${message.hint()}</span>"
                })
            }
        }
    }

    /**
     * Drops the view and dialog references so they are not held after the component is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        micOperationDialog = null
        playInviteDialog = null
        unContractView = null
    }

    /**
     * Shows exactly one of the two views. If accompanySwitch is true, the fallback view is hidden
     * and the seat view gets the panel info. If it is false, the seat view is hidden and the
     * fallback view shows only the game name and icon.
     */
    private fun switchPanelInfo(info: NonContractPanelInfo) {
        if (info.accompanySwitch) {
            hideNotUnContractView()
            getUnContractView()?.bindPanelInfo(info)
        } else {
            hideUnContractView()
            getNotUnContractView()?.setGameInfo(info.gameName, info.gameIcon)
        }
    }

    /**
     * Closes the open dialog only when it is attached, showing, and belongs to the updated seat.
     * It then needs one of two changes: the seat's user id became empty, or the seat's gameState
     * differs from the position stored when the dialog opened. For example, a dialog opened with
     * gameState 1 has position 1, so an update with gameState 2 dismisses it.
     */
    private fun checkCloseMicOperationDialog(info: SeatInfo) {
        micOperationDialog?.apply {
            if (isAdded && dialog?.isShowing.booleanOrFalse() && info.seatId == seatInfo?.seatId) {
                val isInviteLink = 0 == info.seatUserInfo.uid.length
                val isChangedState = info.gameState != this.position
                if (isInviteLink || isChangedState) {
                    dismiss()
                }
            }
        }
    }

    private val rebroadcastObs = object : IObserver<UnContractRebroadcastInfo> {
        override fun onChanged(info: UnContractRebroadcastInfo?) {
            info ?: return
            getUnContractView()?.bindRebroadcastInfo(info)
        }
    }

    private val playIngTimeObs = object : IObserver<NoContractPlayIngTime> {
        override fun onChanged(time: NoContractPlayIngTime?) {
            time ?: return
            micOperationDialog?.setPlayingTime(time.playIngTime)
        }
    }

    private val gameStateObs = object : IObserver<NoContractGameState> {
        override fun onChanged(state: NoContractGameState?) {
            state ?: return
            getUnContractView()?.bindGameState(state)
        }
    }

    /**
     * Runs the dialog check before the view update, so a stale dialog is closed as soon as its
     * seat changes.
     */
    private val seatInfoObs = object : IObserver<SeatInfo> {
        override fun onChanged(info: SeatInfo?) {
            info ?: return
            checkCloseMicOperationDialog(info)
            getUnContractView()?.updateSeat(info)
        }
    }

    /**
     * A seat list always switches the display away from the fallback view before the seats are
     * bound.
     */
    private val seatListInfoObs = object : IObserver<SeatInfoList> {
        override fun onChanged(list: SeatInfoList?) {
            list ?: return
            hideNotUnContractView()
            getUnContractView()?.setSeats(list.list)
        }
    }

    private val panelInfoObs = object : IObserver<NonContractPanelInfo> {
        override fun onChanged(info: NonContractPanelInfo?) {
            info ?: return
            switchPanelInfo(info)
        }
    }

    /**
     * A ViewStub can be inflated only once, so the result is cached and the five view callbacks
     * are wired a single time on first inflation.
     */
    private fun getUnContractView(): UnContractView? {
        if (null == unContractView) {
            unContractView = getView<ViewStub>(R.id.unContractViewStub)?.inflate() as UnContractView?
            unContractView?.apply {
                // Reads the panel info at tap time. If it is missing, an empty game id is sent.
                openAccompanySetBlock = {
                    val info = acquire(NonContractPanelInfo::class.java)
                    StmTraceUtils.trackClick()
                    openAccompanyPanel(info?.gameId.orEmptyString(), micState)
                }
            }
            unContractView?.apply {
                rebroadcastBlock = { openRebroadcast() }
            }
            unContractView?.apply {
                endingAccompanyBlock = { endingAccompany() }
            }
            unContractView?.apply {
                // The callback receives a seat id and looks it up in the latest seat list. An id
                // that is not found gives index -1 and is ignored. A found seat opens its panel
                // together with its list position.
                seatClickBlock = {
                    acquire(SeatInfoList::class.java)?.list?.run {
                        indexOfFirst { seat -> seat.seatId == it }
                            .takeUnless { index -> index == -1 }
                            ?.let { index -> openMicOperationPanel(this[index], index) }
                    }
                }
            }
            unContractView?.apply {
                micPriceOperationBlock = { openMicPriceOperationPanel() }
            }
        }
        return unContractView
    }

    // 2: a seat is playing, 1: a seat is occupied, 0: all seats empty
    private val micState: Int
        get() {
            // A playing seat takes precedence over an occupied one. For example, gameStates [0, 2]
            // give 2. With no seat playing, user ids ["", "a"] give 1. A missing list gives 0.
            val list = acquire(SeatInfoList::class.java)?.list
            val playingSeatInfo = list?.find { 2 == it.gameState }
            if (null == playingSeatInfo) {
                return if (list?.find { it.seatUserInfo.uid.isNotEmpty() } != null) 1 else 0
            }
            return 2
        }

    /**
     * Returns without doing anything if no panel info has been received. The switch callback works
     * from the info captured when the panel opened.
     */
    private fun openMicPriceOperationPanel() {
        val info = acquire(NonContractPanelInfo::class.java) ?: return
        getFragmentManager()?.let { fm ->
            seatPricePanel.showSeatPricePanel(info.seatPrice, fm) {
                // A positive price is reset to free through the API, and the toast appears only on
                // success. A price of zero or less opens the accompany settings instead.
                if (info.seatPrice > 0) {
                    StreamApi.setMicroPrice(0)
                        .subscribe(object : XxqResultSubscriber<Any?>(netErrorToast = true) {
                            override fun onSuccesses(model: Any?) {
                                super.onSuccesses(model)
                                LuxToast.showIconToast("已更改为\"上麦免费\"")
                            }
                        })
                } else {
                    openAccompanyPanel(info.gameId, micState)
                }
            }
        }
    }

    /**
     * The payload is always an empty JSON object. A positive rebroadcast count opens the
     * broadcasting dialog. A missing or zero count opens the invite dialog, and may also open the
     * rules dialog.
     */
    private fun openRebroadcast() {
        val payload = JSONObject().toString()
        val info = acquire(UnContractRebroadcastInfo::class.java)
        if (info?.count.intOrZero() > 0) {
            postEvent(LiveEvent.DoricEvent("Live_showBroadcastingDialog", payload))
        } else {
            checkOpenRebroadcastRulePanel(payload)
            postEvent(LiveEvent.DoricEvent("Live_showBroadcastInviteDialog", payload))
        }
    }

    /**
     * The rules dialog is posted one second after the invite dialog event, and only when the
     * preference says the rules should be shown. The timer subscription is added to the
     * component's composite.
     */
    private fun checkOpenRebroadcastRulePanel(payload: String) {
        if (LivePreference.getInstance().shouldShowBroadcastRules()) {
            (
                Flowable.timer(1, TimeUnit.SECONDS)
                    .compose(RxSchedulers.getSchedulersTransformer())
                    .subscribe {
                        postEvent(LiveEvent.DoricEvent("Live_showBroadcastRulesDialog", payload))
                    }
            ).addToComposite()
        }
    }

    /**
     * Picks an action and a trace code from the seat's state, then reports the code with the
     * seat's 1-based position. An empty seat posts an invite view event and gives code 1. A seat
     * with seatState 1 shows a toast and gives 21. Any other seat opens the operation dialog.
     */
    private fun openMicOperationPanel(seatInfo: SeatInfo, index: Int) {
        val type = when {
            0 == seatInfo.seatUserInfo.uid.length -> {
                JSONObject().apply {
                    put("liveRoomId", LiveRepository.getInstance().liveRoomId)
                    put("seatId", seatInfo.seatId)
                }.also {
                    postEvent(LiveEvent.DoricEvent("Live_showInviteViewDialog", it.toString()))
                }
                1
            }
            seatInfo.seatState == 1 -> {
                LuxToast.showIconToast("麦位被占用，请稍后再试")
                21
            }
            else -> {
                // Without a fragment manager the method returns early, so neither the dialog nor
                // the trace happens.
                val fm = getFragmentManager() ?: return
                MicOperationDialog().also { micOperationDialog = it }.apply {
                    if (!isAdded) {
                        this.seatInfo = seatInfo
                        // Stores the seat's gameState so that checkCloseMicOperationDialog can
                        // later detect a change in it.
                        this.position = seatInfo.gameState
                        this.setDismissCallback {
                            micOperationDialog = null
                        }
                        this.setOperationCallback { operation ->
                            handleOperation(operation)
                        }
                        show(fm)
                    }
                }
                // The trace code depends on the game state: 2 gives 13, 1 gives 12, and any other
                // value gives 11.
                when (seatInfo.gameState) {
                    2 -> 13
                    1 -> 12
                    else -> 11
                }
            }
        }.apply {
            StmTraceUtils.trackIndexState(index + 1, this)
        }
    }

    /**
     * Sentinel returned by operations that are not reported to tracing.
     */
    private val INVALID_TYPE = -1

    /**
     * Maps the dialog's operation code to an action. Codes 3 and 4 close and open the mic. Codes 7
     * and 8 and any unlisted code, including 2, return the sentinel and are not traced.
     */
    private fun handleOperation(operation: MicOperation) {
        val type = when (operation.operationType) {
            0 -> operation.invite()
            1 -> operation.belowMic()
            3 -> operation.openOrCloseMic(false)
            4 -> operation.openOrCloseMic(true)
            5 -> operation.muteUser()
            6 -> operation.addBlack()
            7 -> {
                operation.closingMic()
                INVALID_TYPE
            }
            8 -> {
                endingAccompany()
                INVALID_TYPE
            }
            else -> {
                INVALID_TYPE
            }
        }
        if (type != INVALID_TYPE) StmTraceUtils.trackType(type)
    }

    /**
     * Sends the invite notification for the user's uid and closes the dialog. It is traced as 1.
     */
    private fun MicOperation.invite(): Int {
        micOperationDelegate.notifyMessage(uid)
        micOperationDialog?.dismiss()
        return 1
    }

    /**
     * A user who is in a game (gameState 2) is not removed from the mic. Instead, an info dialog
     * asks to end the game first. Code 2 is returned whether the removal happens or not, including
     * when there is no context.
     */
    private fun MicOperation.belowMic(): Int {
        getContext()?.let {
            if (2 == gameState) {
                DialogHelper.showInfoDialog(it, "正在开黑该用户，无法抱下麦，请先结束开黑")
                return 2
            }
            micOperationDelegate.belowMic(seatId) {
                LuxToast.showIconToast("已抱下麦")
                // Removing the anchor from the mic also stops the video link.
                if (isAnchor) SonaSingleton.delegate?.stopVideoLink(null)
                micOperationDialog?.dismiss()
            }
        }
        return 2
    }

    /**
     * Closing the mic is traced as 5 and opening it as 4. The toast, the anchor mic change and the
     * dismiss happen only in the delegate's success callback.
     */
    private fun MicOperation.openOrCloseMic(opened: Boolean): Int {
        micOperationDelegate.switchMic(seatId, opened) {
            LuxToast.showIconToast((if (opened) "已取消闭麦，对方可发言" else "对方已闭麦"))
            checkMuteAnchor(this, opened)
            micOperationDialog?.dismiss()
        }
        return if (opened) 4 else 5
    }

    /**
     * Changes the local mic state only when the target user is the anchor.
     */
    private fun checkMuteAnchor(operation: MicOperation, open: Boolean) {
        if (operation.isAnchor) {
            SonaSingleton.delegate?.setMicEnabled(open)
        }
    }

    /**
     * Closes the operation dialog first and then opens the ban panel. The panel's two callbacks
     * either mute the user or kick them out, each for the chosen time. Both callbacks use the uid
     * captured before the panel opened.
     */
    private fun MicOperation.muteUser(): Int {
        micOperationDialog?.dismiss()
        getFragmentManager()?.run {
            val uid = this@muteUser.uid
            bannedPanel.showBannedPanel(this, { time ->
                micOperationDelegate.muteUser(uid, time) {
                    LuxToast.showIconToast("禁言成功")
                    // Muting or kicking out the anchor also stops the video link.
                    checkDisconnectLink(this@muteUser)
                }
            }, { time ->
                micOperationDelegate.kickOut(uid, time) {
                    checkDisconnectLink(this@muteUser)
                    LuxToast.showIconToast("已踢出房间")
                }
            })
        }
        return 6
    }

    private fun checkDisconnectLink(operation: MicOperation) {
        if (operation.isAnchor) {
            SonaSingleton.delegate?.stopVideoLink(null)
        }
    }

    /**
     * The confirmation text depends on whether the user is in a game. Code 7 is returned as soon
     * as the confirmation is shown, whether or not the user confirms.
     */
    private fun MicOperation.addBlack(): Int {
        getContext()?.let {
            val content = if (2 != gameState) {
                "拉黑后该用户将不可上麦，确定要拉黑吗？"
            } else {
                "正在开黑该用户，拉黑后将结束开黑，确定要拉黑吗？"
            }
            DialogHelper.showAlertDialog(
                it, message = content,
                sureBlock = {
                    micOperationDelegate.addBlack(uid) {
                        micOperationDialog?.dismiss()
                        checkDisconnectLink(this)
                        LuxToast.showIconToast("已拉黑")
                    }
                }
            )
        }
        return 7
    }

    /**
     * Calls starAccompany with this seat's id and closes the dialog on success. It is not traced.
     */
    private fun MicOperation.closingMic() {
        micOperationDelegate.starAccompany(seatId) {
            micOperationDialog?.dismiss()
        }
    }

    /**
     * Asks for confirmation first. The delegate is called only after the user confirms.
     */
    private fun endingAccompany() {
        getContext()?.let {
            DialogHelper.showAlertDialog(it, "结束后将不在进行开黑，是否确认结束?",
                sureBlock = {
                    micOperationDelegate.endAccompany {
                        LuxToast.showIconToast("开黑已结束")
                        micOperationDialog?.dismiss()
                    }
                }
            )
        }
    }

    /**
     * Inflated once, like the seat view. A tap does nothing until panel info exists, and it opens
     * the accompany settings with accompanySwitch set to false.
     */
    private fun getNotUnContractView(): NotUnContractView? {
        if (null == notUnContractView) {
            notUnContractView = getView<ViewStub>(R.id.notUnContractViewStub)?.inflate() as NotUnContractView?
            notUnContractView?.apply {
                openAccompanySetBlock = {
                    acquire(NonContractPanelInfo::class.java)?.run {
                        StmTraceUtils.trackExpose()
                        openAccompanyPanel(gameId, micState, accompanySwitch = false)
                    }
                }
            }
        }
        return notUnContractView
    }

    /**
     * Builds the settings request from its arguments. living is always sent as true, because no
     * caller in this component overrides it.
     */
    private fun openAccompanyPanel(
        gameId: String, micState: Int = 0, accompanySwitch: Boolean = true, living: Boolean = true,
    ) {
        JSONObject().apply {
            put("micState", micState)
            put("gameId", gameId)
            put("living", living)
            put("accompanySwitch", accompanySwitch)
        }.also {
            postEvent(LiveEvent.DoricEvent("Live_showAccompanySettingDialog", it.toString()))
        }
    }

    /**
     * Looks up the fragment manager registered under the name "StreamingActivity". If it returns
     * null, every dialog that depends on it is skipped.
     */
    private fun getFragmentManager() = getFragmentManager("StreamingActivity")

    /**
     * Each invite message creates a new dialog and replaces the stored reference. The reference is
     * cleared when that dialog is dismissed.
     */
    private fun showInviteDialog(message: UnContractInviteUserUpMicMsg) {
        getFragmentManager()?.let { fm ->
            ReceiverPlayInviteDialog()
                .also { playInviteDialog = it }
                .apply {
                    if (!isAdded) {
                        setInviteMsg(message)
                        setDismissBlock {
                            playInviteDialog = null
                        }
                        show(fm)
                    }
                }
        }
    }

    /**
     * Does nothing if the view has not been inflated yet.
     */
    private fun hideUnContractView() { unContractView?.visibleOrGone(false) }

    private fun hideNotUnContractView() { notUnContractView?.visibleOrGone(false) }
}
