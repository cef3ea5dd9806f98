/*
 * Keeps a live room's companion-play seats, game states and status text in step with server data
 * and room messages. On create it either publishes a panel with companion play off, or fetches the
 * seat list, publishes panel, seats and status text, restores the play timer, queries rebroadcast
 * users and registers a link observer. After that, incoming room messages are filtered per seat by
 * timestamp and update single seats or the whole list. Each change recomputes the
 * NoContractGameState text from the current list. A per-minute timer feeds play minutes, and a
 * one-minute countdown closes the room after a lost link.
 */
package com.ixrovio.streaming.screen.room.container.uncontractcontainer

import android.os.Bundle

import androidx.appcompat.app.AlertDialog

import com.ixrovio.baselive.extension.booleanOrFalse
import com.ixrovio.baselive.extension.intOrZero
import com.ixrovio.baselive.extension.longOrZero
import com.ixrovio.baselive.extension.orEmptyString
import com.ixrovio.baselive.extension.runOnUiThread
import com.ixrovio.baselive.extension.select
import com.ixrovio.baselive.im.msg.CRoomMessage
import com.ixrovio.baselive.im.msg.RebroadcastMessage
import com.ixrovio.baselive.im.msg.SeatDownType
import com.ixrovio.baselive.im.msg.UnContractAnchorBelowMicMessage
import com.ixrovio.baselive.im.msg.UnContractConfigChangeMsg
import com.ixrovio.baselive.im.msg.UnContractGameStateChangeMessage
import com.ixrovio.baselive.im.msg.UnContractMicSeatChangeMessage
import com.ixrovio.baselive.livebus.LiveEvent
import com.ixrovio.baselive.user.LiveUserManager
import com.ixrovio.baselive.user.model.UnContractGameInfo
import com.ixrovio.live.R
import com.ixrovio.live.liveroom.common.LiveRepository
import com.ixrovio.live.liveroom.common.data.api.LiveApiNew
import com.ixrovio.live.liveroom.common.data.bean.AccompanySeat
import com.ixrovio.live.liveroom.common.data.bean.AccompanySeatInfo
import com.ixrovio.live.liveroom.common.entity.NoContractGameState
import com.ixrovio.live.liveroom.common.entity.NoContractPlayIngTime
import com.ixrovio.live.liveroom.common.entity.NonContractPanelInfo
import com.ixrovio.live.liveroom.common.entity.SeatInfo
import com.ixrovio.live.liveroom.common.entity.SeatInfoList
import com.ixrovio.live.liveroom.common.entity.SeatUserInfo
import com.ixrovio.live.liveroom.common.event.LiveCloseEvent
import com.ixrovio.network.XxqResultSubscriber
import com.ixrovio.streaming.data.api.StreamApi
import com.ixrovio.streaming.data.bean.RebroadcastUserBean
import com.ixrovio.streaming.data.bean.UnContractRebroadcastInfo
import com.ixrovio.streaming.dialog.DialogHelper
import com.ixrovio.streaming.room.SonaSingleton
import com.ixrovio.streaming.room.StmComponent
import com.ixrovio.streaming.screen.common.utils.data.HelperRepository
import com.mivomex.common.SimpleSubscriber
import com.mivomex.common.util.ResourceUtil
import com.mivomex.common.util.RxSchedulers
import com.mivomex.common.util.SpanUtils
import com.velvatra.lux.widget.dialog.LuxAlertDialog
import com.velvatra.lux.widget.toast.LuxToast
import com.velvatra.sona.plugin.observer.LinkObserver
import com.velvatra.util.log.LogUtil

import io.reactivex.Flowable
import io.reactivex.disposables.Disposable

import java.util.concurrent.TimeUnit

import org.apache.commons.lang3.math.NumberUtils
import org.greenrobot.eventbus.EventBus

/**
 * @Description:  陪玩源，处理麦位和游戏状态
 */
