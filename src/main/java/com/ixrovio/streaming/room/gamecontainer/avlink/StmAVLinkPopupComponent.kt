/*
 * Runs the anchor-side audio/video link between two live rooms: starting one by invitation or
 * matchmaking, pairing, running it with game-specific header and footer views, and ending it. User
 * choices go through AVLinkDialog and AVLinkPKGameDialog to StreamApi calls, which move the shared
 * AVLinkStatus through states 2 (invite sent) and 1 (matching) and back to 3. Room messages then
 * drive the link: a paired message fills linkInfo, and AVLinkStatusEvent(true) publishes an AVLink
 * and builds the link view. Error, end, exit and status-false all run the same teardown. Incoming
 * invites wait in inviteQueue and are shown one at a time in AVLinkBeInviteDialog.
 */
package com.ixrovio.streaming.room.gamecontainer.avlink

import android.text.TextUtils
import android.view.View
import android.view.ViewStub
import androidx.constraintlayout.widget.ConstraintLayout
import com.google.gson.Gson
import com.ixrovio.baselive.constant.WhereType
import com.ixrovio.baselive.im.msg.AVLinkEndMessage
import com.ixrovio.baselive.im.msg.AVLinkErrorMessage
import com.ixrovio.baselive.im.msg.AVLinkInviteCancelMessage
import com.ixrovio.baselive.im.msg.AVLinkInviteMessage
import com.ixrovio.baselive.im.msg.AVLinkPairedMessage
import com.ixrovio.baselive.im.msg.AVLinkPairedTimeOutMessage
import com.ixrovio.baselive.im.msg.AVLinkRefuseMessage
import com.ixrovio.baselive.im.msg.AVLinkSharkPunishMessage
import com.ixrovio.baselive.im.msg.AVLinkSharkStartAnchorMessage
import com.ixrovio.baselive.im.msg.AVPKLinkExtraData
import com.ixrovio.baselive.im.msg.AVPKLinkResultMessage
import com.ixrovio.baselive.im.msg.CRoomMessage
import com.ixrovio.baselive.im.msg.PKResult
import com.ixrovio.baselive.livebus.LiveEvent
import com.ixrovio.baselive.user.LiveUserManager
import com.ixrovio.live.liveroom.common.LiveRepository
import com.ixrovio.live.liveroom.common.data.bean.AVLinkData
import com.ixrovio.live.liveroom.common.data.bean.AVLinkExtraData
import com.ixrovio.live.liveroom.common.data.bean.LivePeopleInfo
import com.ixrovio.live.liveroom.common.entity.AVLink
import com.ixrovio.live.liveroom.common.entity.GameStatus
import com.ixrovio.live.liveroom.common.view.WatermarkView
import com.ixrovio.live.liveroom.gamecontainer.avlink.IAVLinkBusiness
import com.ixrovio.live.liveroom.gamecontainer.avlink.pk.AnchorVideoLinkPKFooter
import com.ixrovio.live.liveroom.gamecontainer.avlink.pk.AnchorVideoLinkPkHeader
import com.ixrovio.live.liveroom.gamecontainer.avlink.shark.AudioLinkSharkFooter
import com.ixrovio.live.liveroom.gamecontainer.avlink.shark.VideoLinkSharkFooter
import com.ixrovio.live.liveroom.gamecontainer.avlink.topic.AudioLinkTopicHeader
import com.ixrovio.live.liveroom.gamecontainer.avlink.topic.VideoLinkTopicFooter
import com.ixrovio.live.liveroom.gamecontainer.avlink.topic.VideoLinkTopicHeader
import com.ixrovio.network.ApiSubscriber
import com.ixrovio.streaming.R
import com.ixrovio.streaming.data.api.StreamApi
import com.ixrovio.streaming.data.bean.AVLinkGame
import com.ixrovio.streaming.data.bean.AVLinkGames
import com.ixrovio.streaming.data.bean.AVLinkRecommend
import com.ixrovio.streaming.dialog.DialogHelper
import com.ixrovio.streaming.room.StmComponent
import com.ixrovio.streaming.room.gamecontainer.avlink.more.AVLinkBlackListDialog
import com.ixrovio.streaming.room.gamecontainer.avlink.more.AVLinkHistoryDialog
import com.ixrovio.streaming.room.gamecontainer.avlink.more.AVLinkPrivacyDialog
import com.ixrovio.streaming.room.gamecontainer.avlink.shark.AudioLinkSharkHeader
import com.ixrovio.streaming.room.gamecontainer.avlink.shark.StmSharkGamePanelControler
import com.ixrovio.streaming.room.gamecontainer.avlink.shark.VideoLinkSharkHeader
import com.ixrovio.streaming.sei.SEIPushManager
import com.velvatra.lux.widget.toast.LuxToast
import com.velvatra.tracker.YppTracker
import com.velvatra.util.log.LogUtil
import java.util.concurrent.ConcurrentLinkedQueue

/**
 * Kept by the room as a component; it publishes AVLinkStatus and AVLink with provide so that other
 * components can read link state through acquire.
 */
