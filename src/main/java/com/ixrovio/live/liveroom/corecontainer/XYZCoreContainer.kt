/*
 * Runs the live room's core lifecycle. Entry starts two requests side by side: the Sona/IM room
 * join and the room-info HTTP call. The room driver moves to ENTER and REFRESH(INIT), and the
 * welcome and enter messages go out, only in whichever of the two succeeds later, checked through
 * two shared local flags. Exit sends the room-status call and the watch-time data, switches the
 * driver to EXIT, disposes the sound poll, releases monitors, leaves IM and ends with
 * LiveRepository.unInit. Account and audio-session callbacks are registered on room enter and
 * removed on exit, so login and logout rebuild or end an active room. Live events toggle player
 * looping for the mic, IM messages track the gobang game, and operateConfirm picks the leave
 * prompt that must be accepted before the caller's action runs.
 */
package com.ixrovio.live.liveroom.corecontainer

import android.annotation.SuppressLint
import android.os.Build
import android.provider.Settings
import android.slkmedia.mediaplayer.utils.ConstantsUtils
import android.slkmedia.mediaplayer.utils.SystemUtils
import android.text.TextUtils
import android.view.View
import android.widget.FrameLayout

import com.alibaba.android.arouter.launcher.ARouter
import com.bx.soraka.MonitorSubType
import com.bx.soraka.MonitorType
import com.bx.soraka.Soraka
import com.ixrovio.baselive.base.BaseComponent
import com.ixrovio.baselive.base.BaseContainer
import com.ixrovio.baselive.constant.LiveType
import com.ixrovio.baselive.constant.RefreshType
import com.ixrovio.baselive.constant.RoomState
import com.ixrovio.baselive.constant.RoomType
import com.ixrovio.baselive.constant.WhereType
import com.ixrovio.baselive.im.core.IMConfig
import com.ixrovio.baselive.im.core.IMSdk
import com.ixrovio.baselive.im.msg.CRoomMessage
import com.ixrovio.baselive.im.msg.NewGobangGameOverMessage
import com.ixrovio.baselive.im.msg.NewGobangGameStartMessage
import com.ixrovio.baselive.livebus.LiveEvent
import com.ixrovio.baselive.livebus.LiveHelper
import com.ixrovio.baselive.localangle.LocalRoomUserInfoManager
import com.ixrovio.baselive.sei.SEIManager
import com.ixrovio.baselive.user.LiveUserManager
import com.ixrovio.baselive.utils.CommonUtils
import com.ixrovio.doric.core.XxqDoricLoaderComponent
import com.ixrovio.live.R
import com.ixrovio.live.liveroom.LiveRoomDriver
import com.ixrovio.live.liveroom.chatcontainer.IMMessageManager
import com.ixrovio.live.liveroom.common.LiveRepository
import com.ixrovio.live.liveroom.common.data.api.LiveApi
import com.ixrovio.live.liveroom.common.data.bean.LiveInfo
import com.ixrovio.live.liveroom.common.data.bean.RoomInfo
import com.ixrovio.live.liveroom.common.entity.GameStatus
import com.ixrovio.live.liveroom.common.entity.MicStatus
import com.ixrovio.live.liveroom.common.entity.NonContractMyInfo
import com.ixrovio.live.liveroom.common.entity.V_AudioLink
import com.ixrovio.live.liveroom.common.event.LiveCloseEvent
import com.ixrovio.live.liveroom.common.floatwindow.FloatWindowHelper
import com.ixrovio.live.liveroom.common.helper.LiveEmpiricHelper
import com.ixrovio.live.liveroom.common.monitor.LiveMonitor
import com.ixrovio.live.liveroom.corecontainer.core.XYZCoreComponent
import com.ixrovio.live.liveroom.corecontainer.roundroom.XYZShufflingComponent
import com.ixrovio.live.liveroom.corecontainer.slide.XYZSlideComponent
import com.ixrovio.live.liveroom.corecontainer.swipeclear.XYZSwipeClearComponent
import com.ixrovio.live.liveroom.headercontainer.recommendmore.helper.DetainJudge
import com.ixrovio.live.player.LivePlayerSingleton
import com.ixrovio.network.XxqResultSubscriber
import com.mivomex.common.util.ImageLoaderNew
import com.velvatra.accountservice.AccountListener
import com.velvatra.accountservice.AccountService
import com.velvatra.accountservice.IAccountService
import com.velvatra.accountservice.LoginType
import com.velvatra.android.audioservice.AudioSessionManager
import com.velvatra.android.audioservice.IAudioSessionActionResult
import com.velvatra.android.audioservice.IAudioSessionV2
import com.velvatra.imservice.chatroom.model.ChatRoomKickOutEvent
import com.velvatra.imservice.sdk.IMObserver
import com.velvatra.liveservice.LiveService
import com.velvatra.lux.utils.toJsonString
import com.velvatra.lux.widget.dialog.LuxAlertDialog
import com.velvatra.lux.widget.toast.LuxToast
import com.velvatra.sona.SonaRoom
import com.velvatra.sona.plugin.ConnectPlugin
import com.velvatra.sona.plugin.VideoPlayerPlugin
import com.velvatra.sona.plugin.VideoTypePlugin
import com.velvatra.sona.plugin.config.VideoTypeConfig
import com.velvatra.storage.cache.SPCacheService
import com.velvatra.tracker.YppTracker

