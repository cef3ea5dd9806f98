/*
 * Runs the draw-and-guess doodle game inside a live room. Room IM messages and bus events start,
 * settle or restore a round. During a round the component shows a drawing panel, inflated on first
 * use, with a sponsor label and a per-second countdown, and joins a real-time whiteboard session
 * that feeds incoming strokes to the panel. beginDoodleGame is the only place that sets
 * isDoodleGaming; it stores the game info, joins the session when the user is logged in, and
 * starts a countdown whose end calls endDoodleGame. While a round runs, outgoing chat text is
 * submitted as a guess instead of being sent over IM. Room exit and destroy tear down the session,
 * timers and flags.
 */
package com.ixrovio.live.liveroom.gamecontainer.doodle

import android.content.res.Configuration
import android.text.TextUtils
import android.view.View
import android.view.ViewStub
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.baselive.base.BaseComponent
import com.ixrovio.baselive.base.Provider
import com.ixrovio.baselive.constant.LiveType
import com.ixrovio.baselive.constant.RefreshType
import com.ixrovio.baselive.constant.RoomType
import com.ixrovio.baselive.constant.WhereType
import com.ixrovio.baselive.extension.booleanOrFalse
import com.ixrovio.baselive.extension.isLiveUserId
import com.ixrovio.baselive.extension.orEmptyString
import com.ixrovio.baselive.extension.runOnUiThread
import com.ixrovio.baselive.im.core.IMSdk
import com.ixrovio.baselive.im.msg.CRoomMessage
import com.ixrovio.baselive.im.msg.DoodleGameMessage
import com.ixrovio.baselive.im.msg.DoodleSettleMessage
import com.ixrovio.baselive.livebus.LiveEvent
import com.ixrovio.baselive.livebus.LiveHelper
import com.ixrovio.baselive.user.LiveUserManager
import com.ixrovio.live.R
import com.ixrovio.live.liveroom.common.LiveRepository
import com.ixrovio.live.liveroom.common.data.api.LiveApi
import com.ixrovio.live.liveroom.common.data.bean.AccountInfo
import com.ixrovio.live.liveroom.common.data.bean.DoodleStreamData
import com.ixrovio.live.liveroom.common.data.bean.DrawGuessResult
import com.ixrovio.live.liveroom.common.data.bean.NobleBarrageState
import com.ixrovio.live.liveroom.common.dialog.LiveLoginDialog
import com.ixrovio.live.liveroom.common.entity.GameStatus
import com.ixrovio.live.liveroom.common.helper.LiveEmpiricHelper
import com.ixrovio.live.liveroom.corecontainer.slide.widget.StatusBarHelper
import com.ixrovio.live.liveroom.gamecontainer.doodle.board.IIMChannel
import com.ixrovio.live.liveroom.gamecontainer.doodle.board.LiveRTSDriver
import com.ixrovio.live.liveroom.gamecontainer.doodle.board.OnRTSResultListener
import com.ixrovio.live.liveroom.gamecontainer.doodle.view.DoodlePanelView
import com.ixrovio.live.liveroom.giftcontainer.gift.LiveTraceUtil
import com.ixrovio.network.ApiSubscriber
import com.ixrovio.network.XxqResultSubscriber
import com.mivomex.common.SimpleSubscriber
import com.mivomex.common.util.RxSchedulers
import com.mivomex.common.util.SpanUtils
import com.velvatra.accountservice.AccountService
import com.velvatra.environment.EnvironmentService
import com.velvatra.lux.utils.LuxScreenUtil
import com.velvatra.lux.widget.toast.LuxToast
import com.velvatra.mercury.library.whiteboard.RTSConference
import com.velvatra.mercury.library.whiteboard.RTSConferenceData
import com.velvatra.mercury.library.whiteboard.RTSError
import com.velvatra.monitor.MyMonitorService
import com.velvatra.tracker.autopoint.AutoTrackerHelper

import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

import java.nio.charset.StandardCharsets
import java.util.LinkedList
import java.util.concurrent.TimeUnit

/**
 * Lifecycle hooks come from BaseComponent. IM messages are moved to the UI thread with
 * runOnUiThread and countdown ticks are observed on the main thread, because both paths change
 * views.
 */
class XYZDoodleComponent : BaseComponent() {

