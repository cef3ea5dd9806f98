/*
 * Runs the bottom control bar of the streamer's room and turns its taps, incoming room messages
 * and bus events into dialogs, bus events, route navigation and tracking calls. onCreate inflates
 * the bar once and then loads the game catalogue, whose reply sets the bar's label and fills
 * mGameList. Room messages and TipShowEvents feed SponsorBubbleUtils, which queues one bubble per
 * kind of pending request. Opening the game box either acts on the first queued bubble through
 * handleClick or lists mGameList in a GameBoxDialog. The microphone flag lives in a shared
 * AVSStatus object that is fetched with acquire and created with provide when absent, so other
 * components see the same state.
 */
package com.ixrovio.streaming.room.bottomcontainer.bottompanel

import android.net.Uri
import android.text.TextUtils
import android.view.ViewStub
import android.widget.ImageView
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.fastjson.JSONObject
import com.ixrovio.baselive.LivePreference
import com.ixrovio.baselive.extension.runOnUiThread
import com.ixrovio.baselive.im.msg.AnchorTaskTipMessage
import com.ixrovio.baselive.im.msg.CRoomMessage
import com.ixrovio.baselive.im.msg.NewGobangUserApply
import com.ixrovio.baselive.im.msg.NewGobangUserCancel
import com.ixrovio.baselive.livebus.LiveEvent
import com.ixrovio.baselive.livebus.LiveHelper
import com.ixrovio.live.liveroom.common.LiveRepository
import com.ixrovio.live.liveroom.common.entity.AVLink
import com.ixrovio.network.ApiSubscriber
import com.ixrovio.streaming.R
import com.ixrovio.streaming.StreamingModule
import com.ixrovio.streaming.common.tools.CheckPushStateHelper
import com.ixrovio.streaming.data.api.StreamApi
import com.ixrovio.streaming.data.bean.GameBean
import com.ixrovio.streaming.data.bean.GameCatBean
import com.ixrovio.streaming.data.bean.GameData
import com.ixrovio.streaming.data.bean.QualityChoice
import com.ixrovio.streaming.data.bean.TaskDot
import com.ixrovio.streaming.room.RoomSingleton
import com.ixrovio.streaming.room.StmComponent
import com.ixrovio.streaming.room.StreamingActivity
import com.ixrovio.streaming.room.gamecontainer.avlink.AVLinkStatus
import com.ixrovio.streaming.room.previewcontainer.PushStmType
import com.ixrovio.streaming.room.previewcontainer.room.SpeedChoiceDialog
import com.ixrovio.streaming.room.soundcontainer.AVSStatus
import com.mivomex.common.toastview.ToastUtil
import com.velvatra.configservice.ConfigService
import com.velvatra.lux.widget.toast.LuxToast
import com.velvatra.tracker.YppTracker
import io.reactivex.disposables.Disposable

class StmBottomPanelComponent : StmComponent() {

    /**
     * Rebuilt on every tap of the more button; kept so that later events and the mic toggle can
     * update the dialog that is open.
     */
    private var dialogMore: MoreDialog? = null
    private var gameBoxDialog: GameBoxDialog? = null
    /**
     * Last value from UpdatePrivateTipEvent, used to select the bar item and passed to every new
     * MoreDialog.
     */
    private var show = false
    private var bottomPanel: BottomPanel? = null
    /**
     * Null until getGamesList gets its reply, so findGameBean and the game box dialog do nothing
     * before that.
     */
    private var mGameList: ArrayList<GameCatBean>? = null
    private val sponsorBubbleUtils: SponsorBubbleUtils = SponsorBubbleUtils()

    override fun onCreate() {
        super.onCreate()
        // Inflates the bar first, because the game list reply in the next call writes its label
        // onto bottomPanel.
        updateBottomPanel(LiveRepository.getInstance().getLiveTypeEnum().typeId)
        getGamesList()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clearing the reference turns late network callbacks and events into no-ops through the
        // safe calls on bottomPanel.
        bottomPanel = null
        sponsorBubbleUtils.reset()
    }

