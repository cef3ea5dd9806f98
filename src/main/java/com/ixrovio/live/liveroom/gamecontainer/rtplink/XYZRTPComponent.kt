/*
 * Manages the current user's voice link (连麦) with the anchor in a live room. Link messages arrive
 * through the RTPObserver callbacks, which onCreate registers on LiveRepository. Room lifecycle
 * and bus events arrive through the BaseComponent overrides. The code keeps linkId, linkState and
 * linkStartTime and mirrors "linked" into the shared GameStatus through updateState. On a join it
 * arms a timeout, fetches the stream for non-video rooms and starts AudioManager. Every teardown
 * path sets state 0 and ends in stopRTP, which hides the inflated RTPPartView and pushes the
 * current state JSON to the panel through DoricEvent.
 */
package com.ixrovio.live.liveroom.gamecontainer.rtplink

import android.view.View
import android.view.ViewStub
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.constraintlayout.widget.ConstraintLayout
import com.bx.soraka.Soraka
import com.github.pengfeizhou.jscore.JSONBuilder
import com.ixrovio.baselive.base.BaseComponent
import com.ixrovio.baselive.constant.LiveType
import com.ixrovio.baselive.constant.RefreshType
import com.ixrovio.baselive.constant.RoomType
import com.ixrovio.baselive.constant.WhereType
import com.ixrovio.baselive.extension.runOnUiThread
import com.ixrovio.baselive.im.msg.CRoomMessage
import com.ixrovio.baselive.im.msg.RTPHangupMessage
import com.ixrovio.baselive.im.msg.RTPJoinSuccessMessage
import com.ixrovio.baselive.im.msg.RTPRequestAnchorMessage
import com.ixrovio.baselive.im.msg.RTPRequestCancelUserMessage
import com.ixrovio.baselive.im.msg.RTPRequestIgnoreAnchorMessage
import com.ixrovio.baselive.im.msg.RTPRequestIgnoreUserMessage
import com.ixrovio.baselive.im.msg.RTPRequestUserMessage
import com.ixrovio.baselive.im.msg.RTPWarningMessage
import com.ixrovio.baselive.livebus.LiveEvent
import com.ixrovio.baselive.livebus.LiveHelper
import com.ixrovio.baselive.sei.SEIData
import com.ixrovio.baselive.sei.SEIManager
import com.ixrovio.baselive.user.LiveUserManager
import com.ixrovio.live.R
import com.ixrovio.live.liveroom.common.LiveRepository
import com.ixrovio.live.liveroom.common.RTPObserver
import com.ixrovio.live.liveroom.common.data.api.LiveApi
import com.ixrovio.live.liveroom.common.data.bean.RTPLinkData
import com.ixrovio.live.liveroom.common.data.bean.VoiceLinkStream
import com.ixrovio.live.liveroom.common.entity.GameStatus
import com.ixrovio.live.liveroom.common.entity.V_AudioLink
import com.ixrovio.live.liveroom.gamecontainer.rtplink.audio.AudioCallBack
import com.ixrovio.live.liveroom.gamecontainer.rtplink.audio.AudioManager
import com.ixrovio.live.liveroom.gamecontainer.rtplink.view.RTPPartView
import com.ixrovio.network.ApiSubscriber
import com.mivomex.common.SimpleSubscriber
import com.velvatra.lux.widget.toast.LuxToast
import com.velvatra.util.base.ScreenUtil
import com.velvatra.util.log.LogUtil
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit
import org.json.JSONObject

/**
 * Registered as LiveRepository's rtpObserver in onCreate and unregistered in onDestroy, so link
 * messages reach only a live instance.
 */
class XYZRTPComponent: BaseComponent(), RTPObserver {

    companion object {
        /**
         * DoricEvent key used by showRTPPanelDialog to open the panel with the full getRTPData
         * JSON.
         */
        const val SHOW_DORIC_VOICE_LINK_HALF_CONTAINER = "show_doric_link_half_container"
        /**
         * DoricEvent key used by updatePanelDialog to refresh an already shown panel with new
         * getRTPData JSON.
         */
        const val UPDATE_DORIC_VOICE_LINK = "update_doric_voice_link"
    }