import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

import java.util.concurrent.TimeUnit

import org.greenrobot.eventbus.EventBus
import org.json.JSONObject

/**
 * Core container of the room. As an IAudioSessionV2 it lets the audio session manager ask whether
 * the room is running and ask it to close. As an AccountListener it receives login changes.
 */
class XYZCoreContainer : BaseContainer(), IAudioSessionV2, AccountListener {
    /**
     * Session name and type reported to AudioSessionManager, which this container joins in
     * onRoomEnter.
     */
    override fun getSessionName() = "直播"
    override fun getSessionType() = "live"
    /**
     * Handle of the 3-second volume poll started by captureSound. captureSound disposes any
     * earlier handle first, and exitLiveRoom disposes it and sets it to null, so at most one poll
     * runs from here.
     */
    private var soundDisposable: Disposable? = null
    // Last value given to setLooping by the mic events; the plugin has no getter for it.
    private var looping = false

    /**
     * Epoch millis of the last accepted room info. A value of 0 means no entry is recorded.
     * exitLiveRoom uploads elapsed units only while it is above 0, then resets it to 0.
     */
    private var entryLiveTime: Long = 0
    /**
     * Set from a gobang start message, with null mapped to "", and cleared to "" on any game-over
     * message; scene follows the same rule.
     */
    internal var gameRecordId = ""
    internal var scene = ""
    /**
     * Replaced by a new instance on every enterLiveRoom. The mic, stop and volume methods reach
     * the player plugin through it with safe calls, so they do nothing while it or the plugin is
     * null.
     */
    internal var sonaRoom: SonaRoom? = null

    /**
     * Component classes this container hosts, handed to BaseContainer as classes rather than
     * instances.
     */
    override fun components():List<Class<out BaseComponent>>{
        return listOf(XYZCoreComponent::class.java,
                XYZSlideComponent::class.java,XYZSwipeClearComponent::class.java,XYZShufflingComponent::class.java,
                XxqDoricLoaderComponent::class.java)
    }

    /**
     * Paired with onRoomExit. While registered, onLogin and onLogout reach this container, and the
     * audio session manager can call isRunning, close and doAction.
     */
    override fun onRoomEnter(type: WhereType) {
        super.onRoomEnter(type)
        AccountService.getInstance().addListener(this)
        AudioSessionManager.getInstance().addSession(this)
    }

    /**
     * Only INIT and REFRESH set IM rich formatting from isNonVideo; all other refresh types leave
     * it unchanged. A successful Sona join sets it the same way.
     */
    override fun onRoomRefresh(type: RefreshType, roomType: RoomType, liveType: LiveType) {
        super.onRoomRefresh(type, roomType, liveType)
        when(type){
            RefreshType.INIT,RefreshType.REFRESH->{
               IMSdk.getInstance().setRichFormat(LiveRepository.getInstance().isNonVideo())
            }
            else -> {
            }
        }
    }

    /**
     * Mirrors onRoomEnter, so a room that has been left no longer gets account or audio-session
     * callbacks.
     */
    override fun onRoomExit(type: WhereType) {
        super.onRoomExit(type)
        AccountService.getInstance().removeListener(this)
        AudioSessionManager.getInstance().removeSession(this)
    }

    /**
     * Logins while no room is active are ignored. Otherwise the room is rebuilt in the order exit,
     * RESET, refresh, enter. The room id is captured before exitLiveRoom, which ends with
     * LiveRepository.unInit, so the repository can be refreshed with the same id afterward.
     */
    override fun onLogin(sender: IAccountService?, type: LoginType?) {
        if (!LiveRoomDriver.getInstance().isRoomActive){
            return
        }
        LiveRoomDriver.getInstance().logState("onLogin()")
        val liveRoomId  = LiveRepository.getInstance().liveRoomId
        exitLiveRoom()
        LiveRoomDriver.getInstance().changeRoomState(RoomState.RESET(WhereType.DEFAULT))
        LiveRepository.getInstance().refresh(liveRoomId = liveRoomId)
        enterLiveRoom()
    }