    /**
     * Created on the first round by inflating doodleViewStub and null until then, so every call on
     * it is null-safe. Only onDestroy clears it.
     */
    private var doodlePanelView: DoodlePanelView? = null
    private var doodleSupportView: TextView? = null
    /**
     * Subscription for the current countdown. startCountdown replaces it and stopCountdown
     * disposes it.
     */
    private var countDownSubscriber: SimpleSubscriber<Long>? = null

    /**
     * Info of the running round. It is set together with isDoodleGaming and cleared together with
     * it by end, stop, exit and destroy.
     */
    private var doodleGameInfo: DoodleGameMessage.DoodleGameInfo? = null
    private var applyDialog: DoodleApplyDialog? = null
    /**
     * Seconds left at the last countdown tick, including the ready phase.
     */
    private var doodleRemainTime: Int = 0
    /**
     * Stops beginDoodleGame from starting a second round while one runs, and sends chat text to
     * the guess API instead of IM.
     */
    private var isDoodleGaming: Boolean = false
    /**
     * Set when a logged-out user first meets a round, so the login dialog opens only once per
     * room. Exit and destroy reset it.
     */
    private var isTriggerLogin: Boolean = false
    /**
     * True between a join and the next leave. leaveRTSSession returns early while it is false, so
     * repeated leave calls do nothing.
     */
    private var isRTSInit: Boolean = false

    /**
     * Receives whiteboard data for the current conference. A new one is created on each join and
     * it is dropped on leave.
     */
    private var mDataHandler: DataHandlerFunction? = null
    /**
     * Pending five-second timer that hides the panel after a round ends. It is disposed when a new
     * round starts, so it cannot hide the new round's panel.
     */
    private var delayRemovePanelJob: Disposable? = null

    /**
     * Conference handed to LiveRTSDriver on join and passed again on leave.
     */
    private var conference: RTSConference? = null

    override fun onRoomReset(type: WhereType) {
        AppMethodBeat.i(45377)
        // Only hides the views. Game flags, timers and the whiteboard session are left as they
        // are.
        doodlePanelView?.hidePanel()
        doodleSupportView?.visibility = View.GONE
        AppMethodBeat.o(45377)
    }

    override fun onRoomEnter(type: WhereType) {
        AppMethodBeat.i(45379)
        AppMethodBeat.o(45379)
    }

    override fun onRoomRefresh(type: RefreshType, roomType: RoomType, liveType: LiveType) {
        AppMethodBeat.i(45381)
        when (type) {
            // Switching, closing or turning the room ends any round at once, without the delayed
            // removal that a settle uses, and closes the apply dialog.
            RefreshType.SWITCH,
            RefreshType.CLOSE,
            RefreshType.TURN -> {
                stopDoodleGame()
                applyDialog?.dismiss()
            }
            else -> {

            }
        }
        AppMethodBeat.o(45381)
    }

    override fun onChangeOrientation(isVertical: Boolean) {
    }

    override fun onRoomExit(type: WhereType) {
        AppMethodBeat.i(45383)
        // Leaving must come before isRTSInit is reset below, because leaveRTSSession returns early
        // while that flag is false. doodlePanelView is kept, so a later round reuses it.
        leaveRTSSession()
        releaseDelayJob()
        stopCountdown()
        isDoodleGaming = false
        doodleGameInfo = null
        applyDialog?.dismiss()
        doodleRemainTime = 0
        isTriggerLogin = false
        isRTSInit = false
        AppMethodBeat.o(45383)
    }

    override fun onResume() {
        AppMethodBeat.i(45384)
        super.onResume()
        // Each resume calls stopDoodle on the panel, if one was inflated.
        doodlePanelView?.stopDoodle()
        AppMethodBeat.o(45384)
    }

    override fun onDestroy() {
        AppMethodBeat.i(45386)
        super.onDestroy()
        // Same order as onRoomExit: leave the session while isRTSInit is still set.
        leaveRTSSession()
        releaseDelayJob()
        stopCountdown()

        // Unlike exit, the view reference is dropped, so a later round would look up the stub
        // again.
        doodlePanelView = null
        doodleGameInfo = null
        applyDialog?.dismiss()
        doodleRemainTime = 0
        isTriggerLogin = false
        isDoodleGaming = false
        isRTSInit = false
        AppMethodBeat.o(45386)
    }