class StmAVLinkPopupComponent : StmComponent() {
    /**
     * Invite-progress panel, inflated once from its ViewStub in updatePanel.
     */
    private var avLinkPanelInvate: AVLinkPanelInvite? = null
    private var avLinkPanelMatch: AVLinkPanelMatch? = null
    private var avLinkDialog: AVLinkDialog? = null
    private var avLinkPKGameDialog: AVLinkPKGameDialog? = null
    private var avLinkBeInviteDialog: AVLinkBeInviteDialog? = null
    /**
     * Current pairing; set only by AVLinkPairedMessage when it is null, and cleared by every
     * teardown path, so a non-null value means a pairing is active.
     */
    private var linkInfo: AVLinkData? = null
    /**
     * PK extra data and corrected server timestamp from the paired message, passed to startLink
     * along with linkInfo.
     */
    private var linkExtraData: AVLinkExtraData? = null
    /**
     * Incoming invites waiting for the be-invited dialog; every compound read-modify step on it is
     * also wrapped in synchronized(inviteQueue) so that checks and removals happen together.
     */
    private val inviteQueue = ConcurrentLinkedQueue<AVLinkInviteMessage>()
    /**
     * Lazily inflated link views; only the one matching the room's live type (video or audio)
     * receives messages and events.
     */
    private var videoLinkView: IAVLinkView? = null
    private var audioLinkView: IAVLinkView? = null
    private var avLinkGamePanel: ConstraintLayout? = null
    /**
     * Shark game controller; it receives every room message after this component's own handling,
     * through handleMessage.
     */
    private var stmSharkGamePanelControler: StmSharkGamePanelControler? = null
    /**
     * Game code used for the next invite or match request and for tracking; changed by game
     * selection and by a paired message.
     */
    private var linkKind: String = "TOPIC"

    /**
     * AVLinkStatus is provided before anything can read it, and updatePanel must run before
     * initAVLinkGame because it inflates avLinkGamePanel, which the shark controller is built
     * with.
     */
    override fun onCreate() {
        super.onCreate()
        provide(AVLinkStatus())
        updatePanel()
        initAVLinkGame()
    }

    private fun initAVLinkGame() {
        stmSharkGamePanelControler = StmSharkGamePanelControler(context, avLinkGamePanel)
    }

    /**
     * Clears the gaming flag on the current AVLink, if one is provided, and resets the shark
     * controller; endNormal is true only after a shark punish message.
     */
    private fun endAVLinkGame(endNormal: Boolean = false) {
        acquire(AVLink::class.java)?.let {
            it.isGaming = false
        }
        stmSharkGamePanelControler?.resetState(endNormal)
    }

    /**
     * Stops a running match, drops the invite panel's pending callbacks and releases the shark
     * controller.
     */
    override fun onDestroy() {
        super.onDestroy()
        avLinkPanelMatch?.cancelMatching()
        avLinkPanelInvate?.clearPendingCallbacks()
        stmSharkGamePanelControler?.release()
    }

    /**
     * Each ViewStub is inflated at most once because the result is cached in the field; the click
     * listeners are reassigned on every call.
     */
    private fun updatePanel() {
        if (avLinkGamePanel == null) {
            avLinkGamePanel = (getView(R.id.avLinkPanelStub) as ViewStub?)?.inflate() as ConstraintLayout?
        }
        if (avLinkPanelInvate == null) {
            avLinkPanelInvate = (getView(R.id.avLinkInvitePanelStub) as ViewStub?)?.inflate() as AVLinkPanelInvite?
        }
        // Every invite-panel action first sets the status back to 3, so checkCanStart stops
        // reporting an invite in progress.
        avLinkPanelInvate?.onClickChangeListener = object : AVLinkPanelInvite.OnClickChangeListener {
            override fun onCancel() {
                resetLinkState()
            }

            // The request result is ignored; only the status reset above affects local state.
            override fun onEnd() {
                resetLinkState()
                addToComposite(StreamApi.checkInviteAvailable().subscribeWith(object : ApiSubscriber<Any>() {
                    override fun onData(data: Any?) {
                    }
                }))
            }

            override fun onChange() {
                resetLinkState()
                // Change reopens the opponent picker with the current linkKind.
                showVideoPKGameDialog()
            }

        }
        if (avLinkPanelMatch == null) {
            avLinkPanelMatch = (getView(R.id.avLinkMatchPanelStub) as ViewStub?)?.inflate() as AVLinkPanelMatch?
        }
        // The match panel follows the same pattern: reset status to 3, then optionally reopen the
        // picker.
        avLinkPanelMatch?.onClickChangeListener = object : AVLinkPanelMatch.OnClickChangeListener {
            override fun onCancelMatch() {
                resetLinkState()
                // Sends linkKind with the cancel; the response is ignored.
                addToComposite(StreamApi.queryGameLimit(linkKind).subscribeWith(object : ApiSubscriber<Any>() {
                    override fun onData(data: Any?) {
                    }
                }))
            }

            override fun onChangeMatch() {
                resetLinkState()
                showVideoPKGameDialog()
            }

            override fun onCancelFailed() {
                resetLinkState()
            }
        }
    }

    /**
     * On leaving the room during an active link, reports the face link so it can be ended. The
     * call is subscribed directly and not added to the composite.
     */
    override fun onRoomExit(type: WhereType) {
        if (acquire(AVLink::class.java)?.isLinking == true) {
            linkInfo?.let {
                StreamApi.operateFaceLink(it.faceId).subscribe()
            }
        }
        // Cleared whether or not a link was active, so a late end or error message no longer
        // matches any faceId.
        linkInfo = null
    }