    /**
     * Logouts while no room is active are ignored. If the float window is showing, only the window
     * is dismissed here; otherwise exitLiveRoom runs directly.
     */
    override fun onLogout(sender: IAccountService?) {
        if (!LiveRoomDriver.getInstance().isRoomActive){
            return
        }
        LiveRoomDriver.getInstance().logState("onLogout()")
        if (FloatWindowHelper.getInstance().isShowing){
            FloatWindowHelper.getInstance().dismissWindow()
        }else{
            exitLiveRoom()
        }
    }

    /**
     * Running means the driver reports the room active. supportClose and close depend only on the
     * float window: close dismisses it and returns true, or returns false when it was not showing.
     */
    override fun isRunning(): Boolean {
        return LiveRoomDriver.getInstance().isRoomActive
    }

    override fun supportClose(): Boolean {
        return FloatWindowHelper.getInstance().isShowing
    }

    override fun close(): Boolean {
        if (FloatWindowHelper.getInstance().isShowing){
            FloatWindowHelper.getInstance().dismissWindow()
            return true
        }
        return false
    }

    /**
     * GobangMicEvent copies its mute value straight into looping. VoiceLinkMicEvent toggles it.
     * Example: looping false, a VoiceLinkMicEvent sets true and posts a result of true, and the
     * next one sets false and posts false. The field changes even when sonaRoom or the plugin is
     * null, so it can then differ from the player.
     */
    override fun onReceiveEvent(event: LiveEvent) {
        if (event is LiveEvent.GobangMicEvent){
            sonaRoom?.getPlugin(VideoPlayerPlugin::class.java)?.run {
                setLooping(event.mute)
            }
            looping = event.mute
        } else if(event is LiveEvent.VoiceLinkMicEvent){
            // The looping state is read once and used for both the looping flag and the reported result,
            // so the event always carries the inverse of the state before the toggle.
            val isMicOn = looping
            sonaRoom?.getPlugin(VideoPlayerPlugin::class.java)?.run {
                setLooping(!isMicOn)
            }
            looping = !isMicOn
            postEvent(LiveEvent.VoiceLinkMicResultEvent(!isMicOn))
        }
    }

    /**
     * Game start stores the record id and scene. Game over clears both. Type "1" shows a toast.
     * Type "2" shows a dialog when a GameStatus can be acquired, otherwise a toast. Any other type
     * shows nothing.
     */
    override fun onReceiveMsg(message: CRoomMessage) {
        super.onReceiveMsg(message)
        if (message is NewGobangGameStartMessage){
            gameRecordId = message.gameRecordId ?: ""
            scene = message.scene ?: ""
        }else if (message is NewGobangGameOverMessage){
            gameRecordId = ""
            scene = ""
            if (message.type == "1"){
                if (message.uid != LiveUserManager.getInstance().uid){
                    val status = acquire(GameStatus::class.java)
                    if (status != null && status.iAmPlaying){
                        LuxToast.show("游戏已结束")
                    }else{
                        LuxToast.show("游戏已结束")
                    }
                }else{
                    LuxToast.show("游戏已结束")
                }

            }else if (message.type == "2"){
                val status = acquire(GameStatus::class.java)
                if (status != null) {
                    // The dialog uses getContext(), the same context source that operateConfirm
                    // checks for null before building its dialogs.
                    LuxAlertDialog.Builder(getContext())
                        .setTitle("游戏结束已结束")
                        .setMessage("你已违反平台规定，并被禁言24小时")
                        .setPositiveButton("知道了", null)
                        .show()
                }else{
                    LuxToast.show("游戏已结束")
                }
            }
            // Runs for every game-over message, including types other than "1" and "2".
            stopLinkOnGobangOver()
        }
    }

    /**
     * Resets the player plugin, empties and hides the RTP video layout if the view exists, posts
     * RTPStopEvent, and marks the shared V_AudioLink as not linking. Each safe call skips its step
     * when its target is absent.
     */
    internal fun stopVoiceLink() {
        sonaRoom?.getPlugin(VideoPlayerPlugin::class.java)?.reset()
        (getView(R.id.flRtpVideoLayout) as FrameLayout?)?.run {
            removeAllViews()
            visibility = View.GONE
        }
        postEvent(LiveEvent.RTPStopEvent)
        acquire(V_AudioLink::class.java)?.isLinking = false
    }