class UnContractSourceComponent : StmComponent() {
    /**
     * Per-minute play timer; starTimer disposes any previous one, so at most one runs, and ending
     * a game or onDestroy disposes it.
     */
    private var timerJob: Disposable? = null
    /**
     * One-minute countdown started on link loss or error; it posts LiveCloseEvent(5) unless
     * recovery stops it first.
     */
    private var rtcDisconnectJob: SimpleSubscriber<Long>? = null
    /**
     * Built lazily by getConnectFailDialog and reused so repeated link failures do not stack
     * dialogs.
     */
    private var connectFailDialog: AlertDialog? = null

    /**
     * 麦位消息过滤队列
     */
    private val gameStateFilterMap = HashMap<Int, Long>()
    /**
     * Both maps hold the newest accepted timestamp per seat id; a message is applied only if its
     * timestamp is strictly greater, so late or repeated messages for a seat are dropped, and a
     * config change clears both.
     */
    private val micStateFilterMap = HashMap<Int, Long>()

    override fun onCreate() {
        super.onCreate()
        // Runs once per component; it decides whether companion data is loaded at all.
        inspectUnContract()
    }

    override fun onReceiveEvent(event: LiveEvent) {
        super.onReceiveEvent(event)
        if (event is LiveEvent.UnContractVoiceData) {
            // Only voice-data events are handled here; others go to the parent only.
            handleVoiceData(event)
        }
    }

    override fun onDestroy() {
        // Filters, timer and countdown are cleared, and the link observer is replaced with null,
        // so no callback outlives the component.
        releaseMap()
        timerJob?.dispose()
        timerJob = null

        stopRTCDisconnectJob()
        SonaSingleton.delegate?.addLinkObserver(null)

        super.onDestroy()
    }

    override fun onReceiveMsg(message: CRoomMessage) {
        super.onReceiveMsg(message)
        // Message handling runs on the UI thread because it reads and publishes shared seat state
        // and may open dialogs.
        runOnUiThread {
            when (message) {
                is UnContractMicSeatChangeMessage -> { // 麦位状态变化
                    val seatId = message.seatId.intOrZero()
                    val recordTime = micStateFilterMap[seatId] // 需要根据时间顺序做一下过滤
                    // Example: with 1000 stored for seat 2, a message stamped 1000 or 900 is
                    // logged and skipped, and one stamped 1001 is applied and becomes the new
                    // mark.
                    if (message.timestamp.longOrZero() > recordTime.longOrZero()) {
                        this.micStateFilterMap[seatId] = message.timestamp.longOrZero()
                        updateSingleSeatInfo(message)
                    } else {
                        LogUtil.e("[UnContractSourceComponent][麦位状态消息被过滤:$message]")
                    }
                }
                is UnContractGameStateChangeMessage -> { // 游戏状态变化
                    val seatId = message.seatId.intOrZero()
                    val recordTime = gameStateFilterMap[seatId]
                    // Same ordering rule as the mic-seat branch, but with its own map, so mic and
                    // game messages for one seat are filtered independently.
                    if (message.timestamp.longOrZero() > recordTime.longOrZero()) {
                        this.gameStateFilterMap[seatId] = message.timestamp.longOrZero()
                        updateMicGameState(message)
                    } else {
                        LogUtil.e("[UnContractSourceComponent][游戏状态消息被过滤:$message]")
                    }
                }
                is UnContractConfigChangeMsg -> { //陪玩配置变化
                    // Old timestamps are cleared before the new seat layout is applied, so they
                    // cannot block messages after reconfiguration.
                    releaseMap()
                    updateUnContractConfigChange(message)
                }
                is UnContractAnchorBelowMicMessage -> { //对方主播下麦提示
                    // Every such message stops the video link, even when no context is left to
                    // show the tip.
                    handleBelowMicTip(message)
                }
                is RebroadcastMessage -> { // 转播消息
                    // 如果是主播自己 需要重新拉取接口
                    if (LiveUserManager.getInstance().isCurrentUser(message.broadcastUid)) queryRebroadcastList()
                }
            }
        }
    }