    /**
     * Maps room messages onto the bubble logic; a gobang apply posts a TipShowEvent with its
     * count, where a null count becomes 0, and a cancel posts 0, which removes that bubble.
     */
    override fun onReceiveMsg(message: CRoomMessage) {
        when (message) {
            is AnchorTaskTipMessage -> updateTaskTip(message.needGetRewardCount)
            is NewGobangUserApply -> postEvent(LiveEvent.TipShowEvent("NEW_GOBANG", message.applyCount ?: 0))
            is NewGobangUserCancel -> postEvent(LiveEvent.TipShowEvent("NEW_GOBANG", 0))
        }
    }

    override fun onReceiveEvent(event: LiveEvent) {
        when (event) {
            is LiveEvent.UpdatePrivateTipEvent -> {
                show = event.show
                bottomPanel?.setPanelSelected(show)
                dialogMore?.setExtraOption(show)
            }
            is LiveEvent.GameBoxDialogEvent -> {
                // Only type 1 with hidden false opens the box; every other GameBoxDialogEvent is
                // ignored.
                if (event.type == 1 && !event.hidden) {
                    showGameBox()
                }
            }
            is LiveEvent.TipShowEvent -> {
                // Builds the count prefix: 150 gives "99+人", 5 gives "5人", and 0 or a negative
                // value gives an empty prefix.
                val count = when {
                    event.count > 99 -> "99+人"
                    event.count > 0 -> event.count.toString() + "人"
                    else -> ""
                }
                // Unknown kinds keep only the count prefix as their text.
                val content = when (event.kind) {
                    "DRAW" -> count + "赞助你画我猜"
                    "FACE_KINI" -> count + "报名喂草莓"
                    "ADVENTURE" -> count + "报名大冒险"
                    "DOODLE_CHANCE_GUIDE" -> count + "你画我猜免费次数增加啦"
                    "FLAPPY_BOKE" -> count + "赞助音阶挑战"
                    "NEW_GOBANG" -> count + "报名五子棋"
                    "VOICE_LINK" -> {
                        // The voice link count only enables or disables the bar item and is never
                        // queued as a bubble.
                        if (event.count == 0) {
                            bottomPanel?.setPanelEnabled(false)
                        } else {
                            bottomPanel?.setPanelEnabled(true)
                        }
                        count + "申请连麦"
                    }
                    else -> count
                }
                // A zero count removes that kind's bubble. A non-zero count, including the -1 sent
                // for the guide, replaces the shown bubble and queues the new text. For example,
                // ADVENTURE with 3 queues "3人报名大冒险".
                if (event.count == 0) {
                    sponsorBubbleUtils.removeSponsor(event.kind)
                } else if (event.kind != "VOICE_LINK") {
                    sponsorBubbleUtils.dismiss()
                    bottomPanel?.setPanelAllowed(false)
                    sponsorBubbleUtils.addSponsor(event.kind, content)
                }
            }
            is LiveEvent.MusicAnimEvent -> {
                bottomPanel?.setPanelHighlight(event.isPlay)
            }
        }
    }

    /**
     * Loads games for the current category and room; the reply sets the bar's animated label when
     * svgaUrl is present and stores the category list.
     */
    private fun getGamesList() {
        (StreamApi.getGameData(1, LiveRepository.getInstance().getCategoryId(),
                LiveRepository.getInstance().liveRoomId).subscribeWith(object : ApiSubscriber<GameData>() {
            override fun onData(data: GameData) {
                data.svgaUrl?.let {
                    bottomPanel?.setPanelLabel(it)
                }
                mGameList = data.catGameList
            }
        }) as Disposable).addToComposite()
    }