    /**
     * String form of the message linkId. getRTPData reports it as empty while linkState is 0.
     */
    private var linkId = ""
    /**
     * Chooses the toast wording for success and stop. It is set from uid == operatorUid on join
     * and from uid == hangupUid on hangup, and forced true by hangup() and onWarning.
     */
    private var linkOperatorByMyself = false
    /**
     * Time in milliseconds at which this user's join succeeded. getRTPData reports 0 while
     * linkState is below 2.
     */
    private var linkStartTime = 0L
    /**
     * 0 means no link, 1 means a request is pending, 2 means linked with the mic open and 3 means
     * linked with the mic closed. Checks of ">= 2" therefore mean "currently linked".
     */
    private var linkState = 0
    private var rtpPartView: RTPPartView?  = null // 语音连麦UI
    private var rtpInviteDialog: RTPInviteDialog? = null // 观众端邀请Dialog

    /**
     * The one-shot 10-second timer from prepareRTP. It is disposed on audio success,
     * VoiceLinkSuccessEvent, stopRTP, room exit and destroy.
     */
    private var timeoutControl: Disposable? = null

    override fun onCreate() {
        super.onCreate()
        LiveRepository.instance.rtpObserver = this
    }

    override fun onRoomReset(type: WhereType) {
        // A room reset only hides the link view and leaves the link fields as they are.
        updateRTPPartStatus(false)
    }

    override fun onRoomEnter(type: WhereType) {
    }

    override fun onReceiveMsg(message: CRoomMessage) {
        LogUtil.e("XYZRTPComponent", message.toString())
    }

    override fun onRoomRefresh(type: RefreshType, roomType: RoomType, liveType: LiveType) {
        when(type) {
            RefreshType.SWITCH -> {
                // SWITCH clears the link only when a V_AudioLink is provided and reports that it
                // is not linking; if none is provided, nothing is reset.
                acquire(V_AudioLink::class.java)?.let {
                    if (!it.isLinking) {
                        updateRTPPartStatus(false)
                        rtpInviteDialog?.dismiss()
                        linkId = ""
                        updateState(0)
                        linkStartTime = 0L
                    }
                }
            }
            // TURN and CLOSE reset unconditionally and post the same code 2 that a cancelled or
            // ignored request posts.
            RefreshType.TURN, RefreshType.CLOSE -> {
                updateRTPPartStatus(false)
                rtpInviteDialog?.dismiss()
                linkId = ""
                updateState(0)
                linkStartTime = 0L
                postEvent(LiveEvent.RTPUserRequestSuccess(2))
            }
            else -> {
            }
        }
    }

    override fun onRoomExit(type: WhereType) {
        // Audio and the timer stop first, so a pending timeout cannot call hangup after the room
        // is left.
        AudioManager.getInstance().stop()
        timeoutControl?.takeIf { !it.isDisposed }?.dispose()
        when {
            // A linked user (state 2 or 3) goes through hangup(). A pending request (state 1) only
            // sends disconnectLink for the stored linkId.
            linkState >= 2 -> {
                hangup()
            }
            linkState == 1 -> {
                LiveApi.disconnectLink(linkId).subscribe()
            }
            else -> {
            }
        }
        // Cleared again after hangup() because linkOperatorByMyself is reset to false here,
        // whereas hangup() leaves it true.
        linkId = ""
        updateState(0)
        linkStartTime = 0L
        linkOperatorByMyself = false
    }

