/*
 * Keeps the seat list, game panel and the current user's own seat state for a room's non-contract
 * play-with feature in step with the server. A full snapshot arrives either from the micSeatInfo
 * request made on room refresh or from a config-change message, and each snapshot is provided and
 * pushed to observers. Seat and game-state messages then change single seats in place, dropping
 * any message that is not newer than the last one seen for that seat. updateMyInfo runs after each
 * change to copy the user's own seat into NonContractMyInfo. RTC volume callbacks and SEI voice
 * data are turned into speaking-seat events.
 */
package com.ixrovio.live.liveroom.pendantcontainer.playwith.noncontract

import android.text.TextUtils
import com.ixrovio.baselive.LivePreference
import com.ixrovio.baselive.base.BaseComponent
import com.ixrovio.baselive.constant.LiveType
import com.ixrovio.baselive.constant.RefreshType
import com.ixrovio.baselive.constant.RoomType
import com.ixrovio.baselive.constant.WhereType
import com.ixrovio.baselive.extension.booleanOrFalse
import com.ixrovio.baselive.extension.delayOnUiThread
import com.ixrovio.baselive.extension.intOrZero
import com.ixrovio.baselive.extension.isLiveUserId
import com.ixrovio.baselive.extension.longOrZero
import com.ixrovio.baselive.extension.orEmptyString
import com.ixrovio.baselive.extension.runOnUiThread
import com.ixrovio.baselive.im.msg.CRoomMessage
import com.ixrovio.baselive.im.msg.UnContractConfigChangeMsg
import com.ixrovio.baselive.im.msg.UnContractGameStateChangeMessage
import com.ixrovio.baselive.im.msg.UnContractMicSeatChangeMessage
import com.ixrovio.baselive.livebus.LiveEvent
import com.ixrovio.baselive.sei.SEIData
import com.ixrovio.live.liveroom.common.LiveRepository
import com.ixrovio.live.liveroom.common.data.api.LiveApiNew
import com.ixrovio.live.liveroom.common.data.bean.AccompanySeatInfo
import com.ixrovio.live.liveroom.common.entity.NonContractMyInfo
import com.ixrovio.live.liveroom.common.entity.NonContractPanelInfo
import com.ixrovio.live.liveroom.common.entity.SeatInfo
import com.ixrovio.live.liveroom.common.entity.SeatInfoList
import com.ixrovio.live.liveroom.common.entity.SeatUserInfo
import com.ixrovio.network.XxqResultSubscriber
import com.mivomex.common.toastview.ToastUtil
import com.velvatra.lux.widget.dialog.LuxAlertDialog
import com.velvatra.lux.widget.toast.LuxToast
import com.velvatra.pattern.Setter
import com.velvatra.util.log.LogUtil
import java.util.ArrayList
import java.util.HashMap

/**
 * All message handling runs inside runOnUiThread, so the two timestamp maps and the shared seat
 * objects are touched from that one thread.
 */
class XYZNonContractSourceComponent : BaseComponent() {
    // 用于按座位记录消息时间戳，过滤过期消息
    private val seatChangeMap = HashMap<Int, Long>()
    /**
     * Same per-seat timestamp filter as seatChangeMap, but for game-state messages, so a seat
     * message never blocks a game message with the same timestamp.
     */
    private val gameChangeMap = HashMap<Int, Long>()