    /**
     * Inflates and wires the bar only when bottomPanel is null, since a ViewStub can be inflated
     * only once; the bubble binding, guide logic and task count request below run on every call.
     */
    private fun updateBottomPanel(liveType: Int) {
        if (bottomPanel == null) {
            bottomPanel = (getView(R.id.bottomViewStub) as ViewStub?)?.inflate() as BottomPanel?
            bottomPanel?.setBottomPanelListener(object : BottomPanelListener {
                override fun onChatClick() {
                    postEvent(LiveEvent.ChatClickEvent)
                    YppTracker.trackPage("ElementId-C64ED823", "PageId-4D5DFHCC", null)
                }

                override fun onFansGroupClick() {
                    // When the config value is empty, or has no non-empty url query parameter, the
                    // tap does nothing.
                    val url = ConfigService.getInstance().getString("liveFansGroupUrl", "")
                    if (!TextUtils.isEmpty(url)) {
                        com.alibaba.android.arouter.utils.TextUtils.splitQueryParameters(Uri.parse(url)).get("url")?.let {
                            if (!TextUtils.isEmpty(it)) {
                                // Appends the anchor uid as a hash route to the inner page
                                // address.
                                val urlSet = it + "#/?anchorUid=" + LiveRepository.getInstance().anchorUid
                                // Rebuilds the route from the text before the first "url" in the
                                // config value, adds "url=" and then the encoded inner address;
                                // anything after that point in the original value is dropped.
                                ARouter.getInstance().build(url.substring(0, url.indexOf("url")) + "url=" + Uri.encode(urlSet)).navigation()
                            }
                        }
                    }
                }

                override fun onRtpClick() {
                    YppTracker.trackPage("ElementId-7BG46C4D", "PageId-4D5DFHCC")
                    LiveHelper.postEvent(LiveEvent.RTPPanelEvent(1))
                }

                override fun onGameBoxClick() {
                    showGameBox()
                    YppTracker.trackPage("ElementId-H4DAG33B", "PageId-H89A69BG", mapOf("roomId" to LiveRepository.getInstance().liveRoomId))
                }

                override fun onMusicClick() {
                    LiveHelper.postEvent(LiveEvent.ShowEffectMusicEvent)
                    YppTracker.trackPage("ElementId-852FCCFD", "PageId-4D5DFHCC", null)
                }

                override fun onBeautyClick() {
                    LiveHelper.postEvent(LiveEvent.BeautyDialogEvent)
                    YppTracker.trackPage("ElementId-DAAE47B5", "PageId-4D5DFHCC", null)
                }

                override fun onMoreClicked() {
                    // Creates a new dialog for each tap and seeds it with the current show flag.
                    dialogMore = MoreDialog.newInstance(show).apply {
                        setClickListener(object : MoreDialog.OnClickListener {
                            override fun onMicClick() {
                                // Creates and provides an AVSStatus holding false when none
                                // exists, so the dialog and other components share one object.
                                var micStatus = acquire(AVSStatus::class.java)
                                if (micStatus == null) {
                                    micStatus = AVSStatus(false)
                                    provide(micStatus)
                                }
                                // The toast is chosen from the value before it is flipped: a true
                                // toggleMute shows the mic-on text and then becomes false.
                                if (micStatus.toggleMute) {
                                    ToastUtil.showToast("麦克风已开启")
                                } else {
                                    ToastUtil.showToast("已闭麦\n观众不会听到你的声音")
                                }
                                micStatus.toggleMute = !micStatus.toggleMute
                                dialogMore?.setMicEnabled(micStatus.toggleMute)
                                // The flipped value goes both to the open dialog and, as a
                                // MuteEvent, to the rest of the room.
                                postEvent(LiveEvent.MuteEvent(micStatus.toggleMute))
                            }

                            override fun onClick() {
                                val choices = StreamingModule.qualityChoices
                                // Without loaded quality choices the tap does nothing.
                                if (choices != null) {
                                    // Null entries are filtered out and the rest copied into a new
                                    // ArrayList for the dialog.
                                    val dialog = SpeedChoiceDialog().newInstance(ArrayList(choices.filterNotNull()), false)
                                    // Preselects the choice saved for the video push type.
                                    dialog.setSelectedChoice(StreamingModule.getQualityChoice(PushStmType.videoTypeId))
                                    dialog.setItemClickListener(object : SpeedChoiceDialog.OnItemClickListener {
                                        override fun onChoiceSelected(choice: QualityChoice?) {
                                            if (choice == null) return
                                            (this@StmBottomPanelComponent.getContext() as? StreamingActivity)?.let {
                                                LuxToast.showIconToast("切换成功")
                                                StreamingModule.saveQualityChoice(choice, PushStmType.videoTypeId)
                                                it.applyQualityChoice(choice)
                                                // Saves the choice, applies it to the push and
                                                // clears the push check states before reporting the
                                                // encoder rate.
                                                CheckPushStateHelper.instance.clearStates()
                                                // The choice id is sent as an Int and falls back to
                                                // 1 when the id is null.
                                                StreamApi.updatePushEncoderRate(LiveRepository.getInstance().liveRoomId.toLong(),
                                                        choice.id?.toInt() ?: 1).subscribe { }?.let { it1 -> (it1).addToComposite() }
                                            }
                                        }
                                    })
                                    // The dialog is shown only when a fragment manager is found
                                    // under "StreamingActivity".
                                    val fm = this@StmBottomPanelComponent.getFragmentManager("StreamingActivity")
                                    if (fm != null) {
                                        dialog.show(fm)
                                    }
                                }
                            }

                            override fun onEffectClick() {
                                LiveHelper.postEvent(LiveEvent.ShowEffectMusicEvent)
                            }
                        })
                    }

                    // Makes sure the shared mic state exists before the dialog opens, so its mic
                    // item shows the current value.
                    var micStatus = acquire(AVSStatus::class.java)
                    if (micStatus == null) {
                        micStatus = AVSStatus(false)
                        provide(micStatus)
                    }
                    dialogMore?.setMicEnabled(micStatus.toggleMute)

                    dialogMore?.let { d -> getFragmentManager()?.let { d.show(it) } }
                    YppTracker.trackPage("ElementId-C53HE9GB", "PageId-4D5DFHCC", null)
                    // Opening the more dialog sets the bar's allowed state to false, the same call
                    // made when a bubble is queued.
                    bottomPanel?.setPanelAllowed(false)
                }

            })
        }

        // Rebinds the bubble text and badge views on every call, so SponsorBubbleUtils always
        // draws into the current panel.
        bottomPanel?.findViewById<TextView>(R.id.sponsorBubble)?.let {
            sponsorBubbleUtils.bindFirstTextView(it)
        }
        bottomPanel?.findViewById<TextView>(R.id.sponsorMoreBubble)?.let {
            sponsorBubbleUtils.setBadgeView(it)
        }
        // Once the new guide has been shown, the floating guide views are handed to the bubble
        // helper.
        if (LivePreference.getInstance().isNewGuideShown()) {
            bottomPanel?.let { panel ->
                sponsorBubbleUtils.bindFloatingViews(
                        panel.findViewById<ImageView>(R.id.newGuideBubble),
                        panel.findViewById<ImageView>(R.id.newGuideBubbleArrow)
                )
            }
        } else {
            // Otherwise, anchors below level 6 get the doodle guide bubble (count -1 gives text
            // with no number). Higher levels whose guide flag is already set get
            // setPanelAllowed(true). The guide flag is set in both cases.
            if (LiveRepository.getInstance().anchorLevel < 6) {
                postEvent(LiveEvent.TipShowEvent("DOODLE_CHANCE_GUIDE", -1))
            } else if (LivePreference.getInstance().isGuideShown()) {
                bottomPanel?.setPanelAllowed(true)
            }
            LivePreference.getInstance().setGuideShown(true)
        }
        // Picks the bar items from the live type and the room type.
        bottomPanel?.showPanelWithItem(liveType, RoomSingleton.instance.roomData.roomType)

        StreamApi.getTaskDot()?.subscribeWith(object : ApiSubscriber<TaskDot>() {
            override fun onData(dot: TaskDot?) {
                super.onData(dot)
                // A null reply or count is treated as 0 pending tasks.
                updateTaskTip(dot?.dotCount ?: 0)
            }
        })?.let { (it).addToComposite() }
    }

