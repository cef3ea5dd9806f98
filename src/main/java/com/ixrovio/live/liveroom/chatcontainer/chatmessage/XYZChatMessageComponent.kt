/*
 * Shows the live room chat list, which is inflated on demand from a ViewStub, and feeds it message
 * batches from IMMessageManager, which this component observes from onCreate until onDestroy. Room
 * lifecycle callbacks and LiveEvents lead to requestLayout. It caches the parent height in
 * rootHeight, then sizes and anchors the chat view with the video or audio routine, chosen by the
 * repository's live type. Each routine also fills an EffectRectChangeEvent with top margins for
 * enter, noble and reward effects and posts it. Clicks in the list become events, navigation and
 * tracker calls, and the operation dialog's actions become further events.
 */
package com.ixrovio.live.liveroom.chatcontainer.chatmessage

import android.text.TextUtils
import android.util.ArrayMap
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import androidx.constraintlayout.widget.ConstraintLayout
import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.baselive.base.BaseComponent
import com.ixrovio.baselive.base.Provider
import com.ixrovio.baselive.constant.LiveType
import com.ixrovio.baselive.constant.RefreshType
import com.ixrovio.baselive.constant.RoomType
import com.ixrovio.baselive.constant.WhereType
import com.ixrovio.baselive.extension.floatOrZero
import com.ixrovio.baselive.extension.select
import com.ixrovio.baselive.im.msg.CRoomMessage
import com.ixrovio.baselive.im.msg.GiftCollectMessage
import com.ixrovio.baselive.livebus.LiveEvent
import com.ixrovio.live.R
import com.ixrovio.live.liveroom.chatcontainer.IMMessageManager
import com.ixrovio.live.liveroom.chatcontainer.sendmessage.ChatOperateDialog
import com.ixrovio.live.liveroom.chatcontainer.sendmessage.ChatOperateListener
import com.ixrovio.live.liveroom.common.LiveRepository
import com.ixrovio.live.liveroom.common.data.api.LiveApi
import com.ixrovio.live.liveroom.common.data.bean.AccountInfo
import com.ixrovio.live.liveroom.common.entity.AVLink
import com.ixrovio.live.liveroom.common.entity.GameStatus
import com.ixrovio.live.liveroom.common.entity.NoContractViewPanel
import com.ixrovio.live.liveroom.common.router.RouterUtils
import com.ixrovio.live.liveroom.giftcontainer.gift.LiveTraceUtil
import com.mivomex.common.util.DeviceInfo
import com.mivomex.common.util.ResourceUtil
import com.velvatra.accountservice.AccountService
import com.velvatra.android.keyboard.util.KeyboardUtil
import com.velvatra.lux.utils.LuxScreenUtil
import com.velvatra.tracker.YppTracker
import com.velvatra.util.base.ScreenUtil
import com.velvatra.util.log.LogUtil

class XYZChatMessageComponent : BaseComponent(), IMMessageManager.IMMessageObserver {

    /** 根布局高度 */
    private var rootHeight = 0

    /** 当前直播类型 */
    private var liveType: LiveType? = null

    /** 消息布局 */
    private var messageView: XYZChatView? = null

    override fun onCreate() {
        AppMethodBeat.i(33119)
        super.onCreate()
        // Undone by setObserver(null) in onDestroy; while registered, onMessageComing may be
        // called and will inflate the chat view on first use.
        IMMessageManager.setObserver(this)
        AppMethodBeat.o(33119)
    }

    /**
     * 重置直播间前回调
     */
    override fun onRoomReset(type: WhereType) {
        AppMethodBeat.i(33120)
        // Uses the field, not getMessageView, so a list that was never inflated is not inflated
        // just to be cleared.
        messageView?.clearMessages()
        AppMethodBeat.o(33120)
    }

    /**
     * 进入直播间前回调
     */
    override fun onRoomEnter(type: WhereType) {
        AppMethodBeat.i(33121)
        AppMethodBeat.o(33121)
    }