    override fun onReceiveMsg(message: CRoomMessage) = runOnUiThread {
        when (message) {
            is UnContractConfigChangeMsg -> {
                // A new config starts a new set of seats, so older timestamps must not block the
                // messages that follow it.
                clearMapFilter()

                // 更新缓存变量
                message.accompanySwitch?.let {
                    LiveRepository.getInstance().setNewAccompany(it)
                }
                val seatInfoList = ArrayList<SeatInfo>()
                // The earlier list is read before the new one is provided, so existing seat
                // objects can be carried over by seatId.
                val previousList = acquire(SeatInfoList::class.java)?.list

                // 无论哪种场景，都以msg数据为准
                message.seatIdList?.let {
                    for (id in it) {
                        // 尝试从缓存中找到用户数据
                        val seatInfo = previousList?.firstOrNull {
                            // When isReset is true, nothing is reused and every id gets a fresh
                            // SeatInfo(id). For ids [1, 2] with seat 1 cached, seat 1 keeps its
                            // cached object and seat 2 is new.
                            !message.isReset.booleanOrFalse() && it.seatId == id
                        } ?: SeatInfo(id)
                        seatInfoList.add(seatInfo)
                    }
                }
                val targetSeatList = SeatInfoList(seatInfoList)
                // The new list replaces the old one, and seats not named in seatIdList are
                // dropped.
                provide(targetSeatList)

                // 转换游戏信息
                var targetPanelInfo: NonContractPanelInfo? = null
                message.game?.let { game ->
                    acquire(NonContractPanelInfo::class.java).run {
                        // The current panel info is passed to the conversion along with the game,
                        // so the result can depend on what is already shown.
                        targetPanelInfo = game.toNonContractPanelInfo(this)
                    }
                }

                targetPanelInfo?.run {
                    // seatPrice is set only when a game is present. The empty panel used otherwise
                    // keeps its default price.
                    seatPrice = message.seatPrice.intOrZero()
                }

                // 没有游戏信息时提供空的面板数据
                val providedPanelInfo = targetPanelInfo ?: NonContractPanelInfo()
                provide(providedPanelInfo)

                // This must follow provide(targetSeatList), because updateMyInfo reads the seat
                // list back.
                updateMyInfo()


                // 通知面板和座位数据变更
                observe(NonContractPanelInfo::class.java)?.update(Setter { providedPanelInfo })
                observe(SeatInfoList::class.java)?.update(Setter { targetSeatList })
            }
            is UnContractMicSeatChangeMessage -> {
                // 处理过期消息
                val lastSeatTime = seatChangeMap[message.seatId.intOrZero()]
                // A message is dropped when its timestamp is less than or equal to the last one
                // stored for the seat. With 1000 stored, a message at 1000 is ignored and one at
                // 1001 is handled.
                if (lastSeatTime != null && lastSeatTime >= message.timestamp.longOrZero()) {
                    return@runOnUiThread
                }
                seatChangeMap[message.seatId.intOrZero()] = message.timestamp.longOrZero()

                // The trailing ?: 0 covers the case where seatState is 2 but the seat is not found
                // locally. With seatState 2, the seat's local gameState is kept. Otherwise an
                // anchor user gets 1 and anyone else gets 0.
                val gameState = when (message?.seatState) {
                    2 -> {
                        val originalList = acquire(SeatInfoList::class.java)?.list
                        val localSeat =
                            originalList?.firstOrNull { it.seatId == message.seatId.toString() }
                        localSeat?.gameState
                    }
                    else -> if (message?.user?.isAnchor.booleanOrFalse()) 1 else 0
                } ?: 0

                val info = PlayWithConvertUtils.convertMicSeatMessage(message).apply {
                    this.gameState = gameState
                }
                // 如果当前座位是自己，弹窗提示
                val me = acquire(NonContractMyInfo::class.java)
                // me is read before updateMyInfo, so isSeatOccupied and micState still describe
                // the user's state before this message.
                if (message.seatId.toString() == me?.seatId) {
                    // 自己在座位上时提示下麦原因
                    if (me.isSeatOccupied()) {
                        showDownSeatMsg(message.seatDownGameState == 1, message.seatDownType)
                    }
                    // 提示麦克风状态变化
                    if (message.seatState == 2) {
                        // The old micState is compared with the new one, so the dialog only
                        // appears on an actual change.
                        showMicMsg(me.micState, message.micState.intOrZero())
                    }
                }

                val list = acquire(SeatInfoList::class.java)?.list

                // 更新陪玩座位数据
                if (PlayWithConvertUtils.replaceSeatIfPresent(info, list)) {
                    // Observers are told only when a seat with the same id was found and replaced
                    // in the list.
                    observe(SeatInfo::class.java)?.update(Setter { info })
                }

                // 更新自己的信息
                updateMyInfo()
            }
            is UnContractGameStateChangeMessage -> {
                // 过期消息过滤
                val lastGameTime = gameChangeMap[message.seatId.intOrZero()]
                if (lastGameTime != null && lastGameTime >= message.timestamp.longOrZero()) {
                    return@runOnUiThread
                }
                gameChangeMap[message.seatId.intOrZero()] = message.timestamp.longOrZero()

                val originalList = acquire(SeatInfoList::class.java)

                // Before any seat is changed, checkStartPlay sees the old list. It posts a start
                // event only if no seat was already in state 2.
                if (message.gameState == 2) {
                    acquire(NonContractPanelInfo::class.java)?.run {
                        this.playingTime = System.currentTimeMillis()
                    }

                    // 尝试广播消息，检查是否开始玩
                    checkStartPlay()
                    // Inside the update, the named seat is set to 2, every other seat is reset to
                    // 0, and each changed seat is pushed on its own. The same list object is then
                    // returned.
                    observe(SeatInfoList::class.java)?.update(Setter {
                        originalList?.list?.forEach {
                            if (it.seatId != message.seatId.toString()) {
                                it.gameState = 0

                            } else {
                                it.gameState = 2
                                observe(SeatInfo::class.java)?.update(Setter { it })
                            }
                        }


                        originalList
                    })
                } else {
                    // 找到对应的数据
                    val seatList = originalList?.list ?: return@runOnUiThread
                    val target = seatList.firstOrNull { it.seatId == message.seatId.toString() }
                        ?: return@runOnUiThread

                    target.gameState = message.gameState.intOrZero()
                    if (PlayWithConvertUtils.replaceSeatIfPresent(
                            target,
                            seatList
                        )
                    ) {
                        observe(SeatInfo::class.java)?.update(Setter { target })
                    }

                    // 更新完后刷新对应数据(主播座位要单独处理)
                    val anchorInfo = seatList.firstOrNull {
                        it.seatUserInfo?.isAnchor.booleanOrFalse()
                    }
                    anchorInfo?.let {
                        it.gameState = 1
                        PlayWithConvertUtils.replaceSeatIfPresent(
                            anchorInfo,
                            seatList
                        )
                        observe(SeatInfo::class.java)?.update(Setter { anchorInfo })
                    }
                }


                // The old gameState is saved because updateMyInfo overwrites it from the seat
                // list, which has already been changed.
                val myOldGameState = acquire(NonContractMyInfo::class.java)?.gameState
                updateMyInfo()

                val me = acquire(NonContractMyInfo::class.java)

                // 通过之前的用户列表定位自己在哪个位置
                val myInfo = originalList?.list?.firstOrNull {
                    // originalList holds the same seat objects that were just changed, so myInfo
                    // carries the new gameState.
                    it.seatId == me?.seatId
                }
                if (myInfo == null) {
                    return@runOnUiThread
                }

                // 判断自己是否已变化
                if (message.seatId.toString() == myInfo.seatId) {
                    myOldGameState?.let { me?.gameState = it }
                    checkPlayState(message)
                } else {
                    // 其他座位开始开黑时做提醒
                    if (me?.isSeatOccupied().booleanOrFalse()) {
                        if (message?.gameState == 2) {
                            val myOldInfo =
                                originalList?.list?.firstOrNull { it.seatId == message.seatId.toString() }
                            if (myOldInfo != null) {
                                if (!TextUtils.isEmpty(myOldInfo?.seatUserInfo?.nickname)) {
                                    // This toast shows only when the user holds a seat, a
                                    // different seat moved to state 2, and that seat's user has a
                                    // non-empty nickname.
                                    ToastUtil.show("主播已和${myOldInfo?.seatUserInfo?.nickname}一起玩")
                                }
                            }
                        }
                    }
                }
                // 同步自己的开黑状态
                observe(NonContractMyInfo::class.java)?.update(Setter {
                    // Ends the same for every path that finds the user's seat: the seat's current
                    // gameState is copied into the shared NonContractMyInfo.
                    me?.gameState = myInfo.gameState
                    me
                })
            }
        }
    }