    /**
     * Handles one message type at a time in the if/else chain, then passes every message to the
     * shark controller and the active link view. The duplicate-paired return and the
     * faceId-mismatch returns for error and end exit before that forwarding.
     */
    override fun onReceiveMsg(message: CRoomMessage) {
        // Reads PK stage, timing and winner from the raw JSON and pushes them into the SEI stream.
        if (message is AVPKLinkResultMessage) {
            var myPkResult: PKResult?
            var otherPkResult: PKResult?
            var pkStage: Int
            var startTimeStamp: Long
            var duration: Int
            // Both sides' results are nested under pkResult; a missing object gives a null string,
            // which Gson turns into a null PKResult.
            var dataJSONObject = message.dataJSONObject
            Gson().fromJson(dataJSONObject.getJSONObject("pkResult")?.getJSONObject("myRoomPKResult")?.toJSONString(), PKResult::class.java).let {
                myPkResult = it
            }
            Gson().fromJson(dataJSONObject.getJSONObject("pkResult")?.getJSONObject("otherRoomPKResult")?.toJSONString(), PKResult::class.java).let {
                otherPkResult = it
            }
            dataJSONObject.getIntValue("pkStage").let {
                pkStage = it
            }
            dataJSONObject.getLongValue("startTime").let {
                startTimeStamp = it
            }
            dataJSONObject.getIntValue("duration").let {
                duration = it
            }
            // The winner is whichever side reports WIN, checking our room first; if neither does,
            // for example on a draw, an empty string is pushed.
            var winAnchor = ""
            if (myPkResult?.result == "WIN") {
                winAnchor = myPkResult?.anchorUid ?: ""
            } else if (otherPkResult?.result == "WIN") {
                winAnchor = otherPkResult?.anchorUid ?: ""
            }
            SEIPushManager.updatePk(pkStage, startTimeStamp, duration, winAnchor)
        } else if (message is AVLinkInviteMessage) {
            addToInviteQueue(message)
            if (TextUtils.isEmpty(avLinkBeInviteDialog?.getInviteId())) {
                checkNextAndStart()
            }
        } else if (message is AVLinkInviteCancelMessage) {
            // A null inviteId becomes an empty string and then matches only an empty stored id.
            cancelInviteUpdateQueue(message.inviteId.orEmpty())
        } else if (message is AVLinkRefuseMessage) {
            LuxToast.showIconToast("主播临时有事，已拒绝PK邀请")
            avLinkPanelInvate?.showInviteFailed(linkKind)
        } else if (message is AVLinkPairedMessage) {
            // Corrects the stored server timestamp by the time elapsed since it was captured
            // locally. For example, timestamp 1,000,000, localTimestamp 5,000 and now 8,000 give
            // 1,003,000.
            var pairTimeStamp = System.currentTimeMillis()
            var localTimestamp = LiveRepository.instance.localTimestamp
            var timestamp = LiveRepository.instance.timestamp
            timestamp += pairTimeStamp - localTimestamp
            // Only the first paired message creates a link; repeats return here without building a
            // second pairing.
            if (linkInfo != null) {
                return
            }
            // The other party is the invitee when the inviter is this room's anchor, and otherwise
            // the inviter. The same test chooses uid, avatar and username so that all three
            // describe one person.
            linkInfo = AVLinkData(
                    message.faceId,
                    message.gameCode,
                    0L,
                    message.word,
                    if (LiveRepository.instance.isAnchor(message.inviterUid)) message.inviteesUid else message.inviterUid,
                    if (LiveRepository.instance.isAnchor(message.inviterUid)) message.inviteesAvatar else message.inviterAvatar,
                    if (LiveRepository.instance.isAnchor(message.inviterUid)) message.inviteesUsername else message.inviterUsername,
                    message.otherLiveId,
                    message.otherLiveRoomId,
                    message.isFollowOther
            )
            linkExtraData = AVLinkExtraData(null, AVPKLinkExtraData(message.sonaMessageData?.ext?.pkInfo), timestamp)
            // For PK, video rooms post a start event, while audio rooms switch the video panel
            // background instead.
            if (message.gameCode == "PK") {
                if (LiveRepository.instance.liveTypeEnum.isVideo) {
                    postEvent(LiveEvent.AVPkLinkStartEvent)
                } else {
                    getView<View>(R.id.videoPanel)?.setBackgroundResource(R.drawable.live_pk_link_bg)
                }
            }
            // Resets the mic state on the link view for the room's live type, inflating it if
            // needed.
            if (LiveRepository.instance.liveTypeEnum.isVideo) {
                getVideoLinkView()?.updateMicState(false, true)
            } else {
                getAudioLinkView()?.updateMicState(false, true)
            }

            LogUtil.info("[LiveRoom][game] videoLink : link start ==> AVLinkPairedMessage")
            postEvent(LiveEvent.AVLinkStartEvent(message))
            // modeType 0 closes the invite flow; the toast appears only to the invited anchor.
            if (message.modeType == 0) {
                avLinkPanelInvate?.showInviteSuccess()
                if (LiveUserManager.getInstance().isCurrentUser(message.inviteesUid)) {
                    LuxToast.showIconToast("开始连麦中...")
                }
            } else if (message.modeType == 1) {
                var avatar = ""
                var username = ""
                if (LiveUserManager.getInstance().isCurrentUser(message.inviterUid)) {
                    avatar = message.inviteesAvatar ?: ""
                    username = message.inviteesUsername ?: ""
                } else if (LiveUserManager.getInstance().isCurrentUser(message.inviteesUid)) {
                    avatar = message.inviterAvatar ?: ""
                    username = message.inviterUsername ?: ""
                }
                avLinkPanelMatch?.showMatchSuccess(avatar, username)
            }
            // Status goes back to 3 and linkKind takes the paired game code, so a later request
            // defaults to the game just played.
            resetLinkState()
            resetLinkKind(message.gameCode ?: "")
        } else if (message is AVLinkErrorMessage) {
            // Errors for any other faceId are ignored, and so is every error while no pairing is
            // active, unless the message faceId is also null.
            if (message.faceId != linkInfo?.faceId) {
                return
            }
            LogUtil.info("[LiveRoom][game] game error VIDEO_LINK1")
            linkInfo = null
            videoLinkView?.dismiss()
            audioLinkView?.dismiss()
            LogUtil.info("[LiveRoom][game] videoLink : RequestLayoutEvent by AVLinkErrorMessage")
            // Teardown order: clear linkInfo, dismiss both views, remove the provided AVLink, then
            // post AVLinkEndEvent and RequestLayoutEvent so listeners see the link gone before
            // relayout.
            remove(AVLink::class.java)
            postEvent(LiveEvent.AVLinkEndEvent)
            postEvent(LiveEvent.RequestLayoutEvent)
            endAVLinkGame()
        } else if (message is AVLinkEndMessage) {
            if (message.faceId != linkInfo?.faceId) {
                return
            }
            if (message.gameCode == "SHARK") {
                postEvent(LiveEvent.SharkToothEndEvent)
            }
            LogUtil.info("[LiveRoom][game] game end VIDEO_LINK")
            linkInfo = null
            videoLinkView?.dismiss()
            audioLinkView?.dismiss()
            LogUtil.info("[LiveRoom][game] videoLink : RequestLayoutEvent by AVLinkEndMessage")
            remove(AVLink::class.java)
            postEvent(LiveEvent.AVLinkEndEvent)
            postEvent(LiveEvent.RequestLayoutEvent)
            // PK games show no over dialog here.
            if (message.gameCode != "PK") {
                AVLinkOverDialog.newInstance(message).show(getFragmentManager("StreamingActivity"))
            }
            endAVLinkGame()
        } else if (message is AVLinkPairedTimeOutMessage) {
            // The matching timed out; the match panel shows its no-match state.
            avLinkPanelMatch?.showNoMatch()
        } else if (message is AVLinkSharkStartAnchorMessage) {
            postEvent(LiveEvent.SharkToothStartEvent)
            acquire(AVLink::class.java)?.let {
                it.gameCode = linkKind
            }
            acquire(AVLink::class.java)?.let {
                it.isGaming = true
            }
        } else if (message is AVLinkSharkPunishMessage) {
            // A false result makes the current user the winner, and a true one the other anchor;
            // with no pairing the other uid becomes an empty string.
            val winUid = if (!message.result) LiveUserManager.getInstance().uid else linkInfo?.otherUid ?: ""
            // Pushes the shark outcome into SEI with state 2, then resets the game as a normal
            // end.
            SEIPushManager.updateShark(2, null, mapOf("uid" to winUid, "state" to 2), message.result, message.hasRedPacket)
            endAVLinkGame(true)
        }
        stmSharkGamePanelControler?.handleMessage(message)
        // Only the view for the room's live type is used; it stays null here unless it was
        // inflated earlier.
        if (LiveRepository.instance.liveTypeEnum.isVideo) {
            videoLinkView?.handleRoomMessage(message)
        } else {
            audioLinkView?.handleRoomMessage(message)
        }
    }