    /**
     * Looping is turned off on LivePlayerSingleton rather than on the Sona plugin, and the looping
     * field is left unchanged here.
     */
    internal fun stopLinkOnGobangOver(){
        sonaRoom?.getPlugin(VideoPlayerPlugin::class.java)?.reset()
        val observable = observe(GameStatus::class.java)
        // Pushes GobangOverStatusSetter into the GameStatus observable when one exists; a null observable
        // skips the update.
        observable?.update(GobangOverStatusSetter)
        LivePlayerSingleton.getInstance().setLooping(false)
    }

    /**
     * When the float window is showing, the action is handed to the float window helper. Otherwise
     * the result is set at once to 0 with an empty message.
     */
    override fun doAction(closeResult: IAudioSessionActionResult?) {
        if (FloatWindowHelper.getInstance().isShowing){
            FloatWindowHelper.getInstance().handleAudioAction(closeResult)
        }else{
            closeResult?.setResult(0, "")
        }
    }

    /**
     * Sends the current anchor uid and room id with a fixed 1 and the given state. It subscribes
     * with no handlers, so the response and any error are not handled here.
     */
    internal fun reportAudioLinkReady(state:Int) {
        LiveApi.setAnchorStatus(LiveRepository.getInstance().anchorUid,
                LiveRepository.getInstance().liveRoomId,1,state).subscribe()
    }

