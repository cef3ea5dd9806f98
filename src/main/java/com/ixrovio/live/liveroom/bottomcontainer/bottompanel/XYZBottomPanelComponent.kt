/*
 * Drives the live room's bottom button bar. On the first room refresh it inflates the panel from a
 * view stub, then wires the panel's button callbacks to live-bus events, navigation and tracking.
 * It keeps buttons, badges and the red dot in step with bus events and room messages. Viewers who
 * are not the room's own anchor also get queued hint bubbles for a first-recharge gift, a past-due
 * bag gift and a star note, built from configs fetched with acquire. Room messages provide a
 * GiftUpdateBean that the red dot and the onLikeClick handler read, and bubble clicks remove
 * configs so the same hint is not queued again while they stay removed. updateBottomPanel must run
 * before bubble checks do anything, since only it looks up the bubble view and anchor views.
 */
package com.ixrovio.live.liveroom.bottomcontainer.bottompanel

import android.view.Gravity
import android.view.View
import android.view.ViewStub

import com.alibaba.android.arouter.utils.TextUtils
import com.ixrovio.baselive.LivePreference
import com.ixrovio.baselive.base.BaseComponent
import com.ixrovio.baselive.base.Provider
import com.ixrovio.baselive.constant.LiveType
import com.ixrovio.baselive.constant.RefreshType
import com.ixrovio.baselive.constant.RoomType
import com.ixrovio.baselive.constant.WhereType
import com.ixrovio.baselive.extension.booleanOrFalse
import com.ixrovio.baselive.extension.intOrZero
import com.ixrovio.baselive.extension.orEmptyString
import com.ixrovio.baselive.extension.runOnUiThread
import com.ixrovio.baselive.im.msg.CRoomFansJoinMessage
import com.ixrovio.baselive.im.msg.CRoomGiftUpdateMessage
import com.ixrovio.baselive.im.msg.CRoomMessage
import com.ixrovio.baselive.livebus.LiveEvent
import com.ixrovio.baselive.livebus.LiveHelper
import com.ixrovio.live.LiveModule
import com.ixrovio.live.R
import com.ixrovio.live.liveroom.bottomcontainer.bubble.BubbleEntity
import com.ixrovio.live.liveroom.bottomcontainer.bubble.BubbleType
import com.ixrovio.live.liveroom.bottomcontainer.bubble.LiveBottomBubbleView
import com.ixrovio.live.liveroom.common.LiveRepository
import com.ixrovio.live.liveroom.common.data.api.LiveApi
import com.ixrovio.live.liveroom.common.data.bean.AccountInfo
import com.ixrovio.live.liveroom.common.data.bean.LiveShareData
import com.ixrovio.live.liveroom.common.data.bean.RoundMicInfo
import com.ixrovio.live.liveroom.common.entity.AVLink
import com.ixrovio.live.liveroom.common.entity.GamesList
import com.ixrovio.live.liveroom.common.entity.NonContractMyInfo
import com.ixrovio.live.liveroom.common.entity.NonContractPanelInfo
import com.ixrovio.live.liveroom.common.entity.SeatInfoList
import com.ixrovio.live.liveroom.common.entity.V_AudioLink
import com.ixrovio.live.liveroom.common.router.RouterUtils
import com.ixrovio.live.liveroom.giftcontainer.gift.LiveTraceUtil
import com.ixrovio.live.liveroom.giftcontainer.gift.bean.BaseGiftConfig
import com.ixrovio.live.liveroom.giftcontainer.gift.bean.FirstRechargeGiftConfig
import com.ixrovio.live.liveroom.giftcontainer.gift.bean.GiftUpdateBean
import com.ixrovio.network.ApiConfig
import com.mivomex.common.util.ResourceUtil
import com.velvatra.accountservice.AccountService
import com.velvatra.configservice.ConfigService
import com.velvatra.lux.widget.toast.LuxToast
import com.velvatra.pattern.IObserver
import com.velvatra.pattern.Setter
import com.velvatra.tracker.YppTracker

import java.util.HashMap

/**
 * 直播间底部面板
 */