    /**
     * Reacts to UI and link events: it opens the game menu, starts or stops the link, and passes
     * follow and shark events to the active view.
     */
    override fun onReceiveEvent(event: LiveEvent) {
        // Fetches the game list first; on failure the menu is not shown.
        if (event is LiveEvent.AVLinkPanelEvent) {
            YppTracker.trackPage("ElementId-3HBE2BEE", "PageId-4D5DFHCC", null)
            addToComposite(StreamApi.getLinkGames().subscribeWith(object : ApiSubscriber<AVLinkGames>() {
                override fun onData(data: AVLinkGames?) {
                    showAVLinkDialog(data)
                }

                override fun onFailure(e: Throwable) {
                }
            }))
        } else if (event is LiveEvent.AVLinkStatusEvent) {
            // A true status builds the link; it returns at once if an AVLink is already linking,
            // so repeats do not rebuild the views.
            if (event.status) {
                if (acquire(AVLink::class.java)?.isLinking == true) {
                    return
                }
                LogUtil.info("[LiveRoom][game] videoLink : RequestLayoutEvent by AVLinkStatusEvent: true")
                // Publishes a new linking AVLink whose gameCode comes from linkInfo, or an empty
                // string when no pairing exists yet.
                provide(AVLink(true, false, "", true, linkInfo?.gameCode ?: ""))
                // Relayout is skipped while a gobang game is running; if no GameStatus is
                // provided, no relayout is posted here.
                acquire(GameStatus::class.java)?.let {
                    if (!it.isGobanging) {
                        postEvent(LiveEvent.RequestLayoutEvent)
                    }
                }
                if (LiveRepository.instance.liveTypeEnum.isVideo) {
                    videoLinkView?.hide()
                } else {
                    audioLinkView?.hide()
                }
                // Does nothing when linkInfo is null, so the AVLink can exist without a link view
                // until a pairing arrives.
                updateAVLinkView()
                // Shark links also hand the pairing to the controller and schedule its start
                // dialog.
                linkInfo?.run {
                    if (this.gameCode == "SHARK") {
                        stmSharkGamePanelControler?.updateAvLinkData(this)
                        stmSharkGamePanelControler?.scheduleBeginDialog()
                    }
                }
            } else {
                // A false status runs the same teardown as the end and error messages.
                linkInfo = null
                videoLinkView?.dismiss()
                audioLinkView?.dismiss()
                LogUtil.info("[LiveRoom][game] videoLink : RequestLayoutEvent by AVLinkStatusEvent: false")
                remove(AVLink::class.java)
                postEvent(LiveEvent.AVLinkEndEvent)
                postEvent(LiveEvent.RequestLayoutEvent)
                endAVLinkGame()
            }
        } else if (event is LiveEvent.FollowResultEvent) {
            // Forwards a follow result to the active view so it can update its follow state.
            if (LiveRepository.instance.liveTypeEnum.isVideo) {
                videoLinkView?.updateLinkStatus(event.uid, event.status)
            } else {
                audioLinkView?.updateLinkStatus(event.uid, event.status)
            }
        } else if (event is LiveEvent.LinkVoiceAnimEvent || event is LiveEvent.SharkTeethChangeEvent || event is LiveEvent.SharkToothStatusEvent) {
            // Voice animation and shark tooth events are passed straight to the active view.
            if (LiveRepository.instance.liveTypeEnum.isVideo) {
                videoLinkView?.handleLiveEvent(event)
            } else {
                audioLinkView?.handleLiveEvent(event)
            }
        }
    }