    /**
     * Runs on the UI thread because it changes views. It hides the shown bubble, sets the bar's
     * allowed state to false and stores the pending task count.
     */
    private fun updateTaskTip(taskTipCount: Int) {
        runOnUiThread {
            sponsorBubbleUtils.dismiss()
            bottomPanel?.setPanelAllowed(false)
            sponsorBubbleUtils.setPendingCount(taskTipCount)
        }
    }

    /**
     * Dispatches one game or feature by its scene kind. Only four kinds are blocked while a mic
     * link is in progress, and a null or unknown kind does nothing. Each tracked branch sends its
     * own btnType.
     */
    private fun handleClick(kind: String?, gameBean: GameBean?) {
        when (kind) {
            "NEW_GOBANG" -> {
                // Asks the Doric layer to open the game start dialog, passing an empty rule url
                // when the game bean or its rule is missing.
                LiveHelper.postEvent(LiveEvent.DoricEvent("Live_showAnchorGameStartDialog", JSONObject().apply {
                    put("titleStr", "五子棋")
                    put("ruleUrl", gameBean?.gameRule?.ruleUrl ?: "")
                    put("scene", "NEW_GOBANG")
                }.toString()))
            }
            "DRAW" -> {
                if (!handleCanClick("你画我猜")) {
                    return
                }
                LiveHelper.postEvent(LiveEvent.DoodleClickEvent(1))
                YppTracker.trackPage("ElementId-57ECB5BH", "PageId-4D5DFHCC",
                        mapOf("liveType" to if (LiveRepository.getInstance().getLiveTypeEnum().isVideo) "1" else "2",
                                "btnType" to "2"))
            }
            "FACE_KINI" -> {
                if (!handleCanClick("喂草莓")) {
                    return
                }
                LiveHelper.postEvent(LiveEvent.StrawberryPanelEvent(1))
                YppTracker.trackPage("ElementId-57ECB5BH", "PageId-4D5DFHCC",
                        mapOf("liveType" to if (LiveRepository.getInstance().getLiveTypeEnum().isVideo) "1" else "2",
                                "btnType" to "5"))
            }
            "ADVENTURE" -> {
                if (!handleCanClick("大冒险")) {
                    return
                }
                LiveHelper.postEvent(LiveEvent.AdventurePanelEvent(1))
                YppTracker.trackPage("ElementId-57ECB5BH", "PageId-4D5DFHCC",
                        mapOf("liveType" to if (LiveRepository.getInstance().getLiveTypeEnum().isVideo) "1" else "2",
                                "btnType" to "6"))
            }
            "FLAPPY_BOKE" -> {
                if (!handleCanClick("音阶挑战")) {
                    return
                }
                LiveHelper.postEvent(LiveEvent.FlappyBokePanelEvent(1))
                YppTracker.trackPage("ElementId-57ECB5BH", "PageId-4D5DFHCC",
                        mapOf("liveType" to if (LiveRepository.getInstance().getLiveTypeEnum().isVideo) "1" else "2",
                                "btnType" to "8"))
            }
            "BOKE" -> {
                LiveHelper.postEvent(LiveEvent.BokePetEvent(1, 0))
                YppTracker.trackPage("ElementId-57ECB5BH", "PageId-4D5DFHCC",
                        mapOf("liveType" to if (LiveRepository.getInstance().getLiveTypeEnum().isVideo) "1" else "2",
                                "btnType" to "10"))
            }
            "REDPACKET" -> {
                ARouter.getInstance().build("/live/redpacket")
                        .withString("uid", LiveRepository.getInstance().anchorUid)
                        .withString("liveRoomId", LiveRepository.getInstance().liveRoomId)
                        .withString("anchorNickName", LiveRepository.getInstance().anchorName)
                        .withString("fansClubName", LiveRepository.getInstance().fansClubInfo?.fansClubName)
                        .navigation()
                YppTracker.trackPage("ElementId-57ECB5BH", "PageId-4D5DFHCC",
                        mapOf("liveType" to if (LiveRepository.getInstance().getLiveTypeEnum().isVideo) "1" else "2",
                                "btnType" to "1"))
            }
            "VOICE_LINK" -> {
                LiveHelper.postEvent(LiveEvent.RTPPanelEvent(1))
                YppTracker.trackPage("ElementId-57ECB5BH", "PageId-4D5DFHCC",
                        mapOf("liveType" to if (LiveRepository.getInstance().getLiveTypeEnum().isVideo) "1" else "2",
                                "btnType" to "4"))
            }
            "FACE_LINK" -> {
                LiveHelper.postEvent(LiveEvent.AVLinkPanelEvent)
                YppTracker.trackPage("ElementId-57ECB5BH", "PageId-4D5DFHCC",
                        mapOf("liveType" to if (LiveRepository.getInstance().getLiveTypeEnum().isVideo) "1" else "2",
                                "btnType" to "11"))
            }
        }
    }