    /**
     * Results are added to the composite so they are disposed with the component; it is called
     * after the seat load and on a rebroadcast message about the current user.
     */
    private fun queryRebroadcastList() {
        (StreamApi.getRebroadcastUsers().subscribeWith(object : XxqResultSubscriber<RebroadcastUserBean>() {
            override fun onSuccesses(bean: RebroadcastUserBean) {
                handleRebroadcastBean(bean)
            }

            private fun handleRebroadcastBean(bean: RebroadcastUserBean?) {
                if (bean == null) return
                var avatar = ""
                var num = 0
                // Avatar and count are taken only when the count is positive and the list has
                // entries; otherwise (0, "") is published. Example: count 3 with two entries gives
                // (3, first avatar).
                if (bean.count.intOrZero() > 0) {
                    //取第一个的头像
                    if (!bean.list.isNullOrEmpty()) {
                        avatar = bean.list.first().avatar.orEmptyString()
                        num = bean.count.intOrZero()
                    }
                }
                observe(UnContractRebroadcastInfo::class.java)
                    .update { UnContractRebroadcastInfo(num, avatar) }
            }
        })).addToComposite()
    }

    private fun releaseMap() {
        gameStateFilterMap.clear()
        micStateFilterMap.clear()
    }

    private fun handleBelowMicTip(message: UnContractAnchorBelowMicMessage) {
        // Stopping the link comes before the context check, so the link stops even when no dialog
        // can be shown.
        SonaSingleton.delegate?.stopVideoLink(null)
        val context = this.getContext() ?: return
        var title = ""
        var subTitle = ""
        when (message.seatDownType()) {
            SeatDownType.SEAT_DOWN_SELF -> {
                title = ("对方主播已下播，已和他断开连麦")
            }
            SeatDownType.SEAT_DOWN_KICK, SeatDownType.SEAT_DOWN_ADMIN -> {
                title = ("已和对方主播断开连麦")
            }
            SeatDownType.SEAT_DOWN_CLOSE -> {
                title = ("对方主播已关闭开黑，已和他断开连麦")
            }
            SeatDownType.SEAT_DOWN_RISK -> {
                title = ((message.playing()).select("已违反了平台规定，已结束开黑并下麦", "已违反了平台规定，已下麦"))
                subTitle = ("开黑已结束")
            }
            SeatDownType.SEAT_DOWN_BLACKLIST -> {
                title = ((message.playing()).select("你已在对方直播间中被拉黑，开黑已结束", "你已在对方直播间中被拉黑，已和他断开连麦"))
            }
            SeatDownType.SEAT_DOWN_MUTE -> {
                title = ((message.playing()).select("你已在对方直播间被禁言，开黑已结束", "你已在对方直播间被禁言，已自动下麦"))
            }
        }
        // A type not handled in the when leaves both texts empty, so no dialog appears.
        if (title.isNotEmpty() || subTitle.isNotEmpty()) {
            DialogHelper.showInfoDialog(context, title, subTitle)
        }
    }

    /**
     * 处理声音包
     */
    private fun handleVoiceData(event: LiveEvent.UnContractVoiceData) {
        // Voice uids are turned into seat ids by matching each uid against every seat's user uid.
        val seatInfoList = acquire(SeatInfoList::class.java)?.list
        if (seatInfoList.isNullOrEmpty()) return
        val uidArray = event.uidArray
        val array = ArrayList<String>()
        // The result follows the order of uidArray; a uid on several seats adds each of those seat
        // ids, and an unmatched uid adds none.
        for (uid in uidArray) {
            for (seatInfo in seatInfoList) {
                if (uid == seatInfo.seatUserInfo.uid) array.add(seatInfo.seatId)
            }
        }
        // Sent even when nothing matched, with an empty array.
        postEvent(LiveEvent.SeatSoundSignEvent(array.toTypedArray()))
    }