class XYZBottomPanelComponent : BaseComponent() {

    /**
     * First-recharge flag, set by FirstRechargeEvent or by the account observer; while true the
     * red dot stays on.
     */
    private var hasRecharged = false
    /**
     * Mirrors GiftPanelEvent; gift bubbles built while it is true are created with enabled set to
     * false.
     */
    private var giftPanelShown = false
    /**
     * Private-tip flag from UpdatePrivateTipEvent; it drives the panel badge and is handed to each
     * new GameBoxDialog.
     */
    private var show = false
    private var bottomPanel: BottomPanel? = null
    private var liveType: com.ixrovio.baselive.constant.LiveType? = null
    private var liveBubbleView: LiveBottomBubbleView? = null
    private var bubbleAnchorView: View? = null
    private var starAnchorView: View? = null
    private var moreDialog: MoreDialog? = null
    /**
     * Holds the open game box only; its dismiss callback resets it to null, so later refreshes and
     * events reach only a dialog that is still showing.
     */
    private var gameBoxDialog: GameBoxDialog? = null
    private var hdDialog: HDDialog? = null


    override fun onRoomReset(type: WhereType) {
        // Only hides the panel here; it stays inflated and is reused on the next refresh.
        bottomPanel?.hide(false)
    }

    override fun onRoomEnter(type: WhereType) {
    }

    override fun onRoomRefresh(type: RefreshType, roomType: RoomType, liveType: LiveType) {
        when (type) {
            RefreshType.INIT, RefreshType.RESTORE -> {
                // The observer is registered on INIT and RESTORE and is removed only in onDestroy.
                Provider.INSTANCE.observe(AccountInfo::class.java).addObserver(accountObserver)
                // Inflates the panel on the first call, so the bubble view exists before
                // checkGiftTip runs on the next line.
                updateBottomPanel(isVertical)
                checkGiftTip()
                updateGiftDot()
            }
            else -> {}
        }
        // Runs for every refresh type, so any open game box is closed when the room refreshes.
        gameBoxDialog?.dismiss()
        this.liveType = liveType
    }

    override fun onRoomExit(type: WhereType) {
    }

    override fun onChangeOrientation(isVertical: Boolean) {
        bottomPanel?.setPanelOrientation(isVertical)
        updateGiftDot()
        // Bubbles are only requested in portrait; turning to landscape clears those already
        // queued.
        if (isVertical) {
            checkGiftTip()
        } else {
            liveBubbleView?.hideBubbles()
        }
    }

    override fun onDestroy() {
        // Unregistered before super.onDestroy so the observer cannot update a panel that is being
        // torn down.
        Provider.INSTANCE.observe(AccountInfo::class.java).removeObserver(accountObserver)
        super.onDestroy()
        bottomPanel = null
        // Reset so a later room does not start with the red dot forced on by this room's recharge
        // state.
        hasRecharged = false
    }

    override fun onReceiveEvent(event: LiveEvent) {
        when (event) {
            is LiveEvent.RTPUserRequestSuccess -> bottomPanel?.setBadgeCount(event.action)
            is LiveEvent.PreLiveEnterEvent -> updateBottomPanel(isVertical)
            is LiveEvent.ControlPanelEvent -> onPanelChange(event.visible)
            is LiveEvent.FirstRechargeEvent -> {
                hasRecharged = event.status
                updateGiftDot()
            }
            is LiveEvent.OverDueGiftHintEvent -> checkGiftTip()
            is LiveEvent.UpdateGamesEvent -> {
                // Skipped entirely when no GamesList is available, even if the event asks to
                // change the icon.
                val game = acquire(GamesList::class.java)
                game?.let {
                    gameBoxDialog?.refreshGameLists(it.data.catGameList)
                    bottomPanel?.setVerticalBtnVisible(event.showVoiceLink)
                    if (event.changeGameIcon) {
                        bottomPanel?.setBtnText(it.data.svgaUrl)
                    }
                }
            }
            is LiveEvent.GiftPanelEvent -> {
                giftPanelShown = event.showing
            }
            is LiveEvent.UpdatePrivateTipEvent -> {
                show = event.show
                bottomPanel?.setVerticalBtnBadge(show)
                gameBoxDialog?.setMoreDotVisible(show)
            }
            is LiveEvent.GameBoxDialogEvent -> {
                // Only type 0 with hidden false opens the box; every other combination is ignored.
                if (event.type == 0 && !event.hidden) {
                    showGameBox()
                }
            }
            is LiveEvent.OpenShareDialogEvent -> {
                shareTo()
            }
            is LiveEvent.VoiceLinkSuccessEvent -> {
                // While a voice link is active the setting and refresh buttons are hidden;
                // RTPStopEvent shows them again.
                bottomPanel?.setSettingVisible(false)
                bottomPanel?.setRefreshVisible(false)
            }
            is LiveEvent.RTPStopEvent -> {
                bottomPanel?.setSettingVisible(true)
                bottomPanel?.setRefreshVisible(true)
            }
            else -> {}
        }
    }