    /**
     * 进入直播间
     */
    fun enterLiveRoom(type: WhereType = WhereType.DEFAULT){
        // The id and source read here feed the room-info request; the Sona join reads the room id
        // from the repository again in its own call.
        val liveRoomId = LiveRepository.getInstance().liveRoomId
        val source = LiveRepository.getInstance().getSource()
        LiveRoomDriver.getInstance().logState("enterLiveRoom(liveRoomId:$liveRoomId, source:$source)")
        // Opens the draw span. drawEnd closes it in both branches of the Sona result callback, but
        // not in the error callback or on room-info outcomes.
        drawStart()
        // Each path sets its own flag on success and then checks the other one. If room info
        // arrives first, liveRoomEnter is true and sonaRoomEnter is false, so nothing changes yet.
        // When Sona succeeds later it sees liveRoomEnter and performs ENTER, REFRESH(INIT) and the
        // enter messages.
        var sonaRoomEnter = false
        var liveRoomEnter = false
        // VideoTypePlugin is initialised with config true. The player plugin's observer is an
        // EnterLiveRoomObserver bound to this container.
        sonaRoom = SonaRoom().apply {
            addPlugin(ConnectPlugin::class.java)
            addPlugin(VideoTypePlugin::class.java).initPlugin(VideoTypeConfig(true))
            addPlugin(VideoPlayerPlugin::class.java).setObserver(EnterLiveRoomObserver(this@XYZCoreContainer))
        }
        // Paired with unregisterConsumer in exitLiveRoom.
        IMMessageManager.registerConsumer()
        // The non-null assertion holds because sonaRoom was assigned just above.
        // mKickOutEventObserver is the same instance that exitLiveRoom later passes to exitRoom.
        IMSdk.getInstance().enterRoom(
            sonaRoom!!,
            false,
            LiveRepository.getInstance().liveRoomId,
            { isSuccess, message, jsonObj ->
                if (isSuccess && jsonObj != null) {
                    drawEnd()
                    sonaRoomEnter = true
                    LiveRoomDriver.getInstance().logState("enterLiveRoom success : sona(liveRoomId:${LiveRepository.getInstance().liveRoomId})")
                    // The LiveInfo parsed from the join response is stored before rich format is
                    // read from isNonVideo, the same rule onRoomRefresh applies.
                    LiveRepository.getInstance().setLiveInfo(LiveInfo().valueOf(jsonObj))
                    IMSdk.getInstance().setRichFormat(LiveRepository.getInstance().isNonVideo())
                    sonaRoom?.getPlugin(VideoPlayerPlugin::class.java)?.resume()
                    postEvent(LiveEvent.PreLiveEnterEvent)
                    if (liveRoomEnter){
                        LiveRoomDriver.getInstance().changeRoomState(RoomState.ENTER(type))
                        val roomType = LiveRepository.getInstance().roomTypeEnum
                        val liveType = LiveRepository.getInstance().liveTypeEnum
                        LiveRoomDriver.getInstance().changeRoomState(RoomState.REFRESH(RefreshType.INIT, roomType, liveType))
                    }
                    // Cached messages load on every Sona success. Only the welcome/notice and
                    // enter messages wait for room info as well.
                    IMMessageManager.loadCachedMessages()
                    if(liveRoomEnter){
                        IMMessageManager.sendWelcomeAndNotice()
                        IMSdk.getInstance().sendEnterMessage(IMConfig(
                                LiveRepository.getInstance().anchorUid,
                                LiveRepository.getInstance().guestName,
                                LiveRepository.getInstance().isSuperAdmin(),
                                LiveRepository.getInstance().isAdmin(),
                                LiveRepository.getInstance().labelList,
                                LiveRepository.getInstance().isNonVideo(),
                                LiveUserManager.getInstance().userInfo.isNobleHiding))
                    }
                } else {
                    // The failure branch toasts the message when it is not null, posts
                    // LiveCloseEvent(2) and logs ENTER_FAILED. Code 2 is posted on every entry
                    // failure except the two room-info validation returns.
                    drawEnd()
                    LiveRoomDriver.getInstance().logState("enterLiveRoom failed : sona >>> $message",true)
                    message?.also {
                        LuxToast.show(it)
                    }
                    EventBus.getDefault().post(LiveCloseEvent(2))
                    Soraka.logError(
                        "LIVE_AUDIENCE",
                        "ENTER_FAILED",
                        "XXQ:进入直播间失败 : API ERROR",
                        "enterLiveRoom failed : sona >>> $message"
                    )
                }
            },
            { error ->
                LiveRoomDriver.getInstance().logState("enterLiveRoom failed : sona >>> $error",true)
                EventBus.getDefault().post(LiveCloseEvent(2))
                Soraka.logError(
                    "LIVE_AUDIENCE",
                    "ENTER_FAILED",
                    "XXQ:进入直播间失败 : API ERROR",
                    "enterLiveRoom failed : sona >>> $error"
                )
            },
            mKickOutEventObserver)
        // The room-info request runs at the same time as the Sona join. Its disposable is added to
        // the container's composite at the end of the method.
        val disposable = LiveApi.getRoomInfo(liveRoomId,source)
                .subscribeWith(object : XxqResultSubscriber<RoomInfo>() {
                    override fun onSuccess(t: RoomInfo) {
                        handleRoomInfo(t)
                    }

                    override fun onFailure(errorCode: String?, errorMessage: String?) {
                        super.onFailure(errorCode, errorMessage)
                        LiveRoomDriver.getInstance().logState("enterLiveRoom failed : $errorMessage",true)
                        // Error code "340005" opens the /live/pages/dialog route with type
                        // "outroom" and the server message, and is logged under its own label.
                        // Other failures toast the message when it is present. Both cases then
                        // post LiveCloseEvent(2).
                        val message = if(TextUtils.equals(errorCode, "340005")){
                            //跳转确认界面
                            ARouter.getInstance().build("/live/pages/dialog")
                                    .withString("type", "outroom")
                                    .withString("content",errorMessage)
                                    .navigation()
                            "XXQ:进入直播间失败 : 340005"
                        }else{
                            errorMessage?.also {
                                LuxToast.show(it)
                            }
                            "XXQ:进入直播间失败 : API ERROR"
                        }
                        EventBus.getDefault().post(LiveCloseEvent(2))
                        Soraka.logError(
                            "LIVE_AUDIENCE",
                            "ENTER_FAILED",
                            message,
                            "enterLiveRoom failed : net failure $errorMessage"
                        )
                    }

                    // Thrown errors take this path instead of onFailure. They log e.message and
                    // close with the same code 2.
                    override fun onError(e: Throwable) {
                        super.onError(e)
                        LiveRoomDriver.getInstance().logState("enterLiveRoom failed : ${e.message}",true)
                        EventBus.getDefault().post(LiveCloseEvent(2))
                        Soraka.logError(
                            "LIVE_AUDIENCE",
                            "ENTER_FAILED",
                            "XXQ:进入直播间失败 : API ERROR",
                            "enterLiveRoom failed : net failure ${e.message}"
                        )
                    }

                    // Null info or an empty id logs and returns without setting liveRoomEnter or
                    // posting a close event. A later Sona success then skips ENTER and REFRESH.
                    private fun handleRoomInfo(info: RoomInfo?) {
                        if (info == null || TextUtils.isEmpty(info.liveRoomId)) {
                            LiveRoomDriver.getInstance().logState("enterLiveRoom failed : null",true)
                            Soraka.logError(
                                "LIVE_AUDIENCE",
                                "ENTER_FAILED",
                                "XXQ:进入直播间失败 : API ERROR",
                                "enterLiveRoom failed : null"
                            )
                            return
                        }
                        // The id check applies only when the repository already holds an id. A
                        // repository id of "" accepts any response. "A" against a response for "B"
                        // is rejected, so room data for another room is never stored.
                        if (!TextUtils.isEmpty(LiveRepository.getInstance().liveRoomId)
                                && !TextUtils.equals(info.liveRoomId, LiveRepository.getInstance().liveRoomId)) {
                            LiveRoomDriver.getInstance().logState("enterLiveRoom failed : no match",true)
                            Soraka.logError(
                                "LIVE_AUDIENCE",
                                "ENTER_FAILED",
                                "XXQ:进入直播间失败 : API ERROR",
                                "enterLiveRoom failed : no match"
                            )
                            return
                        }
                        liveRoomEnter = true
                        LiveRoomDriver.getInstance().logState("enterLiveRoom success : live(liveRoomId:${info.liveRoomId})")
                        // Entry time is recorded and also written as the repository update time;
                        // exitLiveRoom measures watch time from it.
                        entryLiveTime = System.currentTimeMillis()
                        LiveRepository.getInstance().setUpdateTime(entryLiveTime)
                        LiveRepository.getInstance().setRoomInfo(info)
                        //用户基本信息设置
                        LocalRoomUserInfoManager.parseUserInfoJson(
                                JSONObject(info.toJsonString()))
                        LiveUserManager.getInstance().updateNobleInfo(
                                info.level,info.nameColor,info.enterSpecialUrl,info.nobleHiding,info.nobleCenterScheme)
                        // The state changes run before the welcome and enter messages, matching
                        // the order used in the Sona callback.
                        if (sonaRoomEnter){
                            LiveRoomDriver.getInstance().changeRoomState(RoomState.ENTER(type))
                            val roomType = LiveRepository.getInstance().roomTypeEnum
                            val liveType = LiveRepository.getInstance().liveTypeEnum
                            LiveRoomDriver.getInstance().changeRoomState(RoomState.REFRESH(RefreshType.INIT, roomType, liveType))
                        }

                        if(sonaRoomEnter){
                            IMMessageManager.sendWelcomeAndNotice()
                            IMSdk.getInstance().sendEnterMessage(IMConfig(
                                    LiveRepository.getInstance().anchorUid,
                                    LiveRepository.getInstance().guestName,
                                    LiveRepository.getInstance().isSuperAdmin(),
                                    LiveRepository.getInstance().isAdmin(),
                                    LiveRepository.getInstance().labelList,
                                    LiveRepository.getInstance().isNonVideo(),
                                    LiveUserManager.getInstance().userInfo.isNobleHiding))
                        }
                        // The LIVE monitor is started with LiveMonitorInfoFiller and released by
                        // LiveMonitor.releaseAll on exit. SEI starts with the room id and the pull
                        // URL, using "" when pullProtocol or pullUrl is null, and is reset on
                        // exit.
                        LiveMonitor.of(LiveMonitor.Type.LIVE).startMonitor(callback = LiveMonitorInfoFiller)
                        SEIManager.instance.start(
                                LiveRepository.getInstance().liveRoomId, LiveRepository.getInstance().pullProtocol?.pullUrl ?: "")

                        //预下载直播间素材信息
                        info.ext?.cacheResources?.forEach { resUrl ->
                            ImageLoaderNew.loadDrawable(resUrl).subscribe()
                        }

                        // liveType is sent as liveType + 1 while living and "0" otherwise.
                        // Example: liveType 0 while living gives "1". eventType is "1" on entry
                        // and "3" on exit.
                        YppTracker.trackPage("ElementId-GH227D5C","PageId-H89A69BG",
                                mapOf("liveType" to if (LiveRepository.getInstance().isLiving())
                                    "${LiveRepository.getInstance().liveType + 1}" else "0",
                                        "eventType" to "1",
                                        "anchorId" to LiveRepository.getInstance().anchorUid,
                                        "roomId" to LiveRepository.getInstance().liveRoomId))

                        // One-shot device report. The stored flag defaults to true and is set to
                        // false on the first run, so the brand, model, CPU and H265 encoder
                        // support line is logged once while that flag stays false. runCatching
                        // swallows any exception, including a failed cast of the stored value.
                        kotlin.runCatching {
                            val record = SPCacheService.getInstance().get("H256_check",true) as Boolean
                            if (record){
                                SPCacheService.getInstance().put("H256_check",false)
                                Soraka.logInfo("VideoView","H265",SystemUtils.getDeviceBrand()
                                        + "|" + SystemUtils.getSystemModel()
                                        + "|" + SystemUtils.getCPUInfo()
                                        + "|" + ConstantsUtils.isH265EncoderSupport())
                            }
                        }
                    }
                })
        addToComposite(disposable)
    }