    private fun showApplyDialog() {
        AppMethodBeat.i(45387)
        // Keeps a single apply dialog: while one is showing, a new request is ignored.
        if (applyDialog?.getDialog()?.isShowing == true) {
            AppMethodBeat.o(45387)
            return
        }
        applyDialog = DoodleApplyDialog.newInstance()
        // Without a fragment manager the new dialog is created but not shown.
        getFragmentManagerForce("LiveRoomActivity")?.let { applyDialog?.show(it) }
        AppMethodBeat.o(45387)
    }

    override fun onReceiveEvent(event: LiveEvent) {
        AppMethodBeat.i(45388)
        if (event is LiveEvent.DoodleClickEvent) {
            // Action 1 opens the apply dialog and action 2 closes it. Other values are ignored.
            when (event.action) {
                1 -> {
                    showApplyDialog()
                }
                2 -> {
                    applyDialog?.dismiss()
                }
            }
        } else if (event is LiveEvent.EncodeMsgEvent) {
            sendEncodeMessage(event)
        } else if (event is LiveEvent.GameRestoreEvent) {
            // Only the DRAW game type restores a round. The server fetch then calls
            // beginDoodleGame with requestHistory true.
            if (event.type == "DRAW") {
                joinDoodleGame(LiveRepository.getInstance().liveRoomId.orEmpty())
            }
        }
        AppMethodBeat.o(45388)
    }

    override fun onReceiveMsg(message: CRoomMessage) {
        AppMethodBeat.i(45390)
        runOnUiThread {
            when (message) {
                is DoodleGameMessage -> {
                    // A live round message starts the game without fetching earlier strokes. Only
                    // the restore path asks for history.
                    beginDoodleGame(message.gameInfo, false)
                }
                is DoodleSettleMessage -> {
                    gameSettle(message)
                }
                else -> {}
            }
        }
        AppMethodBeat.o(45390)
    }

    /**
     * 游戏结算
     *
     * @param message 消息
     */
    private fun gameSettle(message: DoodleSettleMessage) {
        AppMethodBeat.i(45392)
        // Ends the round first, which schedules the panel to close after five seconds while the
        // reward dialog is open.
        endDoodleGame()
        // Only the first award entry whose uid belongs to the current user gets a dialog. If no
        // entry matches, nothing is shown.
        message.settleInfo?.awardList?.firstOrNull { it.uid.isLiveUserId() }?.let { item ->
            getFragmentManager("LiveRoomActivity")?.let { manager ->
                val detail = item.rewardDetail
                // An entry without rewardDetail uses the icon-and-tip dialog. An entry with it
                // uses the newer dialog and is tracked, with a missing gamePlay sent as "0".
                if (detail == null) {
                    DoodleRewardDialog.newInstance(item.rewardIcon, item.rewardTip).show(manager)
                } else {
                    NewDoodleRewardDialog.newInstance(detail).show(manager)
                    LiveTraceUtil.trackRoomEnter((detail.gamePlay ?: 0).toString())
                }
            }
        }
        AppMethodBeat.o(45392)
    }

    /**
     * 触发进房间加入游戏
     *
     * @param liveRoomId liveRoomId
     */
    private fun joinDoodleGame(liveRoomId: String) {
        AppMethodBeat.i(45393)
        // A null game info from the server means there is no round, and nothing happens. The
        // subscription is added to the component's composite.
        LiveApi.getDoodleGameInfo(liveRoomId)
                .subscribeWith(object : XxqResultSubscriber<DoodleGameMessage.DoodleGameInfo?>() {
                    override fun onSuccesses(gameInfo: DoodleGameMessage.DoodleGameInfo?) {
                        AppMethodBeat.i(45361)
                        gameInfo?.let {
                            beginDoodleGame(it, true)
                        }
                        AppMethodBeat.o(45361)
                    }
                })
                .let { it.addToComposite() }
        AppMethodBeat.o(45393)
    }