    private fun checkGiftTip() {
        // The anchor never sees these hints. For viewers the checks run in a fixed order: recharge
        // gift, past-due gift, then star note.
        if (!LiveRepository.get().isSelfAnchor()) {
            // Null until updateBottomPanel has looked it up, in which case nothing is queued.
            liveBubbleView ?: return
            checkRechargeGift()
            checkBagPastDue()
            checkGameBubbleTip()
        } else {
            liveBubbleView?.hideBubbles()
        }
    }

    private fun checkGameBubbleTip() {
        val star = ConfigService.getInstance().getBoolean("xxqStarCoinSwitch", true)
        val isRound = LiveRepository.get().roomType == RoomType.ROUND
        val show = LivePreference.getInstance().isStarNoteEnabled
        val showed = liveBubbleView?.let{
            it.hasBubbleOfType(BubbleType.STAR_NOTE)
        }.booleanOrFalse
        // All four conditions must hold. The preference is enabled, no star note is queued, the
        // config switch is on (it defaults to true when missing), and the room is not ROUND.
        if (show && !showed && star && !isRound) {
            liveBubbleView?.let {
                val bubbleEntity = BubbleEntity()
                bubbleEntity.anchorView = starAnchorView
                bubbleEntity.gravity = Gravity.END
                bubbleEntity.type = BubbleType.STAR_NOTE
                // Priority 7, against 9 for the gift bubbles built in buildGiftBubbleEntity.
                bubbleEntity.priority = 7
                bubbleEntity.offsetY = ResourceUtil.getDimensionPixelSize(R.dimen.qb_px_4).toFloat()
                bubbleEntity.icon = ResourceUtil.getDrawable(R.drawable.live_star_note_bubble_icon)
                it.enqueueBubble(bubbleEntity)
            }
        }
    }

    private fun checkRechargeGift() {
        val type = BubbleType.FIRST_RECHARGE_GIFT
        val showing = liveBubbleView?.hasBubbleOfType(type).booleanOrFalse
        val gift: FirstRechargeGiftConfig? = acquire(FirstRechargeGiftConfig::class.java)
        // Needs the config to still be present; bubbleTrace removes it once the bubble is acted
        // on, so it is not queued twice.
        if (!showing && gift != null) {
            val bubbleTip = ResourceUtil.getString(R.string.live_gift_put_bag)
            val bubbleEntity = buildGiftBubbleEntity(bubbleTip, gift.giftId, gift.tabId, type)
            liveBubbleView?.enqueueBubble(bubbleEntity)
        }
    }

    private fun checkBagPastDue() {
        val type = BubbleType.PAST_GIFT
        val showing = liveBubbleView?.hasBubbleOfType(type).booleanOrFalse
        val gift = acquire(BaseGiftConfig::class.java)
        // Same pattern as checkRechargeGift, but driven by BaseGiftConfig, which bubbleTrace
        // removes after reporting.
        if (gift != null && !showing) {
            val bubbleTip = ResourceUtil.getString(R.string.live_bag_gift_past_due)
            val bubbleEntity = buildGiftBubbleEntity(bubbleTip, gift.giftId, gift.tabId, type)
            liveBubbleView?.enqueueBubble(bubbleEntity)
        }
    }

