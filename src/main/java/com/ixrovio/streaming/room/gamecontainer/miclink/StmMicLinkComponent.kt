/*
 * Tracks one voice-link session in a live room and mirrors its state to an on-screen panel and to
 * a Doric page. RTP messages come in through the RTPObserver callbacks, which are registered in
 * onCreate and cleared in onDestroy. Bus events come in through onReceiveEvent. Both paths change
 * the shared nowLinkUserData and its linkState, and each change is sent out as the JSON of that
 * record inside a DoricEvent. Ending a link goes through endMicLink, and both of its callbacks run
 * handleEndMicLink to reset the panel and the state. The hang-up dialog, a timeout, a room in/out
 * event and destruction all end a link this way.
 */
package com.ixrovio.streaming.room.gamecontainer.miclink

import android.text.TextUtils
import android.view.ViewStub
import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import com.ixrovio.baselive.extension.runOnUiThread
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
import com.ixrovio.live.liveroom.common.LiveRepository
import com.ixrovio.live.liveroom.common.RTPObserver
import com.ixrovio.live.liveroom.common.data.api.LiveApi
import com.ixrovio.live.liveroom.common.data.bean.LinkRole
import com.ixrovio.live.liveroom.common.data.bean.LinkState
import com.ixrovio.live.liveroom.common.data.bean.UserInfo
import com.ixrovio.live.liveroom.common.data.bean.VoiceLinkData
import com.ixrovio.live.liveroom.common.entity.GameStatus
import com.ixrovio.network.ApiSubscriber
import com.ixrovio.streaming.R
import com.ixrovio.streaming.data.bean.VoiceLinkUser
import com.ixrovio.streaming.dialog.DialogHelper
import com.ixrovio.streaming.room.StmComponent
import com.mivomex.common.toastview.SnackBarUtil
import com.velvatra.util.base.JsonUtil
import com.velvatra.util.log.LogUtil