    /**
     * 处理游戏状态
     */
    private fun updateMicGameState(message: UnContractGameStateChangeMessage) {
        val seatInfoList = acquire(SeatInfoList::class.java)?.list ?: return

        // Seat ids are strings in the list but numbers in the message, so they are parsed before
        // comparing.
        val position = seatInfoList.indexOfFirst { seatInfo -> NumberUtils.toInt(seatInfo.seatId) == message.seatId }
        if (position == -1) return
        // Any state but 2 changes only the matching seat and publishes that SeatInfo.
        if (message.gameState != 2) {
            val seatInfo = seatInfoList[position]
            seatInfo.gameState = message.gameState.intOrZero()
            observe(SeatInfo::class.java).update { seatInfo }
        } else {
            // State 2 makes this seat the only one playing: it gets 2 and every other seat gets 0,
            // and the whole list is published. Example: seats 1-4 with seat 3 starting give 0, 0,
            // 2, 0.
            seatInfoList.forEach { seatInfo ->
                seatInfo.gameState = (NumberUtils.toInt(seatInfo.seatId) == message.seatId).select(2, 0)
            }
            observe(SeatInfoList::class.java).update { SeatInfoList(seatInfoList) }
        }
        updateRemark(seatInfoList)

        // Runs after the list and text have been updated, so the timer and end-game checks see the
        // new states.
        checkGameState(message)
    }

    private fun checkGameState(message: UnContractGameStateChangeMessage) {
        when (message.gameState) {
            2 -> {
                // The timer starts from the current time here, so the minute count begins at 0.
                starTimer(message.seatId.intOrZero().toString())
            }
            0 -> {
                val playingInfo = acquire(NoContractPlayIngTime::class.java)
                // The stored play time is removed only when it belongs to the seat whose game
                // ended.
                if (message.seatId == NumberUtils.toInt(playingInfo?.seatId)) {
                    remove(NoContractPlayIngTime::class.java)
                }
                timerJob?.dispose()

                // The end-game dialog is checked before the anchor is set back to state 1.
                checkUserEndGame(message)
                checkAnchorEndGame()
            }
        }
    }

    /**
     * 检查主播是否可以结束游戏
     */
    private fun checkAnchorEndGame() {
        val seatInfoList = acquire(SeatInfoList::class.java)?.list ?: return
        // Only the first anchor seat is changed, and only that SeatInfo is published; the status
        // text is not recomputed here.
        seatInfoList.firstOrNull { seatInfo -> seatInfo.seatUserInfo.isAnchor }?.run {
            gameState = 1 //主播可以继续游戏
            observe(SeatInfo::class.java).update { this }
        }
    }

    /**
     * 用户游戏结束时检查弹窗提示
     */
    private fun checkUserEndGame(message: UnContractGameStateChangeMessage) {
        val context = getContext() ?: return
        // No dialog is shown to the user who ended the game.
        if (message.operateUid == LiveUserManager.getInstance().uid) return
        val seatInfo = acquire(SeatInfoList::class.java)?.list?.find { seatInfo -> NumberUtils.toInt(seatInfo.seatId) == message.seatId }
        // Only end type 1 on a seat still in the list shows a dialog, and its text depends on
        // whether that seat holds the anchor.
        if (seatInfo != null && message.endType == 1) {
            val isAnchor = seatInfo.seatUserInfo.isAnchor
            DialogHelper.showInfoDialog(context, isAnchor.select(
                    "对方主播已结束开黑", "用户已结束开黑"
            ))
        }

    }

    /**
     * The second argument is passed to each NoContractPlayIngTime unchanged; starTime may lie in
     * the past to resume a running game.
     */
    private fun starTimer(c: String, starTime: Long = System.currentTimeMillis()) {
        timerJob?.dispose()
        //获取本地时间与后台时间的diff
        val diff = (System.currentTimeMillis() - starTime) / 1000 / 60
        // The first tick comes at once with 0, then 1, 2, and so on, so the example above shows 5,
        // 6, 7 minutes.
        timerJob = Flowable.interval(0, 1, TimeUnit.MINUTES)
                .compose(RxSchedulers.getSchedulersTransformer<Long>())
                .subscribeWith(object : SimpleSubscriber<Long>() {
                    override fun onResult(result: Boolean, data: Long?) {
                        data ?: return
                        if (result) {
                            val playingTime = diff + data
                            val seatInfoList = acquire(SeatInfoList::class.java)?.list
                            if (seatInfoList.isNullOrEmpty()) return
                            // Play time is published before the text is rebuilt, because
                            // handleRemark reads the minutes through acquire.
                            observe(NoContractPlayIngTime::class.java).update { NoContractPlayIngTime(playingTime, c) }
                            updateRemark(seatInfoList)
                        }
                    }
                })

    }