    /**
     * 正常发送消息或你画我猜答题消息
     */
    private fun sendEncodeMessage(event: LiveEvent.EncodeMsgEvent) {
        AppMethodBeat.i(45394)
        // Nothing is sent when both the text and the emoticon id are empty.
        if (event.content.isNullOrEmpty() && event.emoticonId.isNullOrEmpty()) {
            AppMethodBeat.o(45394)
            return
        }
        // During a round with a non-empty drawId, the text is submitted as a guess through LiveApi
        // and is not sent over IM. Otherwise it falls through to msgConstruct.
        if (isDoodleGaming) {
            val doodleId = doodleGameInfo?.drawId.orEmptyString()
            if (doodleId.isNotEmpty()) {
                // Runs before the barrage state is read, so the guess carries whatever state
                // checkBarrage may have just provided.
                checkBarrage()
                val nobleBarrageState = Provider.INSTANCE.acquire(NobleBarrageState::class.java)
                val isBarrageSwitchOpen = nobleBarrageState?.isBarrageSwitchOpen().booleanOrFalse()
                LiveApi.submitDrawGuess(doodleId, LiveRepository.getInstance().liveRoomId, event.content, isBarrageSwitchOpen)
                        .subscribeWith(object : XxqResultSubscriber<DrawGuessResult?>() {
                            override fun onSuccesses(result: DrawGuessResult?) {
                                AppMethodBeat.i(45366)
                                val encryptedAnswer = result?.encryptedAnswer.orEmptyString()
                                // Only a non-empty encryptedAnswer is posted as a sent message; an
                                // empty one posts nothing.
                                if (encryptedAnswer.isNotEmpty()) {
                                    postEvent(LiveEvent.MsgSendStateEvent().also {
                                        it.state = true
                                        it.content = encryptedAnswer
                                        it.isNobleType = isBarrageSwitchOpen
                                    })
                                }
                                AppMethodBeat.o(45366)
                            }
                        })
                        .let { it.addToComposite() }
                AppMethodBeat.o(45394)
                return
            }
        }
        msgConstruct(event.content, event)
        AppMethodBeat.o(45394)
    }

    /**
     * 组装发送
     *
     * @param content 内容
     * @param event 事件
     */
    private fun msgConstruct(content: String?, event: LiveEvent.EncodeMsgEvent) {
        AppMethodBeat.i(45395)
        // Same barrage check as the guess path, done before the switch is read for the IM call.
        checkBarrage()
        val nobleBarrageState = Provider.INSTANCE.acquire(NobleBarrageState::class.java)
        // The event's reply, repeat, type, emoticon and big-image fields are passed through
        // unchanged, except that null content or emoticon id becomes an empty string.
        IMSdk.getInstance().sendTextMessage(event.replied, content.orEmpty(), event.repeat,
                nobleBarrageState?.isBarrageSwitchOpen().booleanOrFalse(), event.msgType, event.emoticonId.orEmpty(), event.bigImage)
        // Reported after every normal send. Guesses sent during a round never reach this line.
        LiveEmpiricHelper.uploadEmpiricData(1, 1L)
        AppMethodBeat.o(45395)
    }

    /**
     * 开启贵族弹幕后剩余为0时，开关自动关闭
     */
    private fun checkBarrage() {
        AppMethodBeat.i(45397)
        val noble = Provider.INSTANCE.acquire(AccountInfo::class.java)?.noble
        val barrageState = Provider.INSTANCE.acquire(NobleBarrageState::class.java)
        // All three must hold: the switch is open, the account has noble info, and remainBarrages
        // is exactly 0. A null noble leaves the state untouched.
        if (barrageState?.isBarrageSwitchOpen() == true && noble != null && noble.remainBarrages == 0) {
            // Provides a new NobleBarrageState(2) instead of editing the current object.
            Provider.INSTANCE.provide(NobleBarrageState(2))
        }
        AppMethodBeat.o(45397)
    }