    private fun buildGiftBubbleEntity(
        bubbleTip: String,
        bubbleGiftId: Int,
        bubbleTabId: Int,
        type: BubbleType
    ): BubbleEntity {
        val bubbleEntity = BubbleEntity()
        bubbleEntity.anchorView = bubbleAnchorView
        bubbleEntity.gravity = Gravity.CENTER
        bubbleEntity.description = bubbleTip
        bubbleEntity.backgroundColor = R.color.lux_c41
        bubbleEntity.type = type
        bubbleEntity.priority = 9
        // The gift id is carried in displayDuration and the tab id in bubbleWidth.
        // locationGiftPanelParameter reads both back; for example, giftId 15 and tabId 3 come back
        // as Pair(15, 3).
        bubbleEntity.displayDuration = bubbleGiftId
        bubbleEntity.bubbleWidth = bubbleTabId
        // Evaluated once at build time, so a bubble queued while the gift panel is open stays
        // disabled.
        bubbleEntity.enabled = !giftPanelShown
        bubbleEntity.offsetY = ResourceUtil.getDimensionPixelSize(R.dimen.qb_px_4).toFloat()
        return bubbleEntity
    }

    private fun onPanelChange(visible: Boolean) {
        val link: V_AudioLink? = acquire(V_AudioLink::class.java)
        // A missing link object counts as not linking, so the setting and refresh buttons stay
        // visible.
        val linking = link?.isLinking.booleanOrFalse
            bottomPanel?.setSettingVisible(!linking)
            bottomPanel?.setRefreshVisible(!linking)
        if (visible) {
            bottomPanel?.show()
        } else {
            bottomPanel?.hide()
        }
        // Posted after the panel has been shown or hidden, whatever its previous state.
        postEvent(LiveEvent.PanelChangeEvent(visible))
    }