    /**
     * 处理陪玩源配置
     */
    private fun updateUnContractConfigChange(b: UnContractConfigChangeMsg) {
        // Companion play switched off replaces the panel with one built from the category info and
        // leaves the seat list as it is.
        if (!b.accompanySwitch.booleanOrFalse()) {
            dispatchNotUnContractPanel()
        } else {
            observe(SeatInfoList::class.java).update {
                val seatInfoList: ArrayList<SeatInfo> = arrayListOf()
                // At most the first four server seat ids are used; a seat already known by the
                // same id string keeps its state, and a new id gets a blank SeatInfo.
                b.seatIdList?.forEachIndexed { index, fromServerSeatId ->
                    if (index < 4) {
                        val seatInfo = acquire(SeatInfoList::class.java)?.list?.find { seatInfo -> seatInfo.seatId == fromServerSeatId }
                        seatInfoList.add(seatInfo ?: SeatInfo(seatId = fromServerSeatId))
                    }
                }
                // The panel and the status text are published inside the seat-list update, before
                // the new SeatInfoList is returned.
                dispatchNoContractPanel(b.game, b.seatPrice.intOrZero())
                //更新备注信息
                updateRemark(seatInfoList)
                SeatInfoList(seatInfoList)
            }
        }

    }

    /**
     * Every seat-list or play-time change ends here so the status text follows the latest seats.
     */
    private fun updateRemark(b: ArrayList<SeatInfo>) {
        //更新备注信息
        observe(NoContractGameState::class.java).update { handleRemark(b) }
    }

    // 处理备注信息
    private fun handleRemark(seatList: ArrayList<SeatInfo>): NoContractGameState {
        fun findUserByBlock(block: SeatInfo.() -> Boolean) = seatList.indexOfFirst { seatInfo -> seatInfo.block() }
        fun wantPlayCount() = seatList.count { seatInfo ->
            seatInfo.gameState == 1 || (seatInfo.seatUserInfo.isAnchor && seatInfo.seatState != 1)
        }
        // The name is kept as it stands: this finds the first seat whose uid is not empty, so -1
        // means every seat is empty.
        val firstEmptyIndex = findUserByBlock { this.seatUserInfo.uid.isNotEmpty() }
        if (firstEmptyIndex == -1) { // 所有的坑位均为空时
            return NoContractGameState("你可以邀请观众上麦，上麦后可一起游戏")
        }
        // A playing seat beats every other state; its text shows the nickname and the stored play
        // minutes, 0 when none are stored.
        val playingIndex = findUserByBlock { this.gameState == 2 }
        if (playingIndex != -1) {
            val playIngTime = acquire(NoContractPlayIngTime::class.java)?.playIngTime.longOrZero().toString()
            seatList[playingIndex].run {
                return NoContractGameState(SpanUtils().append("正在和")
                        .append(this.seatUserInfo.nickname)
                        .setForegroundColor(ResourceUtil.getColor(R.color.live_A9EBFF))
                        .append("一起玩，已玩")
                        .append(playIngTime)
                        .setForegroundColor(ResourceUtil.getColor(R.color.live_A9EBFF))
                        .append("分钟")
                        .create(),
                        isPlaying = true,
                        seatId = this.seatId
                )
            }
        }
        // Seats in state 1 are counted, plus an anchor seat whose seatState is not 1. Example: two
        // seats in state 1 and such an anchor give 3.
        val count = wantPlayCount()
        if (count > 0) {
            return NoContractGameState("$count" + "人想要玩，请点击用户头像选择\"和ta玩\"")
        }
        return NoContractGameState("等待麦位用户发起开黑，请保持良好的沟通")

    }