    /**
     * 离开直播间
     */
    fun exitLiveRoom(withoutLeave: Boolean = false, type: WhereType = WhereType.DEFAULT) {
        // The id is read before the teardown below, which ends with unInit.
        val liveRoomId = LiveRepository.getInstance().liveRoomId
        LiveRoomDriver.getInstance().logState("exitLiveRoom(liveRoomId:$liveRoomId, withoutLeave:$withoutLeave)")
        // An empty id skips the status call, the watch-time upload and tracking, but the state
        // change and teardown below still run.
        if (!TextUtils.isEmpty(liveRoomId)) {
            if (!withoutLeave) {
                LiveApi.getLiveRoomStatus(liveRoomId).subscribe()
            }
            if (entryLiveTime > 0) {
                // Only a positive elapsed count since entry is uploaded, with type 0.
                val time = CommonUtils.getElapsedUnits(entryLiveTime)
                if (time > 0) {
                    LiveEmpiricHelper.uploadEmpiricData(0, time)
                }
            }
            YppTracker.trackPage("ElementId-GH227D5C","PageId-H89A69BG",
                    mapOf("liveType" to if (LiveRepository.getInstance().isLiving())
                        "${LiveRepository.getInstance().liveType + 1}" else "0",
                            "eventType" to "3",
                            "anchorId" to LiveRepository.getInstance().anchorUid,
                            "roomId" to liveRoomId))
        }
        // The EXIT state change comes first. unInit runs last, after every step that reads from
        // the repository.
        LiveRoomDriver.getInstance().changeRoomState(RoomState.EXIT(type))
        entryLiveTime = 0
        soundDisposable?.dispose()
        soundDisposable = null
        // Resetting looping means the next VoiceLinkMicEvent turns looping on and reports true.
        looping = false
        LiveMonitor.releaseAll()
        IMSdk.getInstance().exitRoom(liveRoomId, mKickOutEventObserver)
        IMMessageManager.unregisterConsumer()
        SEIManager.instance.reset()
        LiveRepository.getInstance().unInit()
    }