    /**
     * Returns false and shows a toast naming the game on the first blocking state. The order is:
     * link status 2, then link status 1, then an active AVLink. Missing status objects do not
     * block.
     */
    private fun handleCanClick(gameName: String): Boolean {
        val avLinkStatus = acquire(AVLinkStatus::class.java)
        if (avLinkStatus != null && avLinkStatus.avLinkStatus == 2) {
            LuxToast.showIconToast("正在连麦邀请中，无法开启$gameName")
            return false
        }
        if (avLinkStatus != null && avLinkStatus.avLinkStatus == 1) {
            LuxToast.showIconToast("正在连麦匹配中，无法开启$gameName")
            return false
        }

        val avLink = acquire(AVLink::class.java)
        if (avLink != null && avLink.isLinking) {
            LuxToast.showIconToast("正在连麦中，无法开启$gameName")
            return false
        }
        return true
    }

    /**
     * Searches every category; when several games share the scene, the last one wins. Returns null
     * when the list is not loaded or nothing matches.
     */
    private fun findGameBean(showKind: String?): GameBean? {
        var gameBean: GameBean? = null
        mGameList?.forEach {
            it.gameList?.forEach {
                if (it.gameInfo?.scene == showKind) {
                    gameBean = it
                }
            }
        }

        return gameBean
    }