    /**
     * Keeps the local linkKind and the shared AVLinkStatus kind equal.
     */
    private fun resetLinkKind(gameCode: String) {
        linkKind = gameCode
        acquire(AVLinkStatus::class.java)?.let {
            it.avLinkKind = gameCode
        }
    }

    /**
     * Status 3 is neither 1 (matching) nor 2 (invite sent), so it unblocks checkCanStart.
     */
    private fun resetLinkState() {
        acquire(AVLinkStatus::class.java)?.let {
            it.avLinkStatus = 3
        }
    }

    /**
     * Returns false after one toast when another activity blocks starting a link. It checks, in
     * order, the other room games, a pending invite (status 2), matching (status 1) and an active
     * link.
     */
    private fun checkCanStart(): Boolean {
        var message = ""
        // Only the first matching game flag sets the message; with no GameStatus provided, this
        // group of checks is skipped.
        acquire(GameStatus::class.java)?.let { it ->
            if (it.isRTPLinking) {
                message = "正在语音连麦，无法发起主播连麦"
            } else if (it.isAdventureExits) {
                message = "正在参与大冒险，无法发起连麦"
            } else if (it.isDoodleGaming) {
                message = "正在参与你画我猜，无法发起连麦"
            } else if (it.isStrawberryGaming) {
                message = "正在参与喂草莓，无法发起连麦"
            } else if (it.isFlappyBokeExits) {
                message = "正在参与音阶挑战，无法发起连麦"
            }
        }
        if (!TextUtils.isEmpty(message)) {
            LuxToast.showIconToast(message)
            return false
        }
        acquire(AVLinkStatus::class.java)?.let {
            if (it.avLinkStatus == 2) {
                LuxToast.showIconToast("正在连麦邀请中...")
                return false
            }
        }
        acquire(AVLinkStatus::class.java)?.let {
            if (it.avLinkStatus == 1) {
                LuxToast.showIconToast("正在连麦匹配中...")
                return false
            }
        }
        acquire(AVLink::class.java)?.let {
            if (it.isLinking) {
                LuxToast.showIconToast("正在连麦中...")
                return false
            }
        }
        return true
    }

    /**
     * The menu dialog is created once and reused, so its listener is set only on first use; later
     * calls refresh the game list and show it again.
     */
    private fun showAVLinkDialog(data: AVLinkGames?) {
        if (avLinkDialog == null) {
            avLinkDialog = AVLinkDialog.createInstance()
            avLinkDialog?.choiceListener = object : AVLinkDialog.ChoiceListener {
                override fun onGameSelected(code: String) {
                    if (!checkCanStart()) {
                        return
                    }
                    // A known code sets linkKind in both places and opens the opponent picker;
                    // other codes do nothing.
                    when (code) {
                        "PK" -> {
                            linkKind = "PK"
                            acquire(AVLinkStatus::class.java)?.let {
                                it.avLinkKind = linkKind
                            }
                            showVideoPKGameDialog()
                        }
                        "SHARK" -> {
                            linkKind = "SHARK"
                            acquire(AVLinkStatus::class.java)?.let {
                                it.avLinkKind = linkKind
                            }
                            showVideoPKGameDialog()
                        }
                        "TOPIC" -> {
                            linkKind = "TOPIC"
                            acquire(AVLinkStatus::class.java)?.let {
                                it.avLinkKind = linkKind
                            }
                            showVideoPKGameDialog()
                        }
                    }
                }

                // Menu positions 0, 1 and 2 open the privacy, history and blacklist dialogs; other
                // positions are ignored.
                override fun onMenuItemSelected(position: Int) {
                    when (position) {
                        0 -> AVLinkPrivacyDialog.newInstance().show(fragmentManager)
                        1 -> AVLinkHistoryDialog.newInstance().show(fragmentManager)
                        2 -> AVLinkBlackListDialog.newInstance().show(fragmentManager)
                    }
                }
            }
        }
        // With null data, the previous game list stays in the dialog.
        data?.let {
            avLinkDialog?.setGames(it.gameModeList, it.available)
        }
        avLinkDialog?.show(fragmentManager)
    }