    override fun onReceiveEvent(event: LiveEvent) {
        val me = acquire(NonContractMyInfo::class.java)

        when (event) {
            // 自己在座位上时，根据RTC音量回调标记正在说话的座位
            is LiveEvent.RTCSoundEvent -> {
                // RTC volumes are handled only while the user is on a seat. onReceiveSEI handles
                // the opposite case, so only one source marks speakers at a time.
                if (!me?.isSeatOccupied().booleanOrFalse()) return
                // Only uids louder than 5 count as speaking. Quieter ones are filtered out before
                // matching.
                val sessionIds = event.soundList.filter { it.volume > 5 }.map { it.uid }.toTypedArray()
                postEvent(
                    LiveEvent.SeatSoundSignEvent(
                        acquire(
                            SeatInfoList::class.java
                        )?.list
                            ?.filter { it.seatState == 2 && it.micState == 0 }
                            ?.run {
                                val list = ArrayList<String>()
                                // Results follow the order of sessionIds. A uid that matches two
                                // seats adds both seat ids, and a missing seat list gives an empty
                                // array.
                                for (id in sessionIds) {
                                    this.forEach {
                                        if (id == it.seatUserInfo?.uid) {
                                            list.add(it.seatId)
                                        }
                                    }
                                }

                                list
                            }
                            ?.toTypedArray() ?: emptyArray()
                    )
                )
            }

        }
    }