    /**
     * 每种场景下回调
     */
    override fun onRoomRefresh(type: RefreshType, roomType: RoomType, liveType: LiveType) {
        AppMethodBeat.i(33122)
        when (type) {
            RefreshType.INIT -> {     // 初始化直播间
                // Posted so it runs on a later pass of the view's queue; requestLayout does
                // nothing while the view is null or detached from the window.
                getMessageView()?.post { requestLayout() }
            }
            RefreshType.SWITCH, RefreshType.TURN -> {
                requestLayout()
                // this.liveType still holds the previous room's type here. It is null on the first
                // refresh after onRoomExit, so nothing is cleared then. The test passes only when
                // the isVideo flag differs, for example video before and audio now.
                this.liveType?.let {
                    // 音频和视频切换时清空消息
                    if ((it.isVideo && !liveType.isVideo) || (!it.isVideo && liveType.isVideo)) {
                        // The view, the manager's queues and the welcome/notice messages are reset
                        // together, so the new mode's list starts with only the resent welcome and
                        // notice.
                        messageView?.clearMessages()
                        IMMessageManager.clearQueues()
                        IMMessageManager.sendWelcomeAndNotice()
                    }
                }
            }
            RefreshType.RESTORE -> {
                // Replayed messages reach the list through onMessageComing, like live ones.
                IMMessageManager.replayRecentMessages()
            }
            RefreshType.CLOSE -> {
                requestLayout()
            }
            else -> {
            }
        }
        // Assigned after the when so that the SWITCH/TURN branch compares against the previous
        // type.
        this.liveType = liveType
        AppMethodBeat.o(33122)
    }

    /**
     * 退出直播间前回调
     */
    override fun onRoomExit(type: WhereType) {
        AppMethodBeat.i(33123)
        this.liveType = null
        AppMethodBeat.o(33123)
    }

    /**
     * 屏幕旋转回调
     */
    override fun onChangeOrientation(isVertical: Boolean) {
        AppMethodBeat.i(33124)
        // getMessageView may inflate the list here. The visibility change is posted, so it happens
        // after the current frame's work.
        getMessageView()?.let { view ->
            view.post {
                if (isVertical) {
                    view.visibility = View.VISIBLE
                    // Scrolling again after the list becomes visible keeps the newest message in
                    // view.
                    view.scrollToBottom()
                } else {
                    view.visibility = View.GONE
                }
            }
        }
        AppMethodBeat.o(33124)
    }

    /**
     * BaseComponent提供的生命周期
     */
    override fun onDestroy() {
        AppMethodBeat.i(33125)
        super.onDestroy()
        IMMessageManager.setObserver(null)
        messageView = null
        liveType = null
        // Zero forces requestLayout to measure the parent again the next time a view is attached.
        rootHeight = 0
        AppMethodBeat.o(33125)
    }

    /**
     * BaseComponent提供的接收Event回调
     */
    override fun onReceiveEvent(event: LiveEvent) {
        AppMethodBeat.i(33126)
        if (event is LiveEvent.PreLiveEnterEvent) {        // 开播预览页进入直播页
            requestLayout()
        } else if (event is LiveEvent.KeyboardEvent) {     // 软键盘显示或隐藏事件
            // With the keyboard showing, a bottom-pinned list moves up by the keyboard height plus
            // 16dp. For example, a 600px keyboard at density 3 gives -(48 + 600) = -648f. A hidden
            // keyboard always gives 0f.
            val translationY = if (!event.visible) {
                0f
            } else {
                val messageView = getMessageView()
                // Only the layouts that leave topToTop at -1, which are the gobang-spectator and
                // portrait-living branches of requestLayoutForVideo, are pinned to the bottom.
                // Those are lifted by the keyboard height plus 16dp. Every other layout sets topToTop to
                // 0 and stays in place.
                if (messageView != null && (messageView.layoutParams as ConstraintLayout.LayoutParams).topToTop == -1) {
                    -(LuxScreenUtil.dp2px(16f) + KeyboardUtil.getKeyboardHeight(context)).toFloat()
                } else {
                    0f
                }
            }
            getMessageView()?.translationY = translationY
            // Posted for the hidden case too, so that listeners receive the reset to 0f.
            postEvent(LiveEvent.ChatTranslationYChangeEvent(translationY))
        } else if (event is LiveEvent.RequestLayoutEvent) {     // 重新布局
            // Uses the field, so the request is ignored until the list has been inflated.
            messageView?.post { requestLayout() }
        }
        AppMethodBeat.o(33126)
    }