    private fun updateSingleSeatInfo(message: UnContractMicSeatChangeMessage) {
        val seatInfoList = acquire(SeatInfoList::class.java)?.list ?: return
        // The message seat id goes through intOrZero and back to a string to match the list's
        // string ids.
        val position = seatInfoList.indexOfFirst { seatInfo -> seatInfo.seatId == message.seatId.intOrZero().toString() }
        if (position == -1) return
        val seatInfo = seatInfoList[position]
        // The new info keeps the old game state, but an anchor not in state 2 is given 1. Example:
        // anchor in state 0 gets 1, and anchor in state 2 keeps 2.
        val parsedSeatInfo = message.toSeatInfo(if (seatInfo.seatUserInfo.isAnchor && seatInfo.gameState != 2) 1 else seatInfo.gameState)
        //更新游戏状态及下麦提示
        checkUserDownMic(message, parsedSeatInfo, seatInfo.seatUserInfo)
        // The list held by the current SeatInfoList is changed in place, and only the single
        // SeatInfo is published.
        seatInfoList[position] = parsedSeatInfo
        observe(SeatInfo::class.java).update { parsedSeatInfo }
        updateRemark(seatInfoList)
        checkAnchorMicState(message)
    }

    /** The seat's new info ends its game; the dialog names the user who left (the seat's old user). */
    private fun checkUserDownMic(message: UnContractMicSeatChangeMessage, seatInfo: SeatInfo, leavingUser: SeatUserInfo) {
        // A message with no user means the seat was left.
        if (message.user == null) {
            seatInfo.gameState = 0
            checkDownMic(message, leavingUser)
        }
    }

    private fun checkAnchorMicState(message: UnContractMicSeatChangeMessage) {
        if (message.user?.isAnchor.booleanOrFalse()) {
            // The mic is enabled only when micState equals 1; a null micState gives false and
            // disables it.
            SonaSingleton.delegate?.setMicEnabled(message.micState?.compareTo(1) == 0)
        }
    }

    private fun checkDownMic(message: UnContractMicSeatChangeMessage, seatUserInfo: SeatUserInfo) {
        val context = getContext() ?: return
        // Only seatDownGameState 1 reacts: an anchor leaving stops the video link, and a leaving
        // user with a nickname gets a dialog.
        when (message.seatDownGameState) {
            1 -> {
                //用户下麦
                if (seatUserInfo.isAnchor) SonaSingleton.delegate?.stopVideoLink(null)
                if (seatUserInfo.nickname.isNotEmpty()) {
                    DialogHelper.showInfoDialog(context, "正在开黑的用户\"" + seatUserInfo.nickname + "\"已下麦", "开黑已结束")
                }
            }
            else -> {}
        }
    }

    private fun checkPlaying(model: AccompanySeatInfo) {
        // On load, the first seat in state 2 and the server play time restore the timer.
        val playingSeat = model.seatList?.find { it.gameState == 2 }
        val playingSeatId = playingSeat?.seatId.intOrZero()
        val starTime = model.playingTime.longOrZero()
        // Both values must be positive; otherwise no timer starts and the text shows no minutes
        // until a new game-state message arrives.
        if (starTime > 0 && playingSeatId > 0) {
            starTimer(playingSeatId.toString(), starTime)
        }
    }


    private fun inspectUnContract() {
        //没有陪玩权限 游戏面板展示
        if (!HelperRepository.getInstance().accompany) {
            dispatchNotUnContractPanel()
            return
        } else {
            (LiveApiNew.micSeatInfo(LiveRepository.instance.liveRoomId).subscribeWith(object : XxqResultSubscriber<AccompanySeatInfo>() {
                override fun onSuccesses(model: AccompanySeatInfo) {
                    handleSeatInfo(model)
                }

                private fun handleSeatInfo(model: AccompanySeatInfo?) {
                    model ?: return
                    // Seats are dispatched before the rebroadcast query, which runs only after a
                    // seat load succeeds.
                    dispatch(model)
                    // 查询转播用户信息
                    queryRebroadcastList()
                }
            })).addToComposite()

            // Registered right after the request is sent, without waiting for its result.
            registerTRTCCloudListener()
        }

    }

    private fun startRTCDisconnectJob() {
        // Each call restarts the countdown from zero, so repeated losses postpone the close.
        rtcDisconnectJob?.dispose()
        rtcDisconnectJob = Flowable.interval(0, 1, TimeUnit.MINUTES)
                .subscribeWith(object : SimpleSubscriber<Long>() {
                    override fun onResult(result: Boolean, data: Long?) {
                        runOnUiThread {
                            if (result) {
                                // Tick 0 comes at once, so the close event fires on tick 1, about
                                // a minute after the loss; the ticks are not put on the UI thread,
                                // hence runOnUiThread.
                                if (data != null && data == 1L) {
                                    EventBus.getDefault().post(LiveCloseEvent(5))
                                    stopRTCDisconnectJob()
                                }
                            }
                        }
                    }
                })
    }

