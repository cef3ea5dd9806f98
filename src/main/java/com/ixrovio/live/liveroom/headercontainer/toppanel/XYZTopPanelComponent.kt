/*
 * Runs the live-room top panel. It inflates the panel lazily from a ViewStub, fills it with anchor
 * details, the stream definition label and online-user data, and then updates it from room
 * lifecycle callbacks, IM messages, bus events and SEI voice data. An INIT or RESTORE refresh
 * registers the online listener with OnlineRefreshImpl and starts it before building the panel.
 * Room exit and destroy both reset the anchor animation and OnlineRefreshImpl, and destroy also
 * unregisters the listener. In round rooms, the RoundMicInfo fetched through acquire drives the
 * shuffling panel and the follow handling for the mic anchor, while panel clicks become posted
 * LiveEvents, router navigation or tracking calls.
 */
package com.ixrovio.live.liveroom.headercontainer.toppanel

import android.content.res.Configuration
import android.text.TextUtils
import android.view.ViewStub
import com.ixrovio.baselive.base.BaseComponent
import com.ixrovio.baselive.constant.LiveType
import com.ixrovio.baselive.constant.RefreshType
import com.ixrovio.baselive.constant.RoomType
import com.ixrovio.baselive.constant.WhereType
import com.ixrovio.baselive.extension.orEmptyString
import com.ixrovio.baselive.extension.runOnUiThread
import com.ixrovio.baselive.im.core.IMSdk
import com.ixrovio.baselive.im.msg.CRoomFansJoinMessage
import com.ixrovio.baselive.im.msg.CRoomMessage
import com.ixrovio.baselive.livebus.LiveEvent
import com.ixrovio.baselive.sei.SEIData
import com.ixrovio.live.R
import com.ixrovio.live.liveroom.common.LiveRepository
import com.ixrovio.live.liveroom.common.data.bean.RoundMicInfo
import com.ixrovio.live.liveroom.common.entity.V_AudioLink
import com.ixrovio.live.liveroom.common.router.RouterUtils
import com.ixrovio.live.liveroom.headercontainer.toppanel.online.OnlineMemberListDialog
import com.ixrovio.live.liveroom.headercontainer.toppanel.online.OnlineRefreshImpl
import com.mivomex.common.util.ResourceUtil
import com.mivomex.common.view.BaseDialogFragment
import com.velvatra.configservice.ConfigService
import com.velvatra.lux.widget.toast.LuxToast
import com.velvatra.tracker.YppTracker
import com.velvatra.util.app.AppLifecycleManager

class XYZTopPanelComponent : BaseComponent() {
    /**
     * Stays null until updateTopPanel inflates it and is cleared in onDestroy, so every panel call
     * goes through ?. and does nothing while the panel does not exist.
     */
    private var topPanel: TopPanel? = null

    /**
     * Kept in a field so that addListener and removeListener get the same function instance. A new
     * lambda at removal time would be a different object. The lambda forwards the user list, the
     * count and the mode straight to the panel.
     */
    private val onlineRefreshListener: (ArrayList<String>, Int, Int) -> Unit =
        { onlineUsers: ArrayList<String>, onlineCount: Int, mode: Int ->
            topPanel?.updateOnlineUsers(onlineUsers, onlineCount, mode)
            Unit
        }

    // Treated as portrait when there is no context
    val verticalOrientation: Boolean
        get() = context?.resources?.configuration?.orientation?.let { it == Configuration.ORIENTATION_PORTRAIT } ?: true

    override fun onCreate() {
        super.onCreate()
    }

    /**
     * A reset hides the panel but keeps the reference, so a later refresh reuses the inflated view
     * instead of inflating it again.
     */
    override fun onRoomReset(type: WhereType) {
        topPanel?.hide(false)
    }

    override fun onRoomEnter(type: WhereType) {

    }

    override fun onReceiveMsg(message: CRoomMessage) {
        if (message is CRoomFansJoinMessage) {
            // Panel work is posted to the UI thread. A fans-join message stops the vertical anchor
            // animation only when the panel reports follow state 1.
            runOnUiThread {
                if (topPanel?.getPanelFollowState() == 1) {
                    topPanel?.stopVerticalAnchor()
                }
            }
        }
    }