    private fun updateBottomPanel(isVertical: Boolean) {
        // Lazy one-time setup: inflate the stub, look up the bubble view and both anchors, then
        // attach the listener. Later calls only refresh the layout.
        if (bottomPanel == null) {
            val viewStub = getView<ViewStub>(R.id.bottomViewStub)
            bottomPanel = viewStub?.inflate() as? BottomPanel
            liveBubbleView = getView(R.id.liveBottomBubble)
            bubbleAnchorView = getView(R.id.btnGift)
            starAnchorView = getView(R.id.btnFans)
            bottomPanel?.setBottomPanelListener(object : BottomPanelListener{
                override fun onCameraSwitch() {
                    // Posts ChatClickEvent and records a click with the anchor uid.
                    postEvent(LiveEvent.ChatClickEvent)
                    YppTracker.trackPage(
                        "ElementId-3H2FE9BH",
                        "PageId-H89A69BG",
                        "anchorId",
                        LiveRepository.get().anchorUid
                    )
                }

                override fun onShareUrlChange(hotWord: String) {
                    postEvent(LiveEvent.EncodeMsgEvent(null, hotWord))
                }

                override fun onGameClick() {
                    postEvent(LiveEvent.RefreshPlayEvent)
                }

                override fun onFinsClick() {
                    // bubbleTrace must run first, while the current bubble is still set;
                    // dismissing the star note then clears that bubble.
                    bubbleTrace()
                    liveBubbleView?.dismissStarNote()
                    showGameBox()
                    YppTracker.trackPage(
                        "ElementId-HFADBA6F",
                        "PageId-H89A69BG")
                }

                // Same steps as onFinsClick; only the tracked element and the room id extra
                // differ.
                override fun onMoreClick() {
                    bubbleTrace()
                    liveBubbleView?.dismissStarNote()
                    showGameBox()
                    YppTracker.trackPage(
                        "ElementId-H4DAG33B",
                        "PageId-H89A69BG",
                        mapOf("roomId" to LiveRepository.get().liveRoomId)
                    )
                }

                override fun onLikeClick() {
                    bubbleTrace()
                    // The order matters here. The report reads GiftUpdateBean before
                    // locationGiftPanelParameter may remove it, and the current bubble is read
                    // before dismissGiftBubble clears it.
                    checkReportOverDueGift()
                    val pair = locationGiftPanelParameter()
                    // A null pair, when there is no gift bubble and no GiftUpdateBean, opens the
                    // panel with gift and tab 0.
                    val giftId = pair?.first.intOrZero
                    val tabId = pair?.second.intOrZero
                    liveBubbleView?.dismissGiftBubble()
                    postEvent(LiveEvent.OpenGiftPanelEvent(0, giftId, tabId, 0, null))
                }

                override fun onBokeClick() {
                    postEvent(LiveEvent.LikeClickEvent)
                    YppTracker.trackPage(
                        "ElementId-22GF5B98",
                        "PageId-H89A69BG",
                        mapOf(
                            "anchorId" to LiveRepository.get().anchorUid,
                            "roomId" to LiveRepository.get().liveRoomId,
                            "liveRoomType" to LiveRepository.get().roomType?.type.orEmpty()
                        )
                    )
                }

                override fun onLinkClick() {
                    val fansUrl = ConfigService.getInstance().getString("liveFansGroupUrl", "")
                    // With no configured fans-group URL the click does nothing.
                    if (TextUtils.isEmpty(fansUrl)) {
                        return
                    }
                    val liveRoomId = LiveRepository.get().liveRoomId
                    val anchorUid: String
                    // In ROUND rooms the anchor comes from RoundMicInfo, and an absent uid stops
                    // the click with a toast. Other rooms use the repository's anchor.
                    if (LiveRepository.get().roomType == RoomType.ROUND) {
                        val roundMicInfo: RoundMicInfo? = acquire(RoundMicInfo::class.java)
                        val temp = roundMicInfo?.anchorUid
                        if (TextUtils.isEmpty(temp)) {
                            LuxToast.showIconToast("无主播直播，无法打开")
                            return
                        }
                        anchorUid = orEmptyString(temp)
                    } else {
                        anchorUid = LiveRepository.get().anchorUid
                    }
                    // For example, anchor 42 in room 7 appends
                    // ?anchorUid=42&liveRoomId=7&fansSource=join_fans_bottom to the configured
                    // URL.
                    val url = "$fansUrl?anchorUid=$anchorUid&liveRoomId=$liveRoomId&fansSource=join_fans_bottom"
                    RouterUtils.navigate(url)
                    LiveTraceUtil.trackFansState()
                }

                override fun onMicStateChanged(on: Boolean) {
                    // These four toggles just forward the new state as bus events, without
                    // changing anything locally.
                    postEvent(LiveEvent.SwitchDanmuEvent(on))
                }

                override fun onBeautyToggle(enable: Boolean) {
                    postEvent(LiveEvent.SwitchNobleBarrageEvent(enable))
                }

                override fun onMuteChanged(isMute: Boolean) {
                    postEvent(LiveEvent.SwitchEffectEvent(isMute))
                }

                override fun onFlashToggle(on: Boolean) {
                    postEvent(LiveEvent.SwitchNobleEntryMsg(on))
                }

                override fun onPanelDismiss() {
                    // Both the room and its live type must report living; otherwise only a toast
                    // is shown.
                    if (LiveRepository.get().isLiving() && LiveRepository.get().liveTypeEnum.isLiving()) {
                        YppTracker.trackPage(
                            "ElementId-ECHED8F4",
                            "PageId-H89A69BG")
                        LiveHelper.postEvent(LiveEvent.RTPPanelEvent(1))
                    } else {
                        LuxToast.showIconToast("主播休息中")
                    }
                }

            })
        }
        // Re-applied on every call, so orientation, anchor role and ROUND layout follow the latest
        // repository state.
        bottomPanel?.updatePanel(
            isVertical,
            LiveRepository.get().isSelfAnchor(),
            LiveRepository.get().roomType == RoomType.ROUND
        )
        val game: GamesList? = acquire(GamesList::class.java)
        game?.data?.let {
            bottomPanel?.setBtnText(it.svgaUrl)
        }
    }