    /**
     * 游戏开始
     *
     * @param gameInfo 游戏信息
     * @param requestHistory 是否需要去请求历史白板数据
     */
    private fun beginDoodleGame(gameInfo: DoodleGameMessage.DoodleGameInfo?, requestHistory: Boolean) {
        AppMethodBeat.i(45398)
        // Ignores null info and a second start while a round runs, so a restore fetch and an IM
        // message for the same round do not start it twice.
        if (isDoodleGaming || gameInfo == null) {
            AppMethodBeat.o(45398)
            return
        }
        val accountService = AccountService.getInstance()
        // Cancels any pending hide left by the previous round before this one is shown.
        releaseDelayJob()
        doodleGameInfo = gameInfo
        this.isDoodleGaming = true
        if (accountService.isLogin) {
            // Leaves any earlier session before joining. isRTSInit is set before joinRTSSession so
            // that a later leave runs.
            leaveRTSSession()
            this.isRTSInit = true
            joinRTSSession()
            // 若还在倒计时，就不需要去获取历史数据了
            if (requestHistory && gameInfo.readyDuration <= 0) {
                getHistoryDoodleData(gameInfo.drawId, LiveRepository.getInstance().liveId)
            }
        } else if (!isTriggerLogin) {
            isTriggerLogin = true
            getFragmentManager("LiveRoomActivity")?.let {
                LiveLoginDialog.newInstance().show(it)
            }
        }
        // A round forces portrait by posting an orientation change whenever the room is not
        // vertical.
        if (!isVertical) {
            this.postEvent(LiveEvent.OrientationChangeEvent(Configuration.ORIENTATION_PORTRAIT))
        }

        // Inflated on the first round only, and later rounds reuse the same views. This has to
        // happen before the handler receives the panel, because on the first round joinRTSSession
        // created the handler while the view was still null, and data arriving before that
        // assignment is drawn nowhere.
        if (doodlePanelView == null) {
            val stub = getView(R.id.doodleViewStub) as ViewStub?
            val rootChild = stub?.inflate()
            doodlePanelView = rootChild?.findViewById(R.id.doodlePanelView)
            doodleSupportView = rootChild?.findViewById(R.id.tvSupporter)
        }

        // 画板提前赋值
        mDataHandler?.setPanelView(doodlePanelView)

        doodleSupportView?.visibility = View.VISIBLE
        // Label by sponsorType: for example, type 2 gives the host label, and null or 0 gives the
        // free-session text.
        doodleSupportView?.text = getDoodleSupporter(gameInfo.sponsorName, gameInfo.sponsorType)
        // The listener captures this round's gameInfo. Each new round sets a new listener, so a
        // click always uses the latest sponsor.
        doodleSupportView?.setOnClickListener {
            // Only sponsor type 1 (a user) also opens the sponsor's user card. Every other type
            // only tracks the click.
            if (gameInfo.sponsorType != 1) {
                AutoTrackerHelper.trackViewSelected(it)
            } else {
                LiveHelper.postEvent(LiveEvent.UserClickEvent(gameInfo.sponsorUid))
                AutoTrackerHelper.trackViewSelected(it)
            }
        }
        // The panel receives the room's live id, chatroom id and anchor number along with the
        // round info.
        doodlePanelView?.showGame(LiveRepository.getInstance().liveId, LiveRepository.getInstance().chatroomId, LiveRepository.getInstance().anchorShowNo, gameInfo)
        // Marks in the shared GameStatus that a doodle game is on screen, creating the object if
        // none was provided. removeDoodlePanel clears the flag.
        val status = acquire(GameStatus::class.java)
        if (status == null) {
            provide(GameStatus(isDoodleExits = true))
        } else {
            status.isDoodleExits = true
        }

        // The margin is set after the views become visible, then a relayout is requested through
        // RequestLayoutEvent.
        changeTopMargin()
        postEvent(LiveEvent.RequestLayoutEvent)

        // 总时长：准备时长 + 游戏时长
        startCountdown((gameInfo.readyDuration + gameInfo.gameDuration).toLong())
        AppMethodBeat.o(45398)
    }

    private fun releaseDelayJob() {
        AppMethodBeat.i(45400)
        // Does nothing when no job is pending. Nulling the field lets the next round start without
        // a stale reference.
        delayRemovePanelJob?.dispose()
        delayRemovePanelJob = null
        AppMethodBeat.o(45400)
    }

    private fun changeTopMargin() {
        AppMethodBeat.i(45401)
        (doodlePanelView?.layoutParams as? ConstraintLayout.LayoutParams)?.let { params ->
            if (LiveRepository.getInstance().isLandscape()) {
                // Top margin is the status bar height plus 86dp in landscape or 80dp otherwise.
                // For example, a 72px status bar at density 3 gives 72 + 240 = 312px in portrait.
                // With no context the margin is left unchanged.
                params.topMargin = StatusBarHelper.getStatusBarHeight(getContext() ?: return@let) + LuxScreenUtil.dp2px(86f)
            } else {
                params.topMargin = StatusBarHelper.getStatusBarHeight(getContext() ?: return@let) + LuxScreenUtil.dp2px(80f)
            }
            doodlePanelView?.layoutParams = params
        }
        AppMethodBeat.o(45401)
    }