    /**
     * Hides the shown bubble, then acts on the first queued kind directly when it is a real
     * request, or else opens the full game box.
     */
    private fun showGameBox() {
        sponsorBubbleUtils.dismiss()
        val showKind = sponsorBubbleUtils.getFirstSponsorKind()
        // An empty kind or the guide kind falls through to the game box dialog.
        if (!TextUtils.isEmpty(showKind) && showKind != "DOODLE_CHANCE_GUIDE") {
            //处理功能
            if (showKind == "NEW_GOBANG") sponsorBubbleUtils.removeSponsor("NEW_GOBANG")
            // The gobang bubble is removed before acting, so the next tap goes on to the next
            // queued request.
            handleClick(showKind, findGameBean(showKind))
        } else {
            //展示游戏盒子弹框
            if (showKind == "DOODLE_CHANCE_GUIDE" || showKind == "NEW_GOBANG") {
                // Removes the guide bubble so it does not reappear once the box has been opened.
                sponsorBubbleUtils.removeSponsor(showKind)
            }

            // Nothing is shown until the game list reply has arrived.
            mGameList?.let {
                gameBoxDialog = GameBoxDialog.newInstance(it).apply {
                    itemClickListener = (object : GameBoxDialog.GameBoxItemClickListener {
                        override fun onGameSelected(scene: String?, gameBean: GameBean?) {
                            // A game picked in the box goes through the same dispatch, link checks
                            // included, as a tap on a bubble.
                            handleClick(scene, gameBean)
                        }
                    })
                }
                getFragmentManager("StreamingActivity")?.let { gameBoxDialog?.show(it) }
            }
        }
    }
}