    private fun locationGiftPanelParameter(): Pair<Int, Int>? {
        var giftId = 0
        var tabId = 0
        // A gift bubble on screen takes precedence. Otherwise the pending GiftUpdateBean is used
        // and also removed, so a second click finds neither and returns null.
        when (liveBubbleView?.currentBubble?.type) {
            BubbleType.FIRST_RECHARGE_GIFT, BubbleType.PAST_GIFT -> {
                giftId = liveBubbleView?.currentBubble?.displayDuration.intOrZero
                tabId = liveBubbleView?.currentBubble?.bubbleWidth.intOrZero
                return Pair(giftId, tabId)
            }

            else -> {
                acquire(GiftUpdateBean::class.java)?.let {
                    remove(GiftUpdateBean::class.java)
                    giftId = it.giftId
                    tabId = it.tabId
                    return Pair(giftId, tabId)
                }
            }
        }
        return null
    }

    private fun checkReportOverDueGift() {
        var report = false
        var giftId = 0
        acquire(GiftUpdateBean::class.java)?.let {
            // Stores the bean's active time and reports its gift, but leaves the bean in place for
            // locationGiftPanelParameter.
            LivePreference.getInstance().setGiftActiveTime(it.activeTime)
            report = true
            giftId = it.giftId
        }
        if (report) {
            reportOverDueGift(giftId)
        }
    }

    private fun bubbleTrace() {
        // Works on the bubble on screen and consumes its source, so the same hint is not queued
        // again.
        liveBubbleView?.currentBubble?.let {
            when (it.type) {
                BubbleType.PAST_GIFT -> {
                    val gift = Provider.INSTANCE.acquire(BaseGiftConfig::class.java)
                    if (gift != null) {
                        // The id reported is the one stored in the bubble's displayDuration, which
                        // is the gift id from buildGiftBubbleEntity.
                        reportOverDueGift(it.displayDuration.intOrZero)
                        remove(BaseGiftConfig::class.java)
                    } else {
                        // With the config already gone, nothing is reported or removed.
                        return
                    }
                }
                BubbleType.FIRST_RECHARGE_GIFT -> remove(FirstRechargeGiftConfig::class.java)
                BubbleType.STAR_NOTE -> LivePreference.getInstance().markStarNoteShown()
                else -> {}
            }
        }

    }

    private fun reportOverDueGift(giftId: Int) {
        val service = AccountService.getInstance()
        if (!service.isLogin) {
            return
        }
        // Requests the gift detail only for logged-in users; the result is not observed.
        LiveApi.getGiftDetailById(giftId).subscribe()
    }

    private fun shareTo() {
        val entity = LiveShareData(
            LiveRepository.get().shareUrl,
            LiveRepository.get().shareImage,
            LiveRepository.get().shareTitle,
            LiveRepository.get().shareDesc,
            LiveRepository.get().shareScheme,
            "live",
            "",
            LiveRepository.get().anchorUid,
            LiveRepository.get().liveRoomId
        )
        // Without a context the share data is built but never handed on.
        getContext()?.let {
            LiveModule.setShareData(it, entity)
        }
    }

    private val accountObserver: IObserver<AccountInfo> = object : IObserver<AccountInfo> {
        override fun onChanged(what: AccountInfo) {
            updateFirstRecharge(what)
        }

        private fun updateFirstRecharge(first: AccountInfo) {
            // Only a change in the first-recharge flag updates the dot; repeated values are
            // ignored.
            if (hasRecharged == first.isFirstRecharge) {
                return
            }
            hasRecharged = first.isFirstRecharge
            updateGiftDot()
        }
    }

    private fun updateGiftDot() {
        bottomPanel?.setRechargeDotVisible(checkHasRedDot())
    }

    private fun checkHasRedDot(): Boolean {
        // The dot shows if any of three holds: a newer gift exists, there is a first-recharge
        // state, or the user is logged out.
        return hasNewGift() || hasRecharged || !AccountService.getInstance().isLogin
    }