    /**
     * IMMessageManager的接口回调
     */
    override fun onMessageComing(data: Pair<Long, List<CRoomMessage>>) {
        AppMethodBeat.i(33127)
        // toMutableList hands the view a new list, while the Long in first passes through
        // unchanged.
        getMessageView()?.updateMessages(Pair(data.first, data.second.toMutableList()))
        AppMethodBeat.o(33127)
    }

    override fun onReceiveMsg(message: CRoomMessage) {
        AppMethodBeat.i(33128)
        // The two checks below are independent. A message with trickType 60 that arrives while the
        // repository is not initialized is tracked twice.
        if (message is GiftCollectMessage) {
            if (!LiveRepository.getInstance().isInitialized()) {
                // To see the gifts collect
                val paramsMap = ArrayMap<String, String>()
                paramsMap["anchorId"] = message.anchorUid
                // A boxDiamond of 0 maps to "0" and every other value maps to "1".
                paramsMap["diamondType"] = if (message.boxDiamond == 0) "0" else "1"
                YppTracker.trackPage("ElementId-DA7A4956", "PageId-H89A69BG", paramsMap)
            }
            if (message.trickType == 60){
                // To see the config gifts collect
                val giftCollectMap: MutableMap<String, String> = ArrayMap(1)
                val giftId = message.giftId
                // A null giftId is sent as an empty string.
                giftCollectMap["gift_id"] = giftId ?: ""
                YppTracker.trackPage(
                    "ElementId-898568FF",
                    "PageId-H89A69BG",
                    giftCollectMap
                )
            }
        }
        AppMethodBeat.o(33128)
    }