    override fun onRoomRefresh(type: RefreshType, roomType: RoomType, liveType: LiveType) {
        when (type) {
            RefreshType.INIT,
            RefreshType.RESTORE -> {
                // This adds the listener on every INIT or RESTORE. updateTopPanel below calls
                // start again, so start runs twice on this path.
                OnlineRefreshImpl.addListener(onlineRefreshListener)
                OnlineRefreshImpl.start()
                updateTopPanel(isVertical, roomType)
                // For a round room, the shuffling panel is first drawn with no mic info. The TURN
                // and RefreshMicInfo paths fill it in later.
                if (roomType == RoomType.ROUND) {
                    updateRoundRoomPanel(null)
                }
            }
            RefreshType.TURN -> {
                // 换麦
                val micInfo = acquire(RoundMicInfo::class.java)
                // A mic turn updates the panel only when a RoundMicInfo is available. Otherwise
                // the previous state stays on screen.
                if (micInfo != null) {
                    updateRoundRoomPanel(micInfo)
                }
            }
            RefreshType.CLOSE -> {
                if (roomType == RoomType.ROUND) {
                    updateRoundRoomPanel(null)
                }
            }
            else -> {

            }
        }
    }

    override fun onRoomExit(type: WhereType) {
        // Exit stops the anchor animation and resets the online refresh but leaves the listener
        // registered, so an INIT or RESTORE refresh can resume updates. Only onDestroy removes the
        // listener.
        topPanel?.resetVerticalAnchor()
        OnlineRefreshImpl.reset()
    }

    override fun onChangeOrientation(isVertical: Boolean) {
        topPanel?.setLandscape(isVertical)
    }

    override fun onDestroy() {
        super.onDestroy()
        // The anchor animation is reset before topPanel is set to null, because after that the ?.
        // call would do nothing.
        topPanel?.resetVerticalAnchor()
        topPanel = null
        OnlineRefreshImpl.removeListener(onlineRefreshListener)
        OnlineRefreshImpl.reset()
    }

    override fun onReceiveEvent(event: LiveEvent) {
        when (event) {
            is LiveEvent.PreLiveEnterEvent -> {
                // Builds the panel as a NORMAL room before any room refresh arrives, so it can
                // appear during pre-enter.
                updateTopPanel(isVertical, RoomType.NORMAL)
            }
            is LiveEvent.AnchorVoiceAnimEvent -> {
                topPanel?.refreshVerticalAnchor()
            }
            is LiveEvent.ControlPanelEvent -> {
                if (event.visible) {
                    show()
                } else {
                    hide()
                }
            }
            is LiveEvent.VoiceLinkSuccessEvent -> {
                // The definition control is hidden for the duration of a voice link and shown
                // again when RTP stops. show() applies the same rule from V_AudioLink.
                topPanel?.setSharpnessVisible(false)
            }
            is LiveEvent.RTPStopEvent -> {
                topPanel?.setSharpnessVisible(true)
            }
            is LiveEvent.SharpnessSwitchEvent -> {
                val pullStreamProtocol = LiveRepository.get().pullProtocol
                // Falls back to "超清" when there is no pull protocol or its definition is null.
                // updateTopPanel uses the same fallback.
                val definition = pullStreamProtocol?.definition ?: "超清"
                updateSharpness(definition)
            }
            is LiveEvent.FollowResultEvent -> {
                // A follow result for the room anchor updates the main follow state. In a round
                // room, a result whose uid matches the current mic anchor writes the status onto
                // the acquired RoundMicInfo and updates the shuffling anchor flag. An empty uid or
                // a non-matching uid is ignored.
                if (LiveRepository.get().isAnchor(event.uid)) {
                    onFollowAnchor(event.status)
                } else if (LiveRepository.get().roomType == RoomType.ROUND) {
                    val micInfo = acquire(RoundMicInfo::class.java)
                    if (micInfo != null && !TextUtils.isEmpty(event.uid) && micInfo.anchorUid == event.uid) {
                        micInfo.isFollow = event.status
                        onFollowShufflingAnchor(event.status)
                    }
                }
            }
            is LiveEvent.RefreshMicInfo -> {
                val micInfo = acquire(RoundMicInfo::class.java)
                if (micInfo != null) {
                    updateRoundRoomPanel(micInfo)
                }
            }
            else -> {
            }
        }
    }