    override fun onReceiveSEI(data: SEIData) {
        val me = acquire(NonContractMyInfo::class.java)

        // 自己在座位上时由RTC回调处理
        if (me?.isSeatOccupied().booleanOrFalse()) {
            // While the user is seated, SEI speaking data is ignored and the RTC callback is used
            // instead.
            return
        }

        when (data) {
            is SEIData.VoiceData -> {
                postEvent(
                    LiveEvent.SeatSoundSignEvent(
                        acquire(
                            SeatInfoList::class.java
                        )?.list
                            ?.filter { it.seatState == 2 && it.micState == 0 }
                            ?.run {
                                val list = ArrayList<String>()
                                // Matches speakingUids against the seated users the same way as
                                // the RTC branch. When nothing matches, it sends an empty array,
                                // which clears any previous marks.
                                for (id in data.speakingUids) {
                                    this.forEach {
                                        if (id == it.seatUserInfo?.uid) {
                                            list.add(it.seatId)
                                        }
                                    }
                                }

                                list
                            }
                            ?.toTypedArray() ?: emptyArray()
                    )
                )
            }
        }
    }

    override fun onChangeOrientation(isVertical: Boolean) {
    }

    override fun onRoomReset(type: WhereType) {
        clearMapFilter()
    }

    /**
     * 请求陪玩面板和座位数据
     */
    private fun requestPanelData() {
        val disposable = LiveApiNew
            .micSeatInfo(LiveRepository.getInstance().liveRoomId)
            .subscribeWith(object : XxqResultSubscriber<AccompanySeatInfo?>() {
                override fun onSuccesses(data: AccompanySeatInfo?) {
                    // A null response leaves the current panel and seat data unchanged.
                    data ?: return

                    val panelInfo = NonContractPanelInfo()
                    // Without a game, the provided panel stays at its defaults, including price,
                    // fill URL and playingTime.
                    data.game?.run {
                        panelInfo.apply {
                            gameName = this@run.gameName.orEmptyString()
                            gameIcon = this@run.appIcon.orEmptyString()
                            gameBg =
                                this@run.appBackground
                                .orEmptyString()
                            gameId = this@run.gameId.toString()
                            landScapeGameBg =
                                this@run.appHengBackground
                                .orEmptyString()
                            landScapeIcon = this@run.appIcon.orEmptyString()
                            gamePkgUrl = data.game?.gameSchema.orEmptyString()
                            seatPrice = data.seatPrice.intOrZero()
                            fillUrl = data.fillUrl.orEmptyString()
                            this.playingTime = data.playingTime.longOrZero()
                            isFill = data.isFill
                        }
                    }
                    provide(panelInfo)

                    val seatInfoList = ArrayList<SeatInfo>()

                    data.seatList?.let {
                        for (seat in it) {
                            // 转换用户信息
                            val seatUserInfo = seat.user?.run {
                                SeatUserInfo(
                                    this.uid.orEmptyString(),
                                    this.username.orEmptyString(),
                                    this.avatar.orEmptyString(),
                                    this.isAnchor.booleanOrFalse()
                                )
                            }

                            val seatInfo = SeatInfo(
                                seat.seatId.toString(),
                                seat.seatState.intOrZero(),
                                if (seatUserInfo?.isAnchor.booleanOrFalse() && seat.gameState.intOrZero() == 0) 1 else seat.gameState.intOrZero(),
                                seat.micState.intOrZero(),
                                seatUserInfo = seatUserInfo ?: SeatUserInfo()

                            )
                            seatInfoList.add(seatInfo)
                        }
                    }
                    val targetSeatList = SeatInfoList(seatInfoList)
                    // The seat list is provided before updateMyInfo, which reads it back, and
                    // before observers are told.
                    provide(targetSeatList)

                    // 更新用户操作信息
                    updateMyInfo()

                    observe(NonContractPanelInfo::class.java)?.update(Setter { panelInfo })
                    observe(SeatInfoList::class.java)?.update(Setter { targetSeatList })

                }
            })

        // Adding the subscription to the component's composite ties the request to the component's
        // lifetime.
        disposable.addToComposite()
    }