    /**
     * 退出直播间确认
     */
    @SuppressLint("CheckResult")
    fun operateConfirm(isFromBackPress:Boolean = false,function:() -> Unit) {
        // Checks run in priority order, and the first match shows its prompt and returns; function
        // runs only after a positive button. With no context it returns without calling function.
        // An online mic only posts MicSequencePanelEvent(3), so function is never called on that
        // path.
        val context = getContext()?:return
        val micStatus = acquire(MicStatus::class.java)
        if (micStatus != null) {
            if (micStatus.online) {
                postEvent(LiveEvent.MicSequencePanelEvent(3))
                return
            }
            if (micStatus.inQueue) {
                LuxAlertDialog.Builder(context)
                        .setMessage("你当前正在麦序上，是否确认离开？")
                        .setNegativeButton("取消", null)
                        .setPositiveButton("确认") { dialog, which ->
                            dialog.dismiss()
                            function.invoke()
                        }
                        .show()
                return
            }
        }
        val androidMobileMic = acquire(NonContractMyInfo::class.java)
        if (androidMobileMic != null){
            if (androidMobileMic.isSeatOccupied()){
                // Speaker mode counts only when the speaker is on and either the API level is
                // below M or overlay drawing is allowed. A back press in that mode gets a notice
                // with only a positive button. Other cases get a confirm dialog with cancel.
                // gameState 2 picks the alternate text.
                val useSpeaker = LiveService.getInstance().isSpeakerOn && (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(getContext()))
                if (isFromBackPress && useSpeaker){
                    val message = if (androidMobileMic.gameState == 2){
                        "小窗后若离开直播间观众将无法听到你的声音哦"
                    }else{
                        "当前正在麦上，小窗后若离开直播间将自动下麦哦"
                    }
                    LuxAlertDialog.Builder(context)
                            .setMessage(message)
                            .setPositiveButton("知道了") { dialog, which ->
                                dialog.dismiss()
                                function.invoke()
                            }.show()
                }else{
                    val message = if (androidMobileMic.gameState == 2){
                        "离开直播间后观众将无法听到你的声音，确定要离开吗？"
                    }else{
                        "当前正在麦上，离开直播间会下麦。确定要离开吗？"
                    }
                    LuxAlertDialog.Builder(context)
                            .setMessage(message)
                            .setPositiveButton("确定") { dialog, which ->
                                dialog.dismiss()
                                function.invoke()
                            }
                            .setNegativeButton("取消",null)
                            .show()
                }
                return
            }
        }

        val gameStatus = acquire(GameStatus::class.java)
        if (gameStatus != null){
            // The gobang prompt shows only to players or the room's own anchor, after tracking
            // userType "1". Spectators fall through to the RTP and game checks.
            if (gameStatus.isGobanging && (gameStatus.iAmPlaying || LiveRepository.getInstance().isSelfAnchor())){
                YppTracker.trackPage("","PageId-AEABHC2H", mapOf("userType" to "1"))
                LuxAlertDialog.Builder(context)
                        .setMessage("离开当前直播间会结束游戏，确定要离开？")
                        .setNegativeButton("取消",null)
                        .setPositiveButton("确定") { dialog, which ->
                            dialog.dismiss()
                            function.invoke()
                        }
                        .show()
                return
            }
            if (gameStatus.isRTPLinking){
                LuxAlertDialog.Builder(context)
                        .setMessage("确认结束连麦？")
                        .setNegativeButton("取消",null)
                        .setPositiveButton("确认") { dialog, which ->
                            dialog.dismiss()
                            function.invoke()
                        }.show()
                return
            }
            if (gameStatus.isStrawberryGaming || gameStatus.isAdventureGaming){
                LuxAlertDialog.Builder(context)
                        .setMessage("确认离开游戏？")
                        .setNegativeButton("取消",null)
                        .setPositiveButton("确认") { dialog, which ->
                            dialog.dismiss()
                            function.invoke()
                        }.show()
                return
            }
        }
        // When no state needs a prompt, DetainJudge gets the context and the action and decides
        // when to run it.
        DetainJudge.judge(context){function.invoke()}
    }