    /**
     * Builds a new picker on each call, so the field always refers to the latest one.
     */
    private fun showVideoPKGameDialog() {
        avLinkPKGameDialog = AVLinkPKGameDialog.newInstance()
        avLinkPKGameDialog?.setChoiceListener(object : AVLinkPKGameDialog.ChoiceListener {
            override fun onInviteSelected(data: AVLinkRecommend, position: Int) {
                // On success the status becomes 2, which makes checkCanStart report an invite in
                // progress; the picker closes and the invite panel starts for linkKind.
                addToComposite(StreamApi.sendGameInvite(data.uid ?: "", linkKind).subscribeWith(object : ApiSubscriber<Boolean>() {
                    override fun onData(result: Boolean?) {
                        acquire(AVLinkStatus::class.java)?.let(fun AVLinkStatus.() {
                            this.avLinkStatus = 2
                        })
                        avLinkPKGameDialog?.dismiss()
                        avLinkPanelInvate?.showInvite(data)
                        avLinkPanelInvate?.startState(linkKind, position)
                    }
                }))
                // The tracking code is sent at once, without waiting for the invite response: PK
                // 0, TOPIC 1, SHARK 2, and 0 for any other kind.
                var pkType = "0"
                when (linkKind) {
                    "PK" -> pkType = "0"
                    "SHARK" -> pkType = "2"
                    "TOPIC" -> pkType = "1"
                }
                YppTracker.trackPage("ElementId-3H75FB8B", "PageId-4D5DFHCC", mapOf("tabType" to position.toString(), "pkType" to pkType, "microType" to if (LiveRepository.instance.liveTypeEnum.isVideo) "1" else "2"))
            }

            // Checks availability for linkKind; on success the status becomes 1 and the match
            // panel starts matching.
            override fun onMatchRequested() {
                addToComposite(StreamApi.queryGameAvailable(linkKind).subscribeWith(object : ApiSubscriber<Boolean>() {
                    override fun onData(data: Boolean?) {
                        acquire(AVLinkStatus::class.java)?.let(fun AVLinkStatus.() {
                            this.avLinkStatus = 1
                        })
                        avLinkPanelMatch?.showMatching(linkKind)
                    }
                }))
            }
        })
        avLinkPKGameDialog?.setType(linkKind)
        avLinkPKGameDialog?.show(fragmentManager)
    }

    /**
     * Drops the invite when this anchor is already linking, even though it has already been taken
     * off the queue. Otherwise it fetches the game list and shows the dialog.
     */
    private fun checkCanBeInvited(inviteMessage: AVLinkInviteMessage?) {
        if (acquire(AVLink::class.java)?.isLinking == true) {
            return
        }
        addToComposite(StreamApi.getLinkGames().subscribeWith(object : ApiSubscriber<AVLinkGames>() {
            override fun onData(data: AVLinkGames?) {
                var type: AVLinkGame? = null
                // An invite without a game code is not shown, and the queue does not advance from
                // here.
                if (TextUtils.isEmpty(inviteMessage?.gameCode) || inviteMessage?.gameCode.isNullOrBlank()) {
                    return
                }
                // The invite can be taken only if its game code appears in the current game list;
                // the result goes to the dialog through setSender.
                data?.gameModeList?.let {
                    for (item in it) {
                        if (item.code == inviteMessage?.gameCode) {
                            type = item;
                            break
                        }
                    }
                }
                showAVLinkBeInviteDialog(inviteMessage, type != null)
            }
        }))
    }