    override fun onRoomRefresh(
        type: RefreshType,
        roomType: RoomType,
        liveType: LiveType
    ) {
        // CLOSE, or a room where shouldShow is false, makes no request. The preference is reset to
        // false only when that happens on INIT.
        if (type == RefreshType.CLOSE || !shouldShow()) {
            if (type == RefreshType.INIT) {
                LivePreference.getInstance().setOnAccompanySeat(false)
            }
        } else {
            // Only a SWITCH refresh spreads the request out by a random delay. Other refresh types
            // request at once.
            randomReq(type == RefreshType.SWITCH)
        }
    }

    /**
     * 需要时随机延迟一段时间后再请求面板数据
     */
    private fun randomReq(needRandomTime: Boolean = false) {
        LogUtil.e("needRandomTime${needRandomTime}")

        if (needRandomTime) {
            // The delay is drawn evenly from 0 to 3000 ms, both ends included, before the request
            // runs on the UI thread.
            delayOnUiThread((0..3000).random().toLong()) {
                requestPanelData()
            }
        } else {
            requestPanelData()
        }
    }

    /**
     * Copies the first seat whose user uid passes isLiveUserId into NonContractMyInfo. If no seat
     * matches, it publishes a fresh empty NonContractMyInfo.
     */
    private fun updateMyInfo() {
        // 默认自身的信息就是从SeatList中来的
        val originalList = acquire(SeatInfoList::class.java)
        // 通过之前的用户列表定位自己在哪个位置
        originalList?.list?.firstOrNull {
            it.seatUserInfo?.uid.isLiveUserId()
        }?.let {
            observe(NonContractMyInfo::class.java)?.update(Setter { _ ->
                acquire(NonContractMyInfo::class.java)?.run {
                    this.seatId = it.seatId
                    this.seatState = it.seatState
                    this.gameState = it.gameState
                    this.micState = it.micState

                    this
                }
                    ?: NonContractMyInfo().run {
                        this.seatId = it.seatId
                        this.seatState = it.seatState
                        this.gameState = it.gameState
                        this.micState = it.micState

                        this
                    }
            })
        } ?: run {
            observe(NonContractMyInfo::class.java)?.update(Setter {
                NonContractMyInfo()
            })
        }
    }