    /**
     * 懒加载聊天列表
     */
    private fun getMessageView(): XYZChatView? {
        AppMethodBeat.i(33129)
        // The inflated view is cached in messageView, so the stub is inflated only while the field
        // is null.
        if (messageView == null) {
            // If no stub is found, messageView stays null and the method returns null, which is
            // why every caller uses safe calls.
            val viewStub = getView(R.id.chatViewStub) as ViewStub?
            messageView = viewStub?.inflate() as XYZChatView?
            messageView?.initListeners({
                // The click is posted first. The tracker call then uses a different element and
                // page depending on whether the repository is initialized.
                postEvent(LiveEvent.UserClickEvent(it))
                if (LiveRepository.getInstance().isInitialized()) {
                    // To see user profile
                    YppTracker.trackPage("ElementId-56FH2467", "PageId-4D5DFHCC", null)
                } else {
                    // To see user profile
                    YppTracker.trackPage("ElementId-7GF75779", "PageId-H89A69BG", "anchorId", LiveRepository.getInstance().anchorUid)
                }
            }, { eventCode, data ->
                when (eventCode) {
                    -10001 -> {     // 保护我的牙齿
                        // Any payload that is not an Int does nothing. The pickTooth result is
                        // ignored, and the state message is posted straight away. With data 3, the
                        // text starts with "3".
                        if (data is Int) {
                            LiveApi.pickTooth(LiveRepository.getInstance().liveRoomId, data).subscribe()
                            postEvent(LiveEvent.MsgSendStateEvent(true, "${data}号是安全牙齿"))
                            YppTracker.trackPage("ElementId-A5B8AEFE", "PageId-H89A69BG", null)
                        }
                    }
                    10242 -> {
                        postEvent(LiveEvent.BokePetEvent(24, 0))
                    }
                    10270, 11495, 11498, 11523 -> {      // 跳转H5
                        // Navigation needs a String payload. The trace calls below run even when
                        // the payload is not a String: 10270 and 11498 send different first
                        // arguments, and 11495 and 11523 trace nothing.
                        if (data is String) {
                            RouterUtils.navigate(data)
                        }
                        if (eventCode == 10270) {
                            LiveTraceUtil.trackGameClick(4, 0)
                        }
                        else if (eventCode == 11498) {
                            LiveTraceUtil.trackGameClick(3, 0)
                        }
                    }
                    11300 -> {        // 点击Scheme
                        // Only a GiftCollectMessage with a non-null scheme gets past this point.
                        if (data is GiftCollectMessage) {
                            data.scheme?.let {
                                var schemeUrl = it.toString()

                                // The separator depends on whether a query already exists. For
                                // example, "page?id=7" becomes "page?id=7&source=2" and "page"
                                // becomes "page?source=2". Other trick types keep the URL
                                // unchanged.
                                if (60 == data.trickType) {
                                    // click to jump
                                    schemeUrl = if (schemeUrl.contains("?"))
                                        "$schemeUrl&source=2"
                                    else
                                        "$schemeUrl?source=2"
                                    val paramsMap: MutableMap<String,String> = ArrayMap()
                                    paramsMap["gift_id"] = data.giftId ?: ""
                                    YppTracker.trackPage("ElementId-D7464686","PageId-H89A69BG", paramsMap)

                                }else if (5 == data.trickType){
                                    val paramsMap: MutableMap<String,String> = ArrayMap()
                                    paramsMap["anchorId"] = data.anchorUid ?: ""
                                    paramsMap["diamondType"] = (data.boxDiamond == 0).select("0","1")
                                    YppTracker.trackPage("ElementId-2GE98F64","PageId-H89A69BG", paramsMap)
                                }
                                // An empty scheme string leads to no navigation, although the
                                // tracking above has already run.
                                if (schemeUrl.isNotEmpty()) {
                                    RouterUtils.navigate(schemeUrl)
                                }
                            }

                        }
                    }
                    11469 -> {
                        postEvent(LiveEvent.BokePetEvent(21, 0))
                    }
                    11470 -> {
                        postEvent(LiveEvent.BokePetEvent(22, 0))
                    }
                    11471 -> {
                        postEvent(LiveEvent.BokePetEvent(23, 0))
                    }
                    11475 -> {     // 贵族等级
                        (data as? Int)?.let {
                            RouterUtils.openNobleLevel(it)
                        }
                        // Falls back to "0" when the AccountInfo, its noble or its level is null.
                        val level = Provider.INSTANCE.acquire(AccountInfo::class.java)?.noble?.level?.toString() ?: "0"
                        YppTracker.trackPage("ElementId-AGDE88G3","PageId-H89A69BG", "nobelLevel", level)
                    }
                }
            }) {
                showOperateDialog(it)
                // 点击操作栏弹出
                val pageId = if (LiveRepository.getInstance().isInitialized()) "PageId-4D5DFHCC" else "PageId-H89A69BG"
                // Maps the category to the reported room type. For example, 77 gives "1" and 3
                // gives "2", while 0 and every unlisted category, such as 9, give "0".
                val liveRoomType = when(LiveRepository.getInstance().getCategoryId()){
                    0 -> "0"
                    77 -> "1"
                    3 -> "2"
                    4 -> "3"
                    5 -> "4"
                    else -> "0"
                }
                val paramsMap: Map<String,String> = mapOf(
                    Pair("anchorId",LiveRepository.getInstance().anchorUid),
                    Pair("liveRoomType",liveRoomType)
                )
                YppTracker.trackPage("ElementId-F74CBBBB",pageId, paramsMap)
                // The lambda yields true once the dialog has been shown and the event tracked.
                true
            }
            // Runs right after inflation, but has effect only if the view is already attached.
            // Otherwise later posted or event-driven calls lay it out.
            requestLayout()
        }
        AppMethodBeat.o(33129)
        return messageView
    }