    private fun stopRTCDisconnectJob() {
        rtcDisconnectJob?.dispose()
        rtcDisconnectJob = null
    }

    private fun getConnectFailDialog(): AlertDialog? {
        // Null while no context is available, and in that case no dialog is cached, so a later
        // call tries again.
        if(connectFailDialog == null) {
            getContext()?.let {
                connectFailDialog = LuxAlertDialog.Builder(it)
                        .setTitle("连麦失败")
                        .setMessage("你可以选择重试或重新开播\n请在60s内重试，否则将自动关播")
                        .setNegativeButton("结束直播") { di, i ->
                            EventBus.getDefault().post(LiveCloseEvent(5))
                        }
                        .setPositiveButton("重试") { di, i ->
                            SonaSingleton.delegate?.setPluginCallback(null)
                        }
                        .create()
            }
        }
        return connectFailDialog
    }


    private fun registerTRTCCloudListener() {

        SonaSingleton.delegate?.addLinkObserver(object : LinkObserver{
            override fun onConnectionLost() {
                // The dialog is shown only if it is not already visible; the countdown restarts
                // either way.
                if (!connectFailDialog?.isShowing.booleanOrFalse()) getConnectFailDialog()?.show()
                startRTCDisconnectJob()
            }

            override fun onConnectionRecovery() {
                // Recovery hides the dialog and stops the countdown, so the room stays open.
                getConnectFailDialog()?.dismiss()
                LuxToast.show("连麦已恢复")
                stopRTCDisconnectJob()
            }

            override fun onError(errCode: Int, errMsg: String, bundle: Bundle) {
                // Errors are handled like a lost connection.
                if (!connectFailDialog?.isShowing.booleanOrFalse()) getConnectFailDialog()?.show()
                startRTCDisconnectJob()
            }

            override fun onTryToReconnect() {
                LuxToast.show("正在重新连接中")
            }

        })
    }

    private fun dispatchNotUnContractPanel(){
        // A missing category gives empty name and icon.
        val gameName = HelperRepository.getInstance().categoryInfo?.name.orEmptyString()
        val gameIcon = HelperRepository.getInstance().categoryInfo?.icon.orEmptyString()
        val gameId = HelperRepository.getInstance().categoryInfo?.categoryId.toString()
        observe(NonContractPanelInfo::class.java).update {
            NonContractPanelInfo(
                    gameName = gameName,
                    gameIcon = gameIcon,
                    gameId = gameId,
                    accompanySwitch = false
            )
        }
    }

    private fun dispatch(model: AccompanySeatInfo) {
        dispatchNoContractPanel(model.game, model.seatPrice.intOrZero())
        // Seats go before the timer so checkPlaying's later updates see the new list.
        dispatchNoContractSeat(model.seatList)
        checkPlaying(model)
    }

    private fun dispatchNoContractSeat(seatList: List<AccompanySeat>?) {
        // A null or empty server list leaves the current seats untouched.
        if (seatList.isNullOrEmpty()) return
        val seatInfos = ArrayList<SeatInfo>()
        val newSeatInfoList = SeatInfoList(seatInfos)
        seatList.forEachIndexed { index, accompanySeat ->
            if (index < 4) {
                seatInfos.add(accompanySeat.toSeatInfo())
            }
        }
        observe(SeatInfoList::class.java).update {
            newSeatInfoList
        }
        //更新备注信息
        updateRemark(seatInfos)
    }

    private fun dispatchNoContractPanel(game: UnContractGameInfo?, micPrice: Int) {
        // Without game info no panel is published, even when a price is given.
        game ?: return
        observe(NonContractPanelInfo::class.java).update {
            game.toNonContractPanelInfo().apply {
                this.seatPrice = micPrice
            }
        }
    }
}