    private fun checkPlayState(msg: UnContractGameStateChangeMessage) {
        // When called from the game-state handler, the user's gameState here is still the value
        // from before the message. "Play ended" shows only if that old value was 2.
        if (msg.gameState == 2) {
            LuxToast.showIconToast("主播已选择和你玩")
        } else {
            if (acquire(NonContractMyInfo::class.java)?.gameState == 2) {
                LuxToast.showIconToast("开黑已结束")
            }
        }

    }

    private fun showMicMsg(micState: Int, msgMicState: Int) {
        // 判定是否和现有的麦克风态发生变化
        val message = when {
            // Value 1 always shows the muted dialog. Value 0 shows the unmuted dialog only if the
            // previous state was 1, and any other pair shows nothing.
            msgMicState == 1 -> "你已被主播闭麦"
            msgMicState == 0 && micState == 1 -> "主播已取消闭麦"
            else -> ""
        }

        if (!TextUtils.isEmpty(message)) {
            getContext()?.let {
                LuxAlertDialog
                    .Builder(it)
                    .setMessage(message)
                    .setPositiveButton("知道了", null)
                    .show()
            }
        }
    }

    /**
     * isPlay is true when seatDownGameState is 1, and it picks the wording that also says play has
     * ended.
     */
    private fun showDownSeatMsg(isPlay: Boolean, seatDownType: String?) {
        // 判定下麦原因
        val message = when (seatDownType) {
            "SEAT_DOWN_BLACKLIST" -> if (isPlay) {
                "你已被主播拉黑，开黑已结束"
            } else {
                "你已被主播拉黑，已下麦"
            }
            "SEAT_DOWN_RISK" -> if (isPlay) {
                "已违反了平台规定，已结束开黑并下麦"
            } else {
                "已违反了平台规定，已下麦"
            }
            "SEAT_DOWN_ADMIN" -> {
                "你已被抱下麦"
            }
            "SEAT_DOWN_CLOSE" -> {
                "主播已关闭开黑，你已自动下麦"
            }
            "SEAT_DOWN_KICK", "SEAT_DOWN_MUTE" -> ""
            else -> ""
        }

        // KICK, MUTE and any unknown seatDownType produce an empty message, so no dialog appears.
        if (TextUtils.isEmpty(message)) return

        getContext()?.let {
            LuxAlertDialog.Builder(it)
                .setMessage(message)
                .setPositiveButton("知道了", null)
                .apply {
                    // Only the risk case gets a title on top of the message.
                    if ("SEAT_DOWN_RISK" == seatDownType) {
                        setTitle("已下麦")
                    }
                }
                .show()
        }
    }

    /**
     * The event is posted only when no seat in the current list has gameState 2. It runs before
     * the list is updated, so it marks a first start.
     */
    private fun checkStartPlay() {
        val list = acquire(SeatInfoList::class.java)?.list
        val hasStartPlay = list?.firstOrNull {
            it.gameState == 2
        }

        if (hasStartPlay == null) {
            postEvent(LiveEvent.PlayWithStartPlayEvent())
        }
    }

    override fun onDestroy() {
        clearMapFilter()
        super.onDestroy()
    }

    /**
     * All three conditions must hold: the new accompany mode is on, the room type is NORMAL, and
     * the live type reports that it is living.
     */
    private fun shouldShow() = LiveRepository.getInstance().isNewAccompany() &&
            LiveRepository.getInstance().roomType == RoomType.NORMAL &&
            LiveRepository.getInstance().getLiveTypeEnum().isLiving()

    /**
     * This is called on config change, room reset and destroy. After any of these, the next seat
     * or game message for every seat is accepted no matter what its timestamp is.
     */
    private fun clearMapFilter() {
        seatChangeMap.clear()
        gameChangeMap.clear()
    }

    override fun onRoomExit(type: WhereType) {
    }

    override fun onRoomEnter(type: WhereType) {
    }
}