    /**
     * 重新布局聊天列表
     */
    private fun requestLayout() {
        AppMethodBeat.i(33130)
        // The check also guarantees the two layout routines a non-null messageView, which their
        // unchecked LayoutParams casts depend on.
        if (messageView != null && messageView!!.isAttachedToWindow) {
            if (rootHeight <= 0) {
                // Measured only while the cached value is not positive. Once a positive height is
                // stored, later parent resizes are not picked up until onDestroy resets the value.
                rootHeight = (messageView?.parent as ViewGroup).height
            }
            // When the height is still zero, getSureHeight falls back to the screen height.
            if (rootHeight <= 0) {
                LogUtil.e("[LiveRoom][MessagesLayout] rootHeight : $rootHeight")
            }
            // The routine is chosen from the repository's liveTypeEnum, not from the liveType
            // field.
            if (LiveRepository.getInstance().liveTypeEnum.isVideo) {
                requestLayoutForVideo()
            } else {
                requestLayoutForAudio()
            }
            messageView?.requestLayout()
        }
        AppMethodBeat.o(33130)
    }

    /**
     * 布局视频推流底部元素
     */
    private fun requestLayoutForVideo() {
        AppMethodBeat.i(33131)
        // Preconditions: requestLayout has confirmed messageView is non-null, and its params must
        // be ConstraintLayout params.
        val layoutParams = messageView?.layoutParams as ConstraintLayout.LayoutParams
        val height: Int          // 聊天列表高度
        val topMargin: Int       // 聊天列表顶部间距
        val bottomMargin: Int    // 聊天列表底部间距
        var topAnchor = -1       // 写入LayoutParams.z的约束
        var bottomAnchor = 0     // 写入LayoutParams.C的约束
        val effectEvent = LiveEvent.EffectRectChangeEvent()

        // This branch runs when a game is in progress and the current user is not playing. The
        // list keeps topAnchor -1 and bottomAnchor 0, so it is bottom-pinned 60dp above the root.
        // Its height is 250dp on full-screen-ratio devices and 170dp otherwise.
        if (acquire(GameStatus::class.java)?.isGobanging == true && acquire(GameStatus::class.java)?.iAmPlaying != true) {
            height = LuxScreenUtil.dp2px(if (DeviceInfo.isFullScreenRatio(context!!)) 250f else 170f)
            bottomMargin = LuxScreenUtil.dp2px(60f)
            // Example: a 2000px screen at density 3 with a 75px status bar gives 600 + 120 + 75 =
            // 795, and effectTopMargin is then 795 + 372 = 1167.
            val mediaBottom = (ScreenUtil.getScreenHeight() * 0.3 + ScreenUtil.dp2px(40f) + ScreenUtil.getStatusBarHeight(context)).toInt()
            val effectTopMargin = mediaBottom + ScreenUtil.dp2px(124f)

            if (LiveRepository.getInstance().isLandscape()) {
                effectEvent.enterEffectTopMargin = effectTopMargin
                effectEvent.nobleEffectTopMargin = effectTopMargin + ScreenUtil.dp2px(56f)
                effectEvent.rewardEffectTopMargin = (effectTopMargin - ScreenUtil.dp2px(56f) -
                        ResourceUtil.getDimensionPixelSize(R.dimen.qb_px_100))
            } else {
                effectEvent.enterEffectTopMargin = effectTopMargin + ScreenUtil.dp2px(150f)
                effectEvent.nobleEffectTopMargin = effectTopMargin + ScreenUtil.dp2px(150f) +
                        ScreenUtil.dp2px(56f)
                effectEvent.rewardEffectTopMargin = effectTopMargin + ScreenUtil.dp2px(61f)
            }
            topMargin = 0
        } else if (acquire(AVLink::class.java)?.isLinking == true) {
            // 连麦场景
            val topBarHeight = when (acquire(AVLink::class.java)?.gameCode) {
                "TOPIC" -> 40f
                "PK" -> 44f
                else -> 0f
            }
            // topBarTop is 40dp for TOPIC, 44dp for PK and 0 otherwise. Multiplying before
            // dividing keeps the 3/4 exact, for example 1080 * 3 / 4 = 810.
            val topBarTop = LuxScreenUtil.dp2px(topBarHeight)
            val mediaBottom = ScreenUtil.getScreenWidth() * 3 / 4 + LuxScreenUtil.dp2px(86f)

            // The list fills the space from the bottom of the media to 60dp above the root.
            // Example at density 3, 1080px wide, root 2340px, PK: mediaBottom is 810 + 258 = 1068,
            // so height is 2340 - 1068 - 132 - 180 = 960 and topMargin is 1200.
            height = getSureHeight() - mediaBottom - topBarTop - LuxScreenUtil.dp2px(60f)
            topMargin = mediaBottom + topBarTop

            effectEvent.enterEffectTopMargin = topMargin
            effectEvent.nobleEffectTopMargin = topMargin + ResourceUtil.getDimensionPixelSize(R.dimen.qb_px_60)
            // The reward margin also subtracts the link content height for the current gameCode.
            effectEvent.rewardEffectTopMargin = topMargin - ResourceUtil.getDimensionPixelSize(
                R.dimen.qb_px_100) -
                    getLinkContentHeight(true)

            bottomMargin = LuxScreenUtil.dp2px(60f)
            // Top-anchored, so the keyboard handler leaves this layout in place.
            topAnchor = 0
            bottomAnchor = -1
        } else if (!LiveRepository.getInstance().isLandscape() &&
                LiveRepository.getInstance().isLiving() &&
                acquire(GameStatus::class.java)?.isAnyExited() != true) {
            // Portrait and living, with no GameStatus reporting isAnyExited as true; a missing
            // GameStatus also qualifies. The list is bottom-pinned like the gobang case.
            height = LuxScreenUtil.dp2px(if (DeviceInfo.isFullScreenRatio(context!!)) 250f else 170f)
            bottomMargin = LuxScreenUtil.dp2px(60f)
            // This is the list's top edge. For example, 2340 - 750 - 180 = 1410 for a full-screen
            // device at density 3.
            val effectTopMargin = getSureHeight() - height - bottomMargin

            effectEvent.enterEffectTopMargin = effectTopMargin - LuxScreenUtil.dp2px(10f)
            effectEvent.nobleEffectTopMargin = effectTopMargin - LuxScreenUtil.dp2px(10f) +
                    ResourceUtil.getDimensionPixelSize(R.dimen.qb_px_60)
            effectEvent.rewardEffectTopMargin = effectTopMargin - LuxScreenUtil.dp2px(124f)
            topMargin = 0
        } else {
            // 普通直播场景
            val panel = acquire(NoContractViewPanel::class.java)
            val hide = panel?.visible == true
            // Gives zero when the panel or its height is missing.
            val topBarHeight = floatOrZero(panel?.panelHeight)

            // For example, 1080 * 9 / 16 truncates 607.5 to 607, and adding 258 (86dp at density
            // 3) gives 865.
            val mediaBottom = LuxScreenUtil.getScreenWidth() * 9 / 16 + LuxScreenUtil.dp2px(86f)
            // The visibility flag chooses between the panel height and 40dp as the top bar offset.
            // The margins below use the same flag to choose between their offsets.
            val topBarTop = LuxScreenUtil.dp2px(hide.select(topBarHeight, 40f))

            height = getSureHeight() - mediaBottom - topBarTop - LuxScreenUtil.dp2px(60f)
            topMargin = mediaBottom + topBarTop

            effectEvent.enterEffectTopMargin = topMargin - LuxScreenUtil.dp2px(hide.select(0f, 14f))
            effectEvent.nobleEffectTopMargin = topMargin - LuxScreenUtil.dp2px(hide.select(0f, 14f)) +
                    ResourceUtil.getDimensionPixelSize(R.dimen.qb_px_60)
            effectEvent.rewardEffectTopMargin = topMargin - hide.select(
                ResourceUtil.getDimensionPixelSize(R.dimen.qb_px_100) + LuxScreenUtil.dp2px(topBarHeight),
                LuxScreenUtil.dp2px(124f)
            )
            bottomMargin = LuxScreenUtil.dp2px(60f)
            topAnchor = 0
            bottomAnchor = -1
        }

        // In every video branch the list ends 60dp above the root's bottom, either through
        // bottomMargin or through height = sureHeight - topMargin - 60dp.
        layoutParams.height = height
        layoutParams.topMargin = topMargin
        layoutParams.bottomMargin = bottomMargin
        // topToTop and bottomToBottom are always written as a pair. A topToTop of -1 with bottomToBottom of 0 is the bottom-pinned state
        // that uses bottomMargin, and the keyboard handler tests exactly that topToTop value.
        layoutParams.topToTop = topAnchor
        layoutParams.bottomToBottom = bottomAnchor
        // Reassigning the params applies the new size and anchors. The effect event is posted only
        // after that.
        messageView?.layoutParams = layoutParams
        postEvent(effectEvent)
        AppMethodBeat.o(33131)
    }