    override fun onReceiveSEI(data: SEIData) {
        if (data !is SEIData.VoiceData) {
            return
        }

        // Only voice SEI that lists the anchor as speaking refreshes the animation. For example,
        // speakingUids [a, b] with anchorUid b triggers a refresh, while [a] does not.
        if (!data.speakingUids.contains(LiveRepository.get().anchorUid)) {
            return
        }
        topPanel?.refreshVerticalAnchor()
    }

    private fun show() {
        val audioLink = acquire(V_AudioLink::class.java)
        // A missing V_AudioLink counts as not linking, so the definition control is shown.
        val link = audioLink?.isLinking ?: false
        topPanel?.setSharpnessVisible(!link)
        topPanel?.show()
    }

    private fun hide() {
        topPanel?.hide()
    }

    private fun onFollowShufflingAnchor(status: Boolean) {
        updateShufflingAnchorFollowState(status)
        // This class handles RefreshMicInfo itself by redrawing the shuffling panel from the
        // acquired RoundMicInfo. The thank-you toast is shown without sending the IM message.
        postEvent(LiveEvent.RefreshMicInfo)
        if (status) {
            followAnchorTip(true)
        }
    }

    private fun onFollowAnchor(status: Boolean) {
        updateFollowState(status)
        LiveRepository.get().setFollow(status)
        if (status) {
            // The status is stored in LiveRepository, which updateTopPanel reads when it decides
            // whether to show the follow button. The custom IM message is sent only outside round
            // rooms.
            followAnchorTip(LiveRepository.get().roomType != RoomType.ROUND)
        }
    }

    private fun followAnchorTip(sendMessage: Boolean) {
        // The toast appears on every call. The custom IM message is sent only when sendMessage is
        // true.
        LuxToast.show("感谢关注，终于等到你~")
        if (sendMessage) {
            IMSdk.instance.sendCustomMessage(11428)
        }
    }