    /**
     * Ignores null events and events for other rooms. Kick reasons close the room with code 6 and
     * the reason text; a conflicting login posts ChatRoomMultiDeviceEvent; every other reason does
     * nothing.
     */
    private val mKickOutEventObserver= IMObserver<ChatRoomKickOutEvent> {
        if (it != null && TextUtils.equals(it.roomId, LiveRepository.getInstance().liveRoomId)) {
            LiveRoomDriver.getInstance().logState("mKickOutEventObserver >>>")
            when (it.reason) {
                // An invalid room, a manager's kick or the blacklist close the room with code 6 and
                // pass the reason on; a conflicting login signals a multi-device login.
                ChatRoomKickOutEvent.ChatRoomKickOutReason.CHAT_ROOM_INVALID, ChatRoomKickOutEvent.ChatRoomKickOutReason.KICK_OUT_BY_MANAGER, ChatRoomKickOutEvent.ChatRoomKickOutReason.BE_BLACKLISTED -> {
                    EventBus.getDefault().post(LiveCloseEvent(6, it.reason.toString()))
                }
                ChatRoomKickOutEvent.ChatRoomKickOutReason.KICK_OUT_BY_CONFLICT_LOGIN -> {
                    LiveHelper.postEvent(LiveEvent.ChatRoomMultiDeviceEvent)
                }
                else -> {}
            }
        }
    }

    /**
     * Every 3 seconds, on RxJava's default interval scheduler, the player volume is read, with 0
     * when the room or plugin is absent. Any positive volume posts UserVoiceAnimEvent. Calling
     * this again restarts the poll.
     */
    @SuppressLint("CheckResult")
    internal fun captureSound() {
        soundDisposable?.dispose()
        soundDisposable = io.reactivex.Observable.interval(3, TimeUnit.SECONDS)
                .subscribe(object : Consumer<Long> {
                    override fun accept(t: Long?) {
                        val org = sonaRoom?.getPlugin(VideoPlayerPlugin::class.java)?.getVolume() ?: 0.0f
                        if (org > 0) {
                            LiveHelper.postEvent(LiveEvent.UserVoiceAnimEvent)
                        }
                    }
                })
    }

    /**
     * drawStart and drawEnd log a custom START/END monitor pair under "Audience", spanning from
     * the start of entry to the Sona result.
     */
    private fun drawStart(){
        Soraka.logMonitor(this,MonitorType.CUSTOM,
                "Audience",
                MonitorSubType.START,"DrawStart",false)
    }

    private fun drawEnd(){
        Soraka.logMonitor(this,MonitorType.CUSTOM,
                "Audience",
                MonitorSubType.END,"DrawEnd",false)
    }

    /**
     * Account updates need no action here; only login and logout change the room.
     */
    override fun onUpdated(sender: IAccountService?) {

    }
}