    /**
     * Gives the extra height of the link content for the current gameCode. TOPIC picks 64dp or
     * 54dp by isVideo, and every code gets 3dp added. SHARK divides before multiplying, so a
     * 1080px width gives 72 * 2 = 144, plus 9 at density 3 = 153.
     */
    private fun getLinkContentHeight(isVideo: Boolean): Int {
        AppMethodBeat.i(33132)
        val height = when (acquire(AVLink::class.java)?.gameCode) {
            "PK" -> LuxScreenUtil.dp2px(84f)
            "SHARK" -> LuxScreenUtil.getScreenWidth() / 15 * 2
            "TOPIC" -> LuxScreenUtil.dp2px(isVideo.select(64f, 54f))
            else -> 0
        } + LuxScreenUtil.dp2px(3f)
        AppMethodBeat.o(33132)
        return height
    }

    /**
     * 布局音频推流底部元素
     */
    private fun requestLayoutForAudio() {
        // Every branch here is top-anchored with no bottom margin, so the keyboard handler never
        // lifts an audio layout. In each branch, height = sureHeight - topMargin - 60dp, so the
        // list ends 60dp above the root.
        AppMethodBeat.i(33133)
        val layoutParams = messageView?.layoutParams as ConstraintLayout.LayoutParams
        val effectTopMargin: Int // 聊天列表顶部间距
        val height: Int          // 聊天列表高度
        val effectEvent = LiveEvent.EffectRectChangeEvent()
        val isRound = LiveRepository.getInstance().roomType == RoomType.ROUND

        if (acquire(GameStatus::class.java)?.isGobanging == true && acquire(GameStatus::class.java)?.iAmPlaying != true) {
            // The top margin is 88dp or 80dp depending on whether the room is ROUND. The effect
            // margins use the same screen-height formula as the gobang case in the video routine.
            val topMargin = LuxScreenUtil.dp2px(isRound.select(88f, 80f))
            effectTopMargin = topMargin
            height = getSureHeight() - topMargin - LuxScreenUtil.dp2px(60f)
            val effectTop = (ScreenUtil.getScreenHeight() * 0.3 + ScreenUtil.dp2px(40f) + ScreenUtil.getStatusBarHeight(context)).toInt() + ScreenUtil.dp2px(124f)
            effectEvent.enterEffectTopMargin = effectTop
            effectEvent.nobleEffectTopMargin = effectTop + ScreenUtil.dp2px(56f)
            effectEvent.rewardEffectTopMargin = effectTop - ScreenUtil.dp2px(56f) -
                    ResourceUtil.getDimensionPixelSize(R.dimen.qb_px_100)
        } else if (acquire(AVLink::class.java)?.isLinking == true) {
            // 连麦场景
            val height2 = when (acquire(AVLink::class.java)?.gameCode) {
                "TOPIC" -> 200f
                "SHARK" -> 230f
                "PK" -> 244f
                else -> 200f
            }
            // For example, PK at density 3 gives 732 + 240 = 972, and a 2340px root then leaves a
            // height of 2340 - 972 - 180 = 1188.
            effectTopMargin = LuxScreenUtil.dp2px(height2) + LuxScreenUtil.dp2px(80f)
            height = getSureHeight() - effectTopMargin - LuxScreenUtil.dp2px(60f)
            effectEvent.enterEffectTopMargin = effectTopMargin
            effectEvent.nobleEffectTopMargin = effectTopMargin + ResourceUtil.getDimensionPixelSize(R.dimen.qb_px_60)
            effectEvent.rewardEffectTopMargin = effectTopMargin - ResourceUtil.getDimensionPixelSize(
                R.dimen.qb_px_100) -
                    getLinkContentHeight(false)
        } else if (acquire(GameStatus::class.java)?.isAnyExited() == true) {
            // For example, a width of 1080 at density 3 gives 607 + 240 = 847. The top margin is
            // then 952 and the height is 2340 - 847 - 105 - 180 = 1208.
            val mediaBottom = ScreenUtil.getScreenWidth() * 9 / 16 + LuxScreenUtil.dp2px(80f)
            height = getSureHeight() - mediaBottom - LuxScreenUtil.dp2px(35f) - LuxScreenUtil.dp2px(60f)
            effectTopMargin = mediaBottom + LuxScreenUtil.dp2px(35f)

            effectEvent.enterEffectTopMargin = effectTopMargin - LuxScreenUtil.dp2px(14f)
            effectEvent.nobleEffectTopMargin = effectTopMargin - LuxScreenUtil.dp2px(14f) +
                    ResourceUtil.getDimensionPixelSize(R.dimen.qb_px_60)
            effectEvent.rewardEffectTopMargin = effectTopMargin - LuxScreenUtil.dp2px(124f)
        } else {
            // 普通直播场景
            effectTopMargin = LuxScreenUtil.dp2px(isRound.select(88f, 80f))
            height = getSureHeight() - effectTopMargin - LuxScreenUtil.dp2px(60f)
            effectEvent.enterEffectTopMargin = LuxScreenUtil.dp2px(172f) + effectTopMargin
            effectEvent.nobleEffectTopMargin = LuxScreenUtil.dp2px(232f) + effectTopMargin
            effectEvent.rewardEffectTopMargin = LuxScreenUtil.dp2px(78f) + effectTopMargin
            // Of all the branches in both routines, only this one sets effectRewardTop.
            effectEvent.effectRewardTop = true
        }

        layoutParams.height = height
        layoutParams.topMargin = effectTopMargin
        layoutParams.topToTop = 0
        layoutParams.bottomMargin = 0
        layoutParams.bottomToBottom = -1
        messageView?.layoutParams = layoutParams
        postEvent(effectEvent)
        AppMethodBeat.o(33133)
    }