class StmMicLinkComponent : StmComponent(),
    RTPObserver {

    /**
     * Null until updatePanel inflates the ViewStub. Every later use is a safe call, so if the stub
     * is absent the panel actions do nothing.
     */
    private var micLinkPanel: MicLinkPanel? = null //连麦状态面板

    /**
     * Built by getVoiceLinkData in onCreate and replaced in onJoinSuccess. It is null when the
     * repository has no liveRoomId, and then every state push below is skipped.
     */
    private var nowLinkUserData: VoiceLinkData? = null         //当前的连麦用户信息

    /**
     * Starts true. onJoinSuccess sets it to false, and onHangup sets it back to true only when the
     * user hung up themselves. While it is false, a UserInOrOutEvent ends the link.
     */
    private var userOutNormal = true //用户退出连麦是否正常


    companion object {
        /**
         * Keys for DoricEvent. The payload sent with each key is the JSON of a VoiceLinkData.
         */
        const val UPDATE_DORIC_VOICE_LINK = "update_doric_voice_link"
        const val SHOW_DORIC_VOICE_LINK_HALF_CONTAINER = "show_doric_link_half_container" //连麦
    }


    /**
     * The operatorUid of the last join-success message, or empty. MicLinkEvent compares it with
     * the linked user's uid to choose the success message.
     */
    private var linkFromUid: String = ""


    override fun onCreate() {
        super.onCreate()
        // Assigning this to the repository's rtpObserver routes the RTP callbacks below to this
        // component. onDestroy sets it back to null.
        LiveRepository.instance.rtpObserver = this
        nowLinkUserData = getVoiceLinkData()
        updatePanel()
    }

    override fun onDestroy() {
        super.onDestroy()
        LiveRepository.instance.rtpObserver = null
        nowLinkUserData?.let {
            // Only a link in the LinkMicOn state is ended here. A record still in Default is left
            // alone.
            if (it.linkState == LinkState.LinkMicOn.state) {

                val micId: String = nowLinkUserData?.linkId ?: ""

                endMicLink(micId)
            }
        }
    }

    /**
     * Calls are serialized on this instance. The Boolean result is ignored: onData and onFailure
     * both call handleEndMicLink, so local state is reset whether or not the request succeeds.
     */
    @Synchronized
    fun endMicLink(linkId: String) {
        val micLinkDisposable = LiveApi.connectLink(linkId).subscribeWith(object :
            ApiSubscriber<Boolean>() {
            override fun onData(data: Boolean?) {

                handleEndMicLink()
            }

            override fun onFailure(e: Throwable) {
                handleEndMicLink()
            }
        })
        addToComposite(micLinkDisposable)
    }

    /**
     * Does not change linkState. It only re-sends the current record to the Doric page.
     */
    override fun onAnchorIgnore(ignoreMessage: RTPRequestIgnoreAnchorMessage?) {
        nowLinkUserData?.let {
            //更新面板
            updateLinkPanel(it)
        }
    }

    override fun onAnchorRequest(requestMessage: RTPRequestAnchorMessage?) {

    }


    override fun onHangup(hangupMessage: RTPHangupMessage?) {
        hangupMessage?.let {
            // Acts only when uid equals hangupUid. Any other hang-up message is dropped without a
            // state change.
            if (TextUtils.equals(it.uid, it.hangupUid)) {
                userOutNormal = true
                runOnUiThread {
                    LiveHelper.postEvent(LiveEvent.RTPStopEvent)
                    micLinkPanel?.hidePanel()
                    SnackBarUtil.showMessage("用户已挂断")
                    nowLinkUserData?.linkState = LinkState.Default.state
                    nowLinkUserData?.let { data ->

                        updateLinkPanel(data)
                    }
                }
            }

        }

    }


    /**
     * Marks the session as one that must be ended if the user leaves. It then builds a fresh
     * record stamped with the current time and in Default state, fills in the joining user as
     * Audience, and swaps it in. After that it provides the uid, posts RTPPrepareEvent and shows
     * the avatar. The state stays Default until a successful MicLinkEvent sets LinkMicOn. With an
     * empty liveRoomId, only userOutNormal and linkFromUid change.
     */
    override fun onJoinSuccess(successMessage: RTPJoinSuccessMessage?) {
        successMessage?.let {
            userOutNormal = false

            linkFromUid = it.operatorUid ?: ""
            //成功引导对方开始连麦

            //记录下当前连麦信息
            val linkData = getVoiceLinkData()
            linkData?.let { linkdata ->
                val userInfo = UserInfo()
                userInfo.avatar = it.avatar ?: ""
                userInfo.nickname = it.username ?: ""
                userInfo.uid = it.uid ?: ""
                userInfo.role = LinkRole.Audience
                linkdata.user = userInfo
                linkdata.linkId = "${it.linkId}"

                nowLinkUserData = linkdata
                provide(VoiceLinkUser(it.uid))
                //准备开始通信
                postEvent(LiveEvent.RTPPrepareEvent)
                runOnUiThread {
                    micLinkPanel?.showAvatar(it.avatar ?: "")
                    requestLayout()
                }
            }
        }
    }

    override fun onUserCancel(cancelMessage: RTPRequestCancelUserMessage?) {
        cancelMessage?.let {
            // A negative applyCount skips the badge update, but the state reset below runs in
            // every case, even for a null message.
            if (it.applyCount >= 0) {
                runOnUiThread {
                    //显示红点数量
                    postEvent(LiveEvent.TipShowEvent("VOICE_LINK", it.applyCount))
                }

            }
        }
        nowLinkUserData?.linkState = LinkState.Default.state
        nowLinkUserData?.let { data ->

            updateLinkPanel(data)
        }

    }

    override fun onUserIgnore(ignoreMessage: RTPRequestIgnoreUserMessage?) {
        ignoreMessage?.let {
            runOnUiThread {
                SnackBarUtil.showMessage(it.content?.toString())
            }

        }
    }

    /**
     * A null message posts a count of 0.
     */
    override fun onUserRequest(requestMessage: RTPRequestUserMessage?) {
        nowLinkUserData?.let {
            //更新面板
            updateLinkPanel(it)
        }
        runOnUiThread {
            //显示红点数量
            postEvent(LiveEvent.TipShowEvent("VOICE_LINK", requestMessage?.applyCount ?: 0))

        }

    }

    /**
     * Unlike onHangup there is no uid check, so any warning stops the link. It resets only local
     * state and does not call endMicLink. The fixed text is used when contentText is null.
     */
    override fun onWarning(warningMessage: RTPWarningMessage?) {
        runOnUiThread {
            LiveHelper.postEvent(LiveEvent.RTPStopEvent)
            micLinkPanel?.hidePanel()
            SnackBarUtil.showMessage(warningMessage?.contentText ?: "连麦已挂断")
            nowLinkUserData?.linkState = LinkState.Default.state
            nowLinkUserData?.let { data ->

                updateLinkPanel(data)
            }
        }


    }


    //连麦信息如果不为空，再设置
    private fun getVoiceLinkData(): VoiceLinkData? {
        // Returns null for an empty room id. Otherwise each call gives a new object, so a caller
        // that keeps it gets a new linkStartTime.
        val liveRoomId: String = LiveRepository.instance.liveRoomId
        if (TextUtils.isEmpty(liveRoomId)) {
            return null
        }
        val voiceLinkData = VoiceLinkData()
        voiceLinkData.liveRoomId = liveRoomId
        voiceLinkData.linkStartTime = System.currentTimeMillis()
        voiceLinkData.linkState = LinkState.Default.state
        return voiceLinkData

    }


    //更新连麦状态
    private fun updateLinkPanel(linkData: VoiceLinkData) {

        // A null result from toJson is sent as an empty payload.
        postEvent(LiveEvent.DoricEvent(UPDATE_DORIC_VOICE_LINK, JsonUtil.toJson(linkData) ?: ""))
    }


    //显示连麦半屏弹窗
    private fun showMicDialog() {
        postEvent(LiveEvent.TipShowEvent("VOICE_LINK", 0))
        // Uses the current record first, then a fresh one, then an empty VoiceLinkData when there
        // is no room id. The dialog always receives a JSON payload.
        val linkData = nowLinkUserData ?: getVoiceLinkData()
        val jsonStr: String = JsonUtil.toJson(linkData ?: VoiceLinkData())
        postEvent(LiveEvent.DoricEvent(SHOW_DORIC_VOICE_LINK_HALF_CONTAINER, jsonStr))
    }

    private fun updatePanel() {
        // A ViewStub can be inflated only once, so inflation is guarded. The two click listeners
        // below are assigned again on every call.
        if (micLinkPanel == null) {
            val stub = getView(R.id.micLinkPanelStub) as ViewStub?
            micLinkPanel = stub?.inflate() as MicLinkPanel?
        }

        micLinkPanel?.apply {
            this.hangUpClick = object : MicLinkPanel.HangUpClick {
                override fun onHangUp() {
                    // The link ends only through the dialog's positive button. Dismissing the
                    // dialog leaves the link as it is.
                    DialogHelper.buildEndConnectDialog(this@StmMicLinkComponent.context!!)
                        .onPositive(object : MaterialDialog.SingleButtonCallback {
                            override fun onClick(dialog: MaterialDialog, which: DialogAction) {
                                endMicLink(nowLinkUserData?.linkId ?: "")
                            }
                        }).show()


                }
            }
        }
        micLinkPanel?.apply {
            this.avaterClick = object : MicLinkPanel.AvaterClick {
                // Runs the same steps as showMicDialog.
                override fun onAvatarClick() {
                    postEvent(LiveEvent.TipShowEvent("VOICE_LINK", 0))
                    val linkData = nowLinkUserData ?: getVoiceLinkData()
                    val jsonStr: String = JsonUtil.toJson(linkData ?: VoiceLinkData())
                    postEvent(LiveEvent.DoricEvent(SHOW_DORIC_VOICE_LINK_HALF_CONTAINER, jsonStr))
                }

            }
        }
    }

    private fun requestLayout() {

        // If either game flag is true, the panel uses screen-based margins. A missing GameStatus
        // falls back to the default margins.
        if (acquire(GameStatus::class.java)?.isAdventureExits == true
            || acquire(GameStatus::class.java)?.isDoodleGaming == true
        ) {
            micLinkPanel?.setLayoutMarginByScreen()
        } else {
            micLinkPanel?.setLayoutMarginDefault()

        }
    }


    override fun onReceiveEvent(event: LiveEvent) {
        when (event) {

            is LiveEvent.RequestLayoutEvent -> {//调整控件位置，避免被遮挡
                requestLayout()
            }
            is LiveEvent.RTPHangupEvent -> {//连麦挂断
                endMicLink(nowLinkUserData?.linkId ?: "")
            }
            is LiveEvent.RTPPanelEvent -> {//连麦面板弹框
                // Only action 1 opens the dialog. Any other value is ignored.
                if (event.action == 1) {
                    showMicDialog()
                }
            }
            is LiveEvent.LinkVoiceAnimEvent -> {//主播连麦声音动画

                micLinkPanel?.startVoiceAnimation()

            }
            is LiveEvent.MicLinkEvent -> {//连麦回调通知

                if (event.success) {
                    // A successful callback is the only place where linkState becomes LinkMicOn.
                    nowLinkUserData?.linkState = LinkState.LinkMicOn.state
                    nowLinkUserData?.let {

                        updateLinkPanel(it)
                    }
                    //开始执行连麦任务
                    micLinkPanel?.showPanel()
                    //连麦成功
                    if (TextUtils.equals(linkFromUid, nowLinkUserData?.user?.uid)) {
                        SnackBarUtil.showMessage("${nowLinkUserData?.user?.nickname}已接受邀请")
                    } else {
                        SnackBarUtil.showMessage("连麦成功")
                        LogUtil.log("[LiveRoom][game] game start VOICE_LINK")
                    }


                } else {

                    SnackBarUtil.showError("连麦超时，请重试")
                    LogUtil.log("[LiveRoom][game] game error VOICE_LINK连麦超时，请重试")
                    // A failed callback ends the link through the same path as a hang-up.
                    endMicLink(nowLinkUserData?.linkId ?: "")
                }
            }
            is LiveEvent.UserInOrOutEvent -> {

                // Ends the link only after onJoinSuccess has set the flag and no self hang-up has
                // cleared it.
                if (!userOutNormal) {
                    endMicLink(nowLinkUserData?.linkId ?: "")
                }
            }
            is LiveEvent.UserVoiceAnimEvent -> {//正在连麦用户声音动画
                micLinkPanel?.startVoiceAnimation()
            }
        }
    }

    /**
     * Also called from outside as a public method. It resets the panel and linkState but leaves
     * userOutNormal and linkFromUid unchanged.
     */
    fun handleEndMicLink() {
        LogUtil.log("[LiveRoom][game] game end VOICE_LINK")
        LiveHelper.postEvent(LiveEvent.RTPStopEvent)
        micLinkPanel?.hidePanel()
        nowLinkUserData?.linkState = LinkState.Default.state
        nowLinkUserData?.let { data ->

            updateLinkPanel(data)
        }
    }


}