    private fun updateTopPanel(isVertical: Boolean, roomType: RoomType) {
        // ViewStub.inflate replaces the stub and cannot be called twice, so inflation happens only
        // while topPanel is null. The listener and room info below are reapplied on every call.
        if (topPanel == null) {
            val topViewStub = getView(R.id.topViewStub) as ViewStub?
            topPanel = topViewStub?.inflate() as TopPanel?
        }
        topPanel?.setTopPanelListener(object : TopPanelListener {
            override fun onExitRoomClick() {
                val activity = AppLifecycleManager.getInstance().topActivity ?: return
                activity.onBackPressed()
            }

            override fun onSharpnessClick() {
                if (LiveRepository.get().isInitialized()) return
                postEvent(LiveEvent.SharpnessClickEvent)
            }

            override fun onAnchorAvatarClick() {
                if (LiveRepository.get().isInitialized()) return
                postEvent(LiveEvent.UserClickEvent(LiveRepository.get().anchorUid))
                YppTracker.trackPage("ElementId-8F662656", "PageId-H89A69BG", "anchorId", LiveRepository.get().anchorUid)
            }

            override fun onAnchorFollowClick() {
                if (LiveRepository.get().isInitialized()) return
                // When the panel reports follow state 1, a click opens the fans-group page instead
                // of following. In landscape, it first posts OrientationChangeEvent(1). With an
                // empty configured URL, the handler stops after that orientation step.
                if (topPanel?.getPanelFollowState() == 1) {
                    if (!verticalOrientation) {
                        postEvent(LiveEvent.OrientationChangeEvent(1))
                    }
                    val fansUrl = ConfigService.getInstance().getString("liveFansGroupUrl", "")
                    if (com.alibaba.android.arouter.utils.TextUtils.isEmpty(fansUrl)) {
                        return
                    }
                    val liveRoomId = LiveRepository.get().liveRoomId
                    val anchorId: String
                    if (LiveRepository.get().roomType == RoomType.ROUND) {
                        val micInfo = acquire(RoundMicInfo::class.java)
                        val tmpAnchorId = micInfo?.anchorUid
                        // A round room without a current mic anchor uid shows a toast and does not
                        // navigate.
                        if (com.alibaba.android.arouter.utils.TextUtils.isEmpty(tmpAnchorId)) {
                            LuxToast.show("无主播直播，无法打开")
                            return
                        }
                        anchorId = tmpAnchorId.orEmptyString()
                    } else {
                        anchorId = LiveRepository.get().anchorUid
                    }
                    // The query parameters are appended to the configured URL, so that URL must
                    // not already contain a query string.
                    RouterUtils.navigate("$fansUrl?anchorUid=${anchorId}&liveRoomId=${liveRoomId}&fansSource=join_fans_top")
                    return
                }
                // Reached only when the follow state is not 1. It posts a follow request for the
                // room anchor and tracks the click.
                postEvent(LiveEvent.FollowClickEvent(LiveRepository.get().anchorUid, true, 302))
                YppTracker.trackPage("ElementId-8D2C9F76", "PageId-H89A69BG", mapOf("targetUid" to LiveRepository.get().anchorUid, "source" to "1"))
            }

            override fun onOnlineClick() {
                showOnlineDialog()
                YppTracker.trackPage("ElementId-7GC875AF", "PageId-H89A69BG", "", "")
            }

            override fun onMicAvatarClick() {
                val micInfo = acquire(RoundMicInfo::class.java)
                // Mic avatar and mic follow clicks do nothing until RoundMicInfo has an anchor
                // uid.
                if (micInfo != null && micInfo.anchorUid != null) {
                    postEvent(LiveEvent.UserClickEvent(micInfo.anchorUid!!))
                }
            }

            override fun onMicFollowClick() {
                val micInfo = acquire(RoundMicInfo::class.java)
                if (micInfo != null && micInfo.anchorUid != null) {
                    postEvent(LiveEvent.FollowClickEvent(micInfo.anchorUid!!, true, 302))
                }
            }

            override fun onContributeClick() {
                postEvent(LiveEvent.ContributeClickEvent)
            }
        })
        topPanel?.let {
            // The last argument is true only when the current user is not the anchor and does not
            // already follow.
            it.updateRoomInfo(
                    isVertical,
                    roomType,
                    LiveRepository.get().anchorAvatar,
                    LiveRepository.get().anchorName,
                    ResourceUtil.getString(R.string.live_universe_no_text, LiveRepository.get().anchorShowNo),
                    !LiveRepository.get().isSelfAnchor() && !LiveRepository.get().isFollow()
            )
        }
        val pullStreamProtocol = LiveRepository.get().pullProtocol
        val definition = pullStreamProtocol?.definition ?: "超清"
        updateSharpness(definition)
        // OnlineRefreshImpl is also started here, so the PreLiveEnterEvent path starts it even
        // though it does not add the listener.
        OnlineRefreshImpl.start()
    }

    private fun updateRoundRoomPanel(micInfo: RoundMicInfo?) {
        // Uses the room type enum from LiveRepository. A null micInfo draws the shuffling panel
        // without mic data.
        topPanel?.updateShufflingPanel(
            LiveRepository.get().roomTypeEnum,
            micInfo
        )
    }

    private fun updateSharpness(sharpness: String) {
        topPanel?.setSharpness(sharpness)
    }

    private fun updateFollowState(follow: Boolean) {
        topPanel?.setAnchorPanelsEnabled(follow)
    }

    private fun updateShufflingAnchorFollowState(follow: Boolean) {
        topPanel?.setLandAnchorFlag(follow)
    }

    private fun showOnlineDialog() {
        val onlineFragment = OnlineMemberListDialog.newInstance()
        onlineFragment.setDialogListener(object : BaseDialogFragment.DialogListener {
            override fun onShow() {
                // The tracking event sent when the dialog is shown depends on isInitialized. Only
                // the second branch sends the anchor and room ids.
                if (LiveRepository.get().isInitialized()) {
                    YppTracker.trackEvent("212410", null)
                } else {
                    val params = hashMapOf(
                        Pair("anchorId", LiveRepository.get().anchorUid),
                        Pair("live_room_id", LiveRepository.get().liveRoomId)
                    )
                    YppTracker.trackEvent("ElementId-DH28CD2C", params)
                }
            }

            override fun onDismiss() {
            }
        })

        val groupFragments = getFragmentManager()
        // The dialog is shown only when a fragment manager is available. Otherwise the call
        // returns without showing anything.
        if (groupFragments != null) {
            onlineFragment.show(groupFragments)
        }
    }
}