    /**
     * 获取确定的根布局高度
     */
    private fun getSureHeight(): Int {
        AppMethodBeat.i(33134)
        // Uses the screen height whenever the parent height could not be measured.
        val sureHeight = if (rootHeight <= 0) ScreenUtil.getScreenHeight() else rootHeight
        AppMethodBeat.o(33134)
        return sureHeight
    }

    /**
     * 长按消息弹出操作栏
     */
    private fun showOperateDialog(message: CRoomMessage) {
        AppMethodBeat.i(33135)
        // The listener below turns each dialog action into a LiveEvent that other components
        // handle.
        val dialog = ChatOperateDialog.fromMessage(message)
        dialog.setListener(object : ChatOperateListener {
            override fun onAtUser(username: String) {                     //@
                // The trailing space follows the mention.
                postEvent(LiveEvent.AtUserClickEvent("@$username "))
            }

            override fun onReply(username: String, content: String) {     //回复
                postEvent(LiveEvent.ReplyClickEvent("回复$username", "$username：$content"))
            }

            override fun onRepeat(content: String) {                      //复述
                val instance = AccountService.getInstance()
                // A user who is not logged in only triggers an account refresh, and nothing is
                // posted.
                if (!instance.isLogin) {
                    AccountService.getInstance().refresh()
                    return
                }
                // Empty content is dropped, so no empty repeat event is posted.
                if (!TextUtils.isEmpty(content)) {
                    postEvent(LiveEvent.EncodeMsgEvent(content = content, repeat = true))
                }
            }
        })
        // The dialog is not shown when no fragment manager is available.
        fragmentManager?.let { dialog.show(it) }
        AppMethodBeat.o(33135)
    }
}