    /**
     * @return 游戏赞助者文案：类型1为赞助者名字，类型2为主播，其余为免费场
     */
    private fun getDoodleSupporter(sponsorName: String?, sponsorType: Int?): String {
        AppMethodBeat.i(45402)
        // Type 1 shows the sponsor's own name, type 2 the host label, and any other value,
        // including null, the free-session text.
        val supporterText = when (sponsorType) {
            1 -> {
                togetherSupportName(sponsorName)
            }
            2 -> {
                togetherSupportName("主播")
            }
            else -> "免费场"
        }
        AppMethodBeat.o(45402)
        return supporterText
    }

    private fun togetherSupportName(sponsorName: String?): String {
        AppMethodBeat.i(45403)
        // The text is the fixed sponsor prefix followed by the name, returned as a String.
        val supportText = SpanUtils()
                .append("本场赞助：")
                .append(sponsorName.toString())
                .setBold()
                .create()
                .toString()
        AppMethodBeat.o(45403)
        return supportText
    }

    private fun endDoodleGame() {
        AppMethodBeat.i(45405)
        // Only a running round schedules the delayed hide, but the countdown is stopped in either
        // case. That is why calling this from a countdown tick also ends further ticks.
        if (isDoodleGaming) {
            doodleGameInfo = null
            isDoodleGaming = false
            // The panel stays up for five seconds, for example while the settle dialog shows, and
            // then removeDoodlePanel runs. This timer is not added to the composite;
            // releaseDelayJob cancels it.
            delayRemovePanelJob = Flowable.timer(5, TimeUnit.SECONDS)
                    .compose(RxSchedulers.schedulersTransformer())
                    .subscribe { removeDoodlePanel() }
        }
        stopCountdown()
        AppMethodBeat.o(45405)
    }

    private fun stopDoodleGame() {
        AppMethodBeat.i(45406)
        // Unlike endDoodleGame, the panel is hidden at once with no timer.
        if (isDoodleGaming) {
            doodleGameInfo = null
            isDoodleGaming = false
            removeDoodlePanel()
        }
        stopCountdown()
        AppMethodBeat.o(45406)
    }

    private fun removeDoodlePanel() {
        AppMethodBeat.i(45407)
        doodlePanelView?.hidePanel()
        doodleSupportView?.visibility = View.GONE
        // Clears the flag set in beginDoodleGame, then asks for a relayout.
        acquire(GameStatus::class.java)?.isDoodleExits = false
        postEvent(LiveEvent.RequestLayoutEvent)
        AppMethodBeat.o(45407)
    }

    private fun getHistoryDoodleData(drawId: String, liveId: String) {
        AppMethodBeat.i(45409)
        LiveApi.getDoodleStreams(drawId, liveId)
                .subscribeWith(object : ApiSubscriber<List<DoodleStreamData>?>() {
                    override fun onData(streams: List<DoodleStreamData>?) {
                        AppMethodBeat.i(45358)
                        streams?.let {
                            // Each stream string is turned back into bytes with ISO-8859-1, one
                            // byte per char, and parsed as a XYZWhiteBoardLine. The server's order
                            // is kept.
                            val lineList = LinkedList<DoodleData.XYZWhiteBoardLine>()
                            (0 until it.size).forEach { i ->
                                lineList.add(DoodleData.XYZWhiteBoardLine.parseFrom(it[i].stream.toByteArray(StandardCharsets.ISO_8859_1)))
                            }
                            // Lines are drawn only if a round is still running when the response
                            // arrives. If the round ended in the meantime, they are not drawn.
                            if (lineList.isNotEmpty() && isDoodleGaming) {
                                doodlePanelView?.drawLines(LiveRepository.getInstance().chatroomId, lineList)
                            }
                        }
                        AppMethodBeat.o(45358)
                    }
                })
                .let { it.addToComposite() }
        AppMethodBeat.o(45409)
    }