    /**
     * Replaces any showing invite dialog. The old listener is detached before dismissal so that
     * its callbacks cannot act on the new state.
     */
    private fun showAVLinkBeInviteDialog(dataMsg: AVLinkInviteMessage?, canBeInvited: Boolean) {
        avLinkBeInviteDialog?.choiceListener = null
        avLinkBeInviteDialog?.dismiss()
        avLinkBeInviteDialog = AVLinkBeInviteDialog.newInstance()
        avLinkBeInviteDialog?.choiceListener = object : AVLinkBeInviteDialog.ChoiceListener {
            // Closes the local game pickers, then on success or error clears the shown invite and
            // drops every other queued invite.
            override fun onAccept(id: String) {
                avLinkDialog?.dismiss()
                avLinkPKGameDialog?.dismiss()
                addToComposite(StreamApi.rejectGameInvite(id).subscribeWith(object : ApiSubscriber<Boolean>() {
                    override fun onData(data: Boolean?) {
                        avLinkBeInviteDialog?.clearInviteMessage()
                        clearInviteQueue()
                    }

                    override fun onError(e: Throwable?) {
                        super.onError(e)
                        avLinkBeInviteDialog?.clearInviteMessage()
                        clearInviteQueue()
                    }
                }))
            }

            // Clears this invite and moves on to the next queued invite whether the request
            // succeeds or fails.
            override fun onReject(inviteId: String) {
                addToComposite(StreamApi.acceptGameInvite(inviteId).subscribeWith(object : ApiSubscriber<Boolean>() {
                    override fun onData(data: Boolean?) {
                        avLinkBeInviteDialog?.clearInviteMessage()
                        checkNextAndStart()
                    }

                    override fun onFailure(e: Throwable) {
                        super.onFailure(e)
                        avLinkBeInviteDialog?.clearInviteMessage()
                        checkNextAndStart()
                    }
                }))
            }

            // On success it also unchecks the switch in the menu dialog; in both outcomes every
            // queued invite is dropped.
            override fun onRejectAll() {
                addToComposite(StreamApi.checkInviteSent().subscribeWith(object : ApiSubscriber<Boolean>() {
                    override fun onData(data: Boolean?) {
                        avLinkDialog?.setSwitchChecked(false)
                        avLinkBeInviteDialog?.clearInviteMessage()
                        clearInviteQueue()
                    }

                    override fun onFailure(e: Throwable) {
                        super.onFailure(e)
                        avLinkBeInviteDialog?.clearInviteMessage()
                        clearInviteQueue()
                    }
                }))
            }

            // inviteId.toLong() throws NumberFormatException for a non-numeric id before any
            // request is made.
            override fun onBlock(fromUid: String, inviteId: String) {
                addToComposite(StreamApi.sendLinkInvite(fromUid, inviteId.toLong()).subscribeWith(object : ApiSubscriber<Boolean>() {
                    override fun onData(data: Boolean?) {
                        LuxToast.showIconToast("已连麦拉黑")
                        avLinkBeInviteDialog?.clearInviteMessage()
                        clearInviteQueue()
                    }

                    override fun onFailure(e: Throwable) {
                        super.onFailure(e)
                        avLinkBeInviteDialog?.clearInviteMessage()
                        clearInviteQueue()
                    }
                }))
            }
        }
        // The dialog's invite id is what onReceiveMsg checks to decide whether a new invite can be
        // shown at once.
        avLinkBeInviteDialog?.setInviteMessage(dataMsg)
        avLinkBeInviteDialog?.setSender(canBeInvited)
        // Shows the dialog only when it is not already attached.
        if (avLinkBeInviteDialog?.isAdded != true) {
            avLinkBeInviteDialog?.showOnStmRoom()
        }
    }

    /**
     * Invites are kept in arrival order.
     */
    private fun addToInviteQueue(payload: AVLinkInviteMessage) {
        synchronized(inviteQueue) {
            inviteQueue.offer(payload)
        }
    }

    /**
     * A cancelled invite that is showing is cleared and dismissed; otherwise every queued invite
     * with that id is removed. This path does not poll the queue, so a waiting invite is taken up
     * the next time checkNextAndStart runs.
     */
    private fun cancelInviteUpdateQueue(inviteId: String) {
        synchronized(inviteQueue) {
            if (TextUtils.equals(inviteId, avLinkBeInviteDialog?.getInviteId())) {
                avLinkBeInviteDialog?.clearInviteMessage()
                avLinkBeInviteDialog?.dismiss()
                LuxToast.showIconToast("发起方已取消邀请")
                return
            }
            // The iterator's remove runs inside the lock, so no other locked step sees a
            // half-filtered queue.
            val iterator = inviteQueue.iterator()
            while (iterator.hasNext()) {
                val item = iterator.next()
                if (TextUtils.equals(inviteId, item.inviteId)) {
                    iterator.remove()
                }
            }
        }
    }


    private fun clearInviteQueue() {
        synchronized(inviteQueue) {
            inviteQueue.clear()
        }
    }

    /**
     * Takes at most one invite; an empty queue does nothing.
     */
    private fun checkNextAndStart() {
        synchronized(inviteQueue) {
            val next = inviteQueue.poll()
            if (next != null) {
                checkCanBeInvited(next)
            }
        }
    }

    /**
     * Moves the watermark down by its own height; before layout the height is 0 and the watermark
     * stays in place.
     */
    private fun modifyWatermark() {
        (getView(R.id.watermarkView) as WatermarkView?)?.let {
            it.translationY = it.height.toFloat()
        }
    }