    override fun onChangeOrientation(isVertical: Boolean) {
        // Landscape makes the container fill the parent. Portrait makes a full-width 16:9 strip
        // 124dp from the top; for example, width 1080 gives height 1080*9/16 = 607 by integer
        // division.
        val layoutParams = (getView(R.id.videoLinkContainer) as ConstraintLayout?)?.layoutParams as ConstraintLayout.LayoutParams
        if (!isVertical) {
            layoutParams.run {
                topMargin = 0
                width = ConstraintLayout.LayoutParams.MATCH_PARENT
                height = ConstraintLayout.LayoutParams.MATCH_PARENT
                startToStart = ConstraintLayout.LayoutParams.PARENT_ID
                endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
                topToTop = ConstraintLayout.LayoutParams.PARENT_ID
                bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
            }
        } else {
            layoutParams.run {
                topMargin = ScreenUtil.dp2px(124f)
                width = ScreenUtil.getScreenWidth()
                height = (width * 9) / 16
                startToStart = ConstraintLayout.LayoutParams.PARENT_ID
                endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
                topToTop = ConstraintLayout.LayoutParams.PARENT_ID
                // The bottom constraint is unset so the computed 16:9 height decides the size
                // instead of stretching to the parent.
                bottomToBottom = ConstraintLayout.LayoutParams.UNSET
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        AudioManager.getInstance().stop()
        LiveRepository.instance.rtpObserver = null
        timeoutControl?.takeIf { !it.isDisposed }?.dispose()
        when {
            linkState >= 2 -> {
                hangup()
            }
            linkState == 1 -> {
                LiveApi.disconnectLink(linkId).subscribe()
            }
            else -> {
            }
        }
        rtpPartView = null
        rtpInviteDialog = null
        linkId = ""
        linkState = 0
        linkStartTime = 0L
        linkOperatorByMyself = false
    }

    override fun onReceiveEvent(event: LiveEvent) {
        when(event) {
            is LiveEvent.UserVoiceAnimEvent -> { // 播放语音动画
                startAnimation()
            }
            is LiveEvent.RTPStopEvent -> { // 连麦已停止
                // Ignored in AUDIO_LIVE rooms. Other live types post code 4 and a toast worded by
                // who ended the link.
                if(LiveRepository.instance.getLiveTypeEnum() == LiveType.AUDIO_LIVE) return
                postEvent(LiveEvent.RTPUserRequestSuccess(4))
                if(linkOperatorByMyself) {
                    LuxToast.show("连麦已挂断")
                } else {
                    LuxToast.show("主播已挂断连麦")
                }
            }
            is LiveEvent.VoiceLinkEndEvent -> { // 挂断语音连麦
                hangup()
            }
            is LiveEvent.VoiceLinkSuccessEvent -> { // 显示语音连麦UI
                // The layout changes only when the component is vertical. isLandscape then chooses
                // the 16:9 strip (and hides llResolution) or full-parent constraints; the layout
                // request, timer disposal, mic switch and code 3 follow either way.
                val layoutParams = (getView(R.id.videoLinkContainer) as ConstraintLayout?)?.layoutParams as ConstraintLayout.LayoutParams
                if(isVertical) {
                    if(LiveRepository.instance.isLandscape()) {
                        layoutParams.run {
                            topMargin = ScreenUtil.dp2px(124f)
                            width = ScreenUtil.getScreenWidth()
                            height = (width * 9) / 16
                            startToStart = ConstraintLayout.LayoutParams.PARENT_ID
                            endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
                            topToTop = ConstraintLayout.LayoutParams.PARENT_ID
                            bottomToBottom = ConstraintLayout.LayoutParams.UNSET
                        }
                        (getView(R.id.llResolution) as LinearLayoutCompat?)?.visibility = View.GONE
                    } else {
                        layoutParams.run {
                            topMargin = 0
                            width = ConstraintLayout.LayoutParams.MATCH_PARENT
                            height = ConstraintLayout.LayoutParams.MATCH_PARENT
                            startToStart = ConstraintLayout.LayoutParams.PARENT_ID
                            endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
                            topToTop = ConstraintLayout.LayoutParams.PARENT_ID
                            bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
                        }
                    }
                }
                postEvent(LiveEvent.RequestLayoutEvent)
                // This is the success path for links that do not go through startRTP. It mirrors
                // AudioCallBack.onSuccess by cancelling the 10-second timeout.
                timeoutControl?.takeIf { !it.isDisposed }?.dispose()
                rtpPartView?.showMicSwitch()
                postEvent(LiveEvent.RTPUserRequestSuccess(3))
                if(linkOperatorByMyself) {
                    LuxToast.show("连麦成功")
                } else {
                    LuxToast.show("已成功与主播连麦")
                }
            }
            is LiveEvent.RTPPanelEvent -> { // 弹窗事件
                onRTPPanelEvent(event.action)
            }
            is LiveEvent.RTPHangupEvent -> { // 挂断连麦
                hangup()
            }
            is LiveEvent.VoiceLinkMicResultEvent -> { // 本人麦克风改变
                // The event carries mute, so the open-mic flag is its inverse and maps to state 2
                // (open) or 3 (closed) before the panel refresh and toast.
                val state = !event.mute
                updateState(if (state) 2 else 3)
                updatePanelDialog(getRTPData())
                if(state) {
                    LuxToast.show("麦克风已开启")
                } else {
                    LuxToast.show("已闭麦，其他人不会听到你的声音")
                }
                rtpPartView?.setMicState(state)
            }
            is LiveEvent.SwitchMicEvent -> { // 切换本人麦克风
                // AUDIO_LIVE rooms toggle locally through toggleMic. Other room types forward
                // VoiceLinkMicEvent and wait for the VoiceLinkMicResultEvent handled above.
                if(LiveRepository.instance.getLiveTypeEnum() == LiveType.AUDIO_LIVE) {
                    updateMicStatus()
                } else {
                    LiveHelper.postEvent(LiveEvent.VoiceLinkMicEvent)
                }
            }
            is LiveEvent.RequestLayoutEvent -> {
                requestLayout()
            }
            is LiveEvent.GameRestoreEvent -> {
                // Only a restore of type "VOICE_LINK" re-queries the server for an existing link.
                if(event.type == "VOICE_LINK") {
                    getLinkInfo(LiveRepository.instance.getLiveTypeEnum())
                }
            }
        }
    }

    // SEI数据回调
    override fun onReceiveSEI(data: SEIData) {
        // The speaking animation plays only when the uid shown in the link view is among the
        // speaking uids in the voice SEI.
        if (data !is SEIData.VoiceData) return
        val speakingUids = data.speakingUids
        if(!speakingUids.contains(rtpPartView?.uid)) return
        startAnimation()
    }

    // 观众：申请连麦成功
    override fun onUserRequest(requestMessage: RTPRequestUserMessage?) {
        requestMessage ?: return
        // Each observer callback ignores messages about other users. Field updates happen on the
        // calling thread, while panel, toast and bus work is wrapped in runOnUiThread.
        if(!LiveUserManager.getInstance().isCurrentUser(requestMessage.uid)) return
        linkId = requestMessage.linkId.toString()
        updateState(1)
        runOnUiThread {
            updatePanelDialog(getRTPData())
            LuxToast.showSuccess("申请成功")
            postEvent(LiveEvent.RTPUserRequestSuccess(1))
        }
    }

    // 主播：邀请连麦
    override fun onAnchorRequest(requestMessage: RTPRequestAnchorMessage?) {
        requestMessage ?: return
        if(!LiveUserManager.getInstance().isCurrentUser(requestMessage.uid)) return
        linkId = requestMessage.linkId.toString()
        // Posts RTPPanelEvent(2), which this component handles itself in onRTPPanelEvent by
        // showing the invite dialog.
        postEvent(LiveEvent.RTPPanelEvent(2))
    }

    // 观众：取消申请连麦
    override fun onUserCancel(cancelMessage: RTPRequestCancelUserMessage?) {
        cancelMessage ?: return
        if(!LiveUserManager.getInstance().isCurrentUser(cancelMessage.uid)) return
        // A cancel stores the message linkId before dropping to state 0; an anchor ignore (below)
        // leaves linkId untouched.
        linkId = cancelMessage.linkId.toString()
        updateState(0)
        runOnUiThread {
            postEvent(LiveEvent.RTPUserRequestSuccess(2))
            updatePanelDialog(getRTPData())
        }
    }

    // 主播：忽略观众
    override fun onAnchorIgnore(ignoreMessage: RTPRequestIgnoreAnchorMessage?) {
        ignoreMessage ?: return
        if(!LiveUserManager.getInstance().isCurrentUser(ignoreMessage.uid)) return
        updateState(0)
        runOnUiThread {
            postEvent(LiveEvent.RTPUserRequestSuccess(2))
            updatePanelDialog(getRTPData())
        }
    }

    // 观众：忽略邀请连麦
    override fun onUserIgnore(ignoreMessage: RTPRequestIgnoreUserMessage?) {
        // Apart from the null check, nothing is done for this message.
        ignoreMessage ?: return
    }

    // 观众或主播：连麦成功
    override fun onJoinSuccess(successMessage: RTPJoinSuccessMessage?) {
        successMessage ?: return
        // A join by any user shows the link view. Only the current user's first join (linkState
        // below 2) goes on to set state, so duplicate join messages refresh only the view.
        val isMyself = LiveUserManager.getInstance().isCurrentUser(successMessage.uid)
        runOnUiThread {
            updateRTPPartStatus(true, isMyself, successMessage.uid, successMessage.avatar)
        }
        if(!isMyself || linkState >= 2) return
        linkId = successMessage.linkId.toString()
        updateState(2)
        linkStartTime = System.currentTimeMillis()
        // True when the user who joined is also the operator, which selects the "连麦成功" toast
        // instead of the anchor-linked one.
        linkOperatorByMyself = successMessage.uid == successMessage.operatorUid
        runOnUiThread {
            updatePanelDialog(getRTPData())
            // The 10-second timeout is armed before the stream is fetched, so a slow or failed
            // fetch still ends in hangup().
            prepareRTP()
        }
        // Video live types fetch no stream here. Their timer is cancelled only by
        // VoiceLinkSuccessEvent or a stop path.
        if(LiveRepository.instance.getLiveTypeEnum().isVideo) return
        (LiveApi.getVoiceLinkStream(LiveRepository.instance.liveRoomId)
            .subscribeWith(object : ApiSubscriber<VoiceLinkStream>() {
                override fun onData(stream: VoiceLinkStream?) {
                    // A null stream skips startRTP, which leaves the armed timer to hang up after
                    // 10 seconds.
                    stream?.let { startRTP(it.streamRoomId, it.streamId) }
                }
            })).addToComposite()
    }

    // 主播或者观众：挂断连麦
    override fun onHangup(hangupMessage: RTPHangupMessage?) {
        hangupMessage ?: return
        // The link view is hidden for any user's hangup. Local state is cleared only when it is
        // the current user and they are linked; linkId is kept.
        val isMyself = LiveUserManager.getInstance().isCurrentUser(hangupMessage.uid)
        runOnUiThread {
            updateRTPPartStatus(false)
        }
        if(!isMyself || linkState < 2) return
        updateState(0)
        linkStartTime = 0L
        linkOperatorByMyself = hangupMessage.uid == hangupMessage.hangupUid
        runOnUiThread {
            stopRTP()
        }
    }

    // 观众：警告关闭连麦
    override fun onWarning(warningMessage: RTPWarningMessage?) {
        warningMessage ?: return
        val isMyself = LiveUserManager.getInstance().isCurrentUser(warningMessage.uid)
        runOnUiThread {
            updateRTPPartStatus(false)
        }
        if(!isMyself || linkState < 2) return
        updateState(0)
        linkStartTime = 0L
        // A warning is worded as if the user ended the link themselves.
        linkOperatorByMyself = true
        runOnUiThread {
            stopRTP()
        }
    }

    // 挂断语音连麦
    private fun hangup() {
        // The server call is made with linkId before it is cleared on the next line, and its
        // result is not observed. stopRTP then runs with state already 0, so the panel shows no
        // link.
        LiveApi.connectLink(linkId).subscribe()
        linkId = ""
        updateState(0)
        linkStartTime = 0L
        linkOperatorByMyself = true
        stopRTP()
    }

    // 获取连麦信息
    private fun getLinkInfo(liveType: LiveType) {
        // The query runs only when the room and the given live type both report living. A link
        // owned by the current user is not shown from this data, while other users are shown with
        // isMyself false.
        if(!LiveRepository.instance.isLiving()) return
        if(!liveType.isLiving()) return
        (LiveApi.getRtpLinkData(LiveRepository.instance.liveRoomId)
            .subscribeWith(object : ApiSubscriber<RTPLinkData>() {
                override fun onData(data: RTPLinkData?) {
                    if(LiveUserManager.getInstance().isCurrentUser(data?.uid)) return
                    data?.let {
                        updateRTPPartStatus(true, false, data.uid, data.userAvatar)
                    }
                }
            })).addToComposite()
    }

    // 开始语音动画
    private fun startAnimation() {
        rtpPartView?.playVoiceAnim()
    }

    // 弹窗事件处理
    private fun onRTPPanelEvent(action: Int) {
        // 1 opens the status panel, 2 shows the invite dialog and 3 dismisses it; any other action
        // is ignored.
        when(action) {
            1 -> showRTPPanelDialog()
            2 -> showRTPInviteDialog()
            3 -> rtpInviteDialog?.dismiss()
        }
    }

    // 语音连麦：切换本人麦克风
    private fun updateMicStatus() {
        rtpPartView?.setMicState(toggleMic())
    }

    // 连麦准备，10秒内未连通则挂断
    private fun prepareRTP() {
        // The timer emits once after 10 seconds on the main thread, then logs the failure with
        // linkId and calls hangup().
        postEvent(LiveEvent.RTPPrepareEvent)
        timeoutControl = Flowable.timer(10, TimeUnit.SECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(object : SimpleSubscriber<Long>() {
                override fun onResult(state: Boolean, data: Long?) {
                    Soraka.logError("LIVE_AUDIENCE", "VOICE_LINK_FAILED", "XXQ:语音连麦失败", "linkId : $linkId => timeout")
                    hangup()
                }
            })
    }

    // 开始语音连麦
    private fun startRTP(roomId: String, streamId: String) {
        AudioManager.getInstance().start(
            roomId, streamId,
            object : AudioCallBack {
                // Audio start succeeded: the timeout is cancelled, code 3 is posted and the mic
                // switch is shown.
                override fun onSuccess() {
                    timeoutControl?.takeIf { !it.isDisposed }?.dispose()
                    postEvent(LiveEvent.RTPUserRequestSuccess(3))
                    rtpPartView?.showMicSwitch()
                    if(linkOperatorByMyself) {
                        LuxToast.show("连麦成功")
                    } else {
                        LuxToast.show("已成功与主播连麦")
                    }
                }

                // Posts RTPStopEvent and then code 4 and the toast, so the RTPStopEvent handler
                // adds a second code 4 and toast outside AUDIO_LIVE rooms.
                override fun onStop() {
                    postEvent(LiveEvent.RTPStopEvent)
                    postEvent(LiveEvent.RTPUserRequestSuccess(4))
                    if(linkOperatorByMyself) {
                        LuxToast.show("连麦已挂断")
                    } else {
                        LuxToast.show("主播已挂断连麦")
                    }
                }

                // An audio error is handled like a timeout: it is logged with the code and
                // followed by hangup().
                override fun onError(code: Int) {
                    Soraka.logError("LIVE_AUDIENCE", "VOICE_LINK_FAILED", "XXQ:语音连麦失败", "linkId : $linkId => error code : $code")
                    hangup()
                }

                // Local voice animates this user's link view; remote voice is forwarded as
                // AnchorVoiceAnimEvent.
                override fun onVoice(local: Boolean, active: Boolean) {
                    if(local) {
                        runOnUiThread {
                            startAnimation()
                        }
                    } else {
                        postEvent(LiveEvent.AnchorVoiceAnimEvent)
                    }
                }

                // Empty payloads are dropped. The first four bytes are removed before SEIManager
                // parses the rest, and any exception from copying or parsing is caught and
                // discarded.
                override fun onReceiveSEI(data: ByteArray, len: Int) {
                    if (data.isEmpty()) return
                    runOnUiThread {
                        try {
                            SEIManager.instance.onSeiReceived(
                                data.copyOfRange(4, data.size))
                        } catch (e: Exception) {
                        }
                    }
                }
            }
        )
    }

    // 结束语音连麦
    private fun stopRTP() {
        // Audio is stopped only for non-video live types. The view is hidden and the panel gets
        // the state that callers have already reset.
        timeoutControl?.takeIf { !it.isDisposed }?.dispose()
        if(!LiveRepository.instance.getLiveTypeEnum().isVideo) AudioManager.getInstance().stop()
        updateRTPPartStatus(false)
        updatePanelDialog(getRTPData())
    }

    // 语音连麦：切换本人麦克风
    private fun toggleMic(): Boolean {
        // The reported mic state is read from AudioManager.isRunning(): true maps to state 2 and
        // false to 3. The panel, toast and return value follow that value.
        val state = AudioManager.getInstance().isRunning()
        updateState(if (state) 2 else 3)
        updatePanelDialog(getRTPData())
        if(state) {
            LuxToast.show("麦克风已开启")
        } else {
            LuxToast.show("已闭麦，其他人不会听到你的声音")
        }
        return state
    }

    // 显示、隐藏、刷新语音连麦UI
    private fun updateRTPPartStatus(visible: Boolean,
                                    isMyself: Boolean = false,
                                    uid: String? = null, avatar: String? = null) {
        // The ViewStub is inflated once, on the first visible request. Later calls reuse the same
        // RTPPartView, and hide calls before inflation do nothing.
        if (visible && rtpPartView == null) {
            rtpPartView = (getView(R.id.rtpViewStub) as ViewStub?)?.inflate() as RTPPartView?
            rtpPartView?.setClickCallbacks(
                { id -> // onAvatarClick
                    if (!isVertical) postEvent(LiveEvent.OrientationChangeEvent(1))
                    // A tap on the current user's own avatar opens the link panel; another user's
                    // avatar posts UserClickEvent. In landscape, OrientationChangeEvent(1) is
                    // posted first.
                    if(LiveUserManager.getInstance().isCurrentUser(id))  {
                        showRTPPanelDialog()
                    } else {
                        postEvent(LiveEvent.UserClickEvent(id))
                    }
                },
                { // onMicClick
                    toggleMic()
                }
            )
        }
        // Hiding calls this with the default null uid and avatar. requestLayout then repositions
        // the view for the current game state.
        rtpPartView?.showPart(visible, isMyself, uid, avatar)
        requestLayout()
    }

    private fun requestLayout() {
        val status = acquire(GameStatus::class.java)
        if (status?.isAdventureExits == true || status?.isDoodleExits == true) {
            // When an adventure or doodle game is present, the view shifts below the 16:9 area.
            // For example, at density 3 on a 1080-px-wide screen: dp2px(-12) = -36, plus 607,
            // gives 571 px.
            val translationY = ScreenUtil.dp2px(118f - 130f) + (ScreenUtil.getScreenWidth()*9/16)
            rtpPartView?.translationY = translationY.toFloat()
        } else {
            rtpPartView?.translationY = 0f
        }
    }

    // 展示观众或者主播的连麦状态
    private fun showRTPPanelDialog() {
        // Opens the panel with a snapshot of the current state from getRTPData.
        postEvent(LiveEvent.DoricEvent(SHOW_DORIC_VOICE_LINK_HALF_CONTAINER, getRTPData().toString()))
    }

    // 更新连麦面板数据
    private fun updatePanelDialog(linkData: JSONObject) {
        postEvent(LiveEvent.DoricEvent(UPDATE_DORIC_VOICE_LINK, linkData.toString()))
    }

    //展示邀请Dialog
    private fun showRTPInviteDialog() {
        // A new dialog is built each time from getInviteData. It is shown only if the
        // "LiveRoomActivity" fragment manager is found, but the field still holds it for
        // dismissal.
        rtpInviteDialog = RTPInviteDialog.newInstance(getInviteData().toString())
        getFragmentManager("LiveRoomActivity")?.let {
            rtpInviteDialog?.show(it)
        }
    }

    // 切换连麦状态
    private fun updateState(state: Int) {
        // Repeating the same state is a no-op, so GameStatus and SwipeConfirmEvent change only on
        // real transitions. GameStatus is provided on first use, and isRTPLinking is true for
        // states 2 and 3.
        if(linkState == state) return
        linkState = state
        val status = acquire(GameStatus::class.java)
        if(status == null) {
            GameStatus(isRTPLinking = state >= 2).let {
                provide(it)
            }
        } else {
            status.isRTPLinking = state >= 2
        }
        postEvent(LiveEvent.SwipeConfirmEvent)
    }

    // 获取当前连麦情况
    private fun getRTPData(): JSONObject {
        val userInfo = LiveUserManager.getInstance().getUserInfo()
        // linkId is blanked in state 0 and linkStartTime is zeroed below state 2. For example,
        // state 1 with linkId "42" yields linkId "42" and linkStartTime 0; role is always 2.
        return JSONBuilder()
            .put("linkId", if(linkState == 0) "" else linkId)
            .put("linkStartTime", if(linkState < 2) 0L else linkStartTime)
            .put("linkState", linkState)
            .put("liveRoomId", LiveRepository.instance.liveRoomId)
            .put("anchorUid", LiveRepository.instance.anchorUid)
            .put("user", JSONBuilder()
                .put("uid", userInfo.uid)
                .put("nickname", userInfo.username)
                .put("avatar", userInfo.avatar)
                .put("role", 2)
                .toJSONObject())
            .toJSONObject()
    }

    // 获取邀请信息
    private fun getInviteData(): JSONObject {
        val userInfo = LiveUserManager.getInstance().getUserInfo()
        // Unlike getRTPData, linkId is sent as stored whatever the state, and type is always 1.
        return JSONBuilder()
            .put("linkId", linkId)
            .put("uid", userInfo.uid)
            .put("userAvatar", userInfo.avatar)
            .put("anchorUid", LiveRepository.instance.anchorUid)
            .put("anchorAvatar", LiveRepository.instance.anchorAvatar)
            .put("anchorName", LiveRepository.instance.anchorName)
            .put("type", 1)
            .toJSONObject()
    }
}