    private fun startCountdown(duration: Long) {
        AppMethodBeat.i(45410)
        // Emits duration + 2 values, the first at once and then one per second, mapped from
        // duration down to -1. For example, ready 3 plus game 7 gives 10, 9, …, 0, then -1, which
        // ends the round.
        countDownSubscriber = Flowable.intervalRange(0, duration + 2, 0, 1, TimeUnit.SECONDS)
                .map { t -> duration - t }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : SimpleSubscriber<Long>() {
                    override fun onResult(success: Boolean, result: Long) {
                        AppMethodBeat.i(45373)
                        // The negative value is the tick after zero and ends the round. Other
                        // values update the panel with the remaining seconds and the game
                        // duration, which is 0 if the info is gone.
                        if (result < 0) {
                            endDoodleGame()
                        } else {
                            doodleRemainTime = result.toInt()
                            doodlePanelView?.updateCountDown(doodleRemainTime, doodleGameInfo?.gameDuration ?: 0)
                        }
                        AppMethodBeat.o(45373)
                    }
                })
        // Added to the component's composite and also kept in the field for stopCountdown.
        countDownSubscriber?.let { it.addToComposite() }
        AppMethodBeat.o(45410)
    }

    private fun stopCountdown() {
        AppMethodBeat.i(45411)
        countDownSubscriber?.dispose()
        countDownSubscriber = null
        AppMethodBeat.o(45411)
    }

    /**
     * 加入白板音视频通道
     */
    private fun joinRTSSession() {
        AppMethodBeat.i(45412)
        // No session is joined without a user id.
        if (TextUtils.isEmpty(LiveUserManager.getInstance().uid)) {
            AppMethodBeat.o(45412)
            return
        }
        val doodleGameInfo = this.doodleGameInfo
        if (doodleGameInfo != null) {
            // The round's channelSwitch becomes the driver's default mode before the mode is read
            // below.
            LiveRTSDriver.getInstance().setDefaultMode(doodleGameInfo.channelSwitch)
        }
        // Mode two reports 201 in the monitor call, and any other mode reports 200.
        val commandAppId: Int =
                if (LiveRTSDriver.getInstance().getDefaultMode() == IIMChannel.modeTwo) {
                    201
                } else {
                    200
                }
        MyMonitorService.getInstance().report(
                0L,
                "mercury/whiteboard",
                0,
                0,
                commandAppId,
                0L,
                0L,
                0
        )

        // A new handler for each join. beginDoodleGame attaches the panel to it afterwards.
        mDataHandler = DataHandlerFunction()
        conference = RTSConference(LiveUserManager.getInstance().uid, LiveRepository.getInstance().chatroomId, "", mDataHandler!!, "")
        conference?.let {
            // Success does nothing more. A failure shows its error code only when logging is
            // enabled and is otherwise silent.
            LiveRTSDriver.getInstance().joinSession(it, object : OnRTSResultListener {
                override fun onSuccess(conference: RTSConference) {
                    AppMethodBeat.i(45362)
                    AppMethodBeat.o(45362)
                }

                override fun onFailure(e: RTSError) {
                    AppMethodBeat.i(45363)
                    if (EnvironmentService.getInstance().isLogEnabled) {
                        LuxToast.show("ERROR CODE：${e.code}")
                    }
                    AppMethodBeat.o(45363)
                }
            })
        }
        AppMethodBeat.o(45412)
    }

    /**
     * 退出白板音视频通道
     */
    private fun leaveRTSSession() {
        AppMethodBeat.i(45414)
        // Returns early unless a join set isRTSInit, so exit, destroy and a new round can all call
        // it.
        if (!isRTSInit) {
            AppMethodBeat.o(45414)
            return
        }
        isRTSInit = false
        conference?.let {
            LiveRTSDriver.getInstance().leaveSession(it, null)
        }
        // Detaching the panel means data that still reaches this handler is no longer drawn.
        mDataHandler?.clearPanelView()
        mDataHandler = null
        AppMethodBeat.o(45414)
    }

    /**
     * Whiteboard data callback handed to RTSConference. Each payload is drawn on the attached
     * panel with the current chatroom id, and nothing is drawn while no panel is attached.
     */
    private class DataHandlerFunction : ((RTSConferenceData) -> Unit) {
        private var panelView: DoodlePanelView? = null

        override fun invoke(data: RTSConferenceData) {
            AppMethodBeat.i(45353)
            handleData(data)
            AppMethodBeat.o(45353)
        }

        fun handleData(data: RTSConferenceData) {
            AppMethodBeat.i(45352)
            panelView?.drawData(LiveRepository.getInstance().chatroomId, data.data)
            AppMethodBeat.o(45352)
        }

        /**
         * Called from beginDoodleGame once the panel view exists.
         */
        fun setPanelView(panelView: DoodlePanelView?) {
            this.panelView = panelView
        }

        fun clearPanelView() {
            panelView = null
        }
    }

}