    /**
     * Builds the link view for the current pairing. It chooses a header and footer by game code
     * and live type, passes both users to startLink and copies the other room's ids into AVLink.
     */
    private fun updateAVLinkView() {
        if (linkInfo == null) {
            return
        }
        // Picks and, if needed, inflates the view for the room's live type.
        var linkView: IAVLinkView? = null
        if (LiveRepository.instance.liveTypeEnum.isVideo) {
            linkView = getVideoLinkView()
        } else {
            linkView = getAudioLinkView()
        }
        linkView?.run {
            var avHeader: IAVLinkBusiness? = null
            var avBottomHeader: IAVLinkBusiness? = null
            // The !! relies on the null check at the top. An unknown game code leaves both parts
            // null, and audio TOPIC has a header but no footer.
            when (linkInfo!!.gameCode) {
                "SHARK" -> {
                    if (LiveRepository.instance.liveTypeEnum.isVideo) {
                        avHeader = VideoLinkSharkHeader((this as View).context)
                        avBottomHeader = VideoLinkSharkFooter((this as View).context).apply {
                            // Footers look up the fragment manager through a provider each time it
                            // is needed.
                            setFragmentManagerProvider {
                                getFragmentManager("StreamingActivity")
                            }
                        }
                    } else {
                        avHeader = AudioLinkSharkHeader((this as View).context)
                        avBottomHeader = AudioLinkSharkFooter((this as View).context).apply {
                            setFragmentManagerProvider {
                                getFragmentManager("StreamingActivity")
                            }
                        }
                    }
                }
                "PK" -> {
                    postEvent(LiveEvent.PKLinkResultEvent)
                    if (LiveRepository.instance.liveTypeEnum.isVideo) {
                        avHeader = AnchorVideoLinkPkHeader((this as View).context)
                        avBottomHeader = AnchorVideoLinkPKFooter((this as View).context)
                    } else {
                        avHeader = AnchorVideoLinkPkHeader((this as View).context)
                        avBottomHeader = AnchorVideoLinkPKFooter((this as View).context)
                    }
                }
                "TOPIC" -> {
                    if (!LiveRepository.instance.liveTypeEnum.isVideo) {
                        avHeader = AudioLinkTopicHeader((this as View).context)
                    } else {
                        avHeader = VideoLinkTopicHeader((this as View).context)
                        avBottomHeader = VideoLinkTopicFooter((this as View).context)
                    }
                }
            }
            // Our side is described only by the anchor's name and avatar; the other side also
            // carries uid and follow state from linkInfo.
            val superUserInfo = LivePeopleInfo()
            superUserInfo.username = LiveRepository.instance.anchorName
            superUserInfo.avatar = LiveRepository.instance.anchorAvatar
            val userInfo = LivePeopleInfo()
            userInfo.uid = linkInfo?.otherUid
            userInfo.username = linkInfo?.otherUsername
            userInfo.avatar = linkInfo?.otherAvatar
            userInfo.isFollow = linkInfo?.isFollowOther ?: false
            // Without extra data, a default AVLinkExtraData is passed.
            startLink(superUserInfo, userInfo, linkInfo!!, linkExtraData ?: AVLinkExtraData(), avHeader, avBottomHeader)
            // Lets other components reach the other anchor's live room through the shared AVLink.
            acquire(AVLink::class.java)?.let {
                it.otherAnchorUid = linkInfo?.otherUid
                it.otherLiveId = linkInfo?.otherLiveId
                it.otherLiveRoomId = linkInfo?.otherLiveRoomId
            }
            if (LiveRepository.instance.liveTypeEnum.isVideo) {
                modifyWatermark()
            }
            // Relayout comes last, after the content and watermark are in place.
            updateLayout(true, true)

        }
    }


    /**
     * The stub is inflated once and the result cached. Callbacks are set only then: ending the
     * link calls exitLink(1), the exit button opens the confirmation dialog, and user or follow
     * clicks post events.
     */
    private fun getVideoLinkView(): IAVLinkView? {
        if (videoLinkView == null) {
            videoLinkView = (getView(R.id.videoLinkViewStub) as ViewStub?)?.inflate() as IAVLinkView?
            videoLinkView?.setOnEndLinkListener {
                exitLink(1)
            }
            videoLinkView?.setLinkCallbacks({
                showExitLinkDialog()
            }, {
                postEvent(LiveEvent.UserClickEvent(it))
            }, {
                // Source code 305 travels with the follow click; tracking marks microType 1 for
                // video.
                postEvent(LiveEvent.FollowClickEvent(it, true, 305))
                YppTracker.trackPage("ElementId-88G55277", "PageId-4D5DFHCC", "microType", "1")
            })
        }
        return videoLinkView
    }

    /**
     * The audio counterpart of getVideoLinkView; it differs only in stub and in tracking microType
     * 2.
     */
    private fun getAudioLinkView(): IAVLinkView? {
        if (audioLinkView == null) {
            audioLinkView = (getView(R.id.audioLinkViewStub) as ViewStub?)?.inflate() as IAVLinkView?
            audioLinkView?.setOnEndLinkListener {
                exitLink(1)
            }
            audioLinkView?.setLinkCallbacks({
                showExitLinkDialog()
            }, {
                postEvent(LiveEvent.UserClickEvent(it))
            }, {
                postEvent(LiveEvent.FollowClickEvent(it, true, 305))
                YppTracker.trackPage("ElementId-88G55277", "PageId-4D5DFHCC", "microType", "2")
            })
        }
        return audioLinkView
    }

    /**
     * type 1 comes from the view's end-link listener and type 2 from the confirm dialog. Without a
     * pairing nothing is sent.
     */
    private fun exitLink(type: Int) {
        linkInfo?.let {
            // Local teardown runs only when the request succeeds; on failure the link stays up
            // locally.
            addToComposite(StreamApi.operateFaceLink(it.faceId, type).subscribeWith(object : ApiSubscriber<Any>() {
                override fun onData(data: Any?) {
                    linkInfo = null
                    videoLinkView?.dismiss()
                    audioLinkView?.dismiss()
                    LogUtil.info("[LiveRoom][game] videoLink : RequestLayoutEvent by click exit")
                    remove(AVLink::class.java)
                    postEvent(LiveEvent.AVLinkEndEvent)
                    postEvent(LiveEvent.RequestLayoutEvent)
                    endAVLinkGame()
                }
            }))
        }
    }

    /**
     * Needs a context to build the dialog, and does nothing without one.
     */
    private fun showExitLinkDialog() {
        context?.let {
            // During a running shark game, the dialog warns that leaving loses the match;
            // otherwise it asks for plain confirmation. Confirming calls exitLink(2).
            DialogHelper.buildContentDialog(it, if (acquire(AVLink::class.java)?.gameCode == "SHARK" && acquire(AVLink::class.java)?.isGaming == true) "退出连麦后将输掉这场比赛，确定退出？" else "确认退出连麦吗？")
                    .onPositive { _, _ -> exitLink(2) }
                    .show()
        }
    }
}