    private fun hasNewGift(): Boolean {
        val gift = acquire(GiftUpdateBean::class.java)
        gift?.let {
            val preference = LivePreference.getInstance()
            val last = preference.giftConfigVersion
            // For example, an active time of 200 against a stored version of 150 counts as new.
            // Each call that finds a newer gift also records a trace.
            if (it.activeTime > last) {
                LiveTraceUtil.trackCategoryRoom()
                return true
            }
        }
        return false
    }

    /**
     * 显示游戏面板
     */
    private fun showGameBox() {
        val audio = acquire(AVLink::class.java)
        val linking = audio?.isLinking.booleanOrFalse
        // Each call builds a fresh dialog, taking the current private-tip flag and the AV link
        // state at that moment.
        gameBoxDialog = GameBoxDialog.newInstance(show, linking)
        gameBoxDialog?.dismissCallback = {
            gameBoxDialog = null
        }
        gameBoxDialog?.clickListener = object : GameBoxDialog.OnClickListener{
            override fun onShare() {
                YppTracker.trackPage(
                    "ElementId-D4CA35EE",
                    "PageId-H89A69BG",
                    "anchorId",
                    LiveRepository.get().anchorUid
                )
                shareTo()
            }

            override fun onMessage() {
                postEvent(LiveEvent.PrivateDialogClickEvent(0, null))
            }

            override fun onDefinition() {
                hdDialog = HDDialog.newInstance()
                fragmentManager?.let{
                    hdDialog?.show(it)
                }
            }

            override fun onHelpCenter() {
                val url = ApiConfig.getBaseUrl() + "/xxq/help-center/index.html?sceneId=3"
                RouterUtils.navigate(url)
            }

            override fun onPlayWithInfo() {
                val info = acquire(NonContractPanelInfo::class.java)
                info?.fillUrl?.let {
                    RouterUtils.navigate(it)
                }
                val fill = acquire(NonContractPanelInfo::class.java)?.isFill
                // The tracked state is "2" when the info is filled and "1" otherwise, including
                // when there is no info.
                val state = if (fill.booleanOrFalse) "2" else "1"
                // The tracked "when" is "2" if any seat has gameState 2, and "1" otherwise,
                // including when there is no seat list.
                val first = when(acquire(SeatInfoList::class.java)?.list?.firstOrNull { it.gameState == 2 }) {
                    null -> "1"
                    else -> "2"
                }
                YppTracker.trackPage(
                    "ElementId-D5DCG484",
                    "PageId-H89A69BG",
                    HashMap<String, String>().apply {
                        put("when", first)
                        put("state", state)
                    }
                )
            }

            override fun onRefresh() {
                val info = acquire(NonContractMyInfo::class.java)
                // An occupied seat pushes the current info back through its observer; otherwise a
                // play refresh is requested.
                if (info?.isSeatOccupied().booleanOrFalse) {
                        observe(NonContractMyInfo::class.java)
                            .update(Setter { info })
                    } else {
                        postEvent(LiveEvent.RefreshPlayEvent)
                    }
            }

        }
        fragmentManager?.let { gameBoxDialog?.show(it) }
    }

    override fun onReceiveMsg(message: CRoomMessage) {
        when (message) {
            is CRoomGiftUpdateMessage -> giftUpdate(message)
            is CRoomFansJoinMessage -> fansClubJoined()
            else -> {}
        }
    }

    private fun fansClubJoined() {
        // Panel views are only touched on the UI thread.
        runOnUiThread {
            bottomPanel?.setFansState(true)
        }
    }

    private fun giftUpdate(giftUpdateMsg: CRoomGiftUpdateMessage) {
        runOnUiThread {
            val gift = GiftUpdateBean(
                giftUpdateMsg.giftId,
                giftUpdateMsg.tabId,
                giftUpdateMsg.activeTime,
                giftUpdateMsg.issueDepict
            )
            // Provided before updateGiftDot, so hasNewGift can compare this bean's active time
            // against the stored version.
            provide(gift)
            updateGiftDot()
        }
    }
}
