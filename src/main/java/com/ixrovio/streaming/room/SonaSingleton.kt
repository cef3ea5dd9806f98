/*
 * Holds the host's push-session state for the whole process: one SonaRoom with its type, connect
 * and video plugins, the StreamingSonaDelegate built around the VideoPlugin, and the two mix audio
 * players. initSonaRoom builds the plugins and the delegate before a push starts, and releaseSona
 * tears them down. The private observer receives the SDK's callbacks and turns them into LiveEvent
 * posts, local IM messages through IMSdk and SEI voice-link updates. On fatal push errors it
 * fetches end info from the server, then moves from StreamingActivity to EndStreamActivity. The
 * delegate, pushing and the player fields are mutable and shared by all these paths.
 */
package com.ixrovio.streaming.room

import android.app.Application
import android.content.Context
import android.text.TextUtils
import android.view.View
import com.alibaba.fastjson.JSONObject
import com.ixrovio.baselive.base.Provider
import com.ixrovio.baselive.constant.LiveType
import com.ixrovio.baselive.extension.orEmptyString
import com.ixrovio.baselive.extension.runOnUiThread
import com.ixrovio.baselive.im.core.IMSdk
import com.ixrovio.baselive.im.msg.AVLinkEndMessage
import com.ixrovio.baselive.im.msg.AVLinkPairedMessage
import com.ixrovio.baselive.im.msg.GobangGameData
import com.ixrovio.baselive.im.msg.StmGobangGameOverMessage
import com.ixrovio.baselive.im.msg.StmGobangTeamCompMessage
import com.ixrovio.baselive.im.msg.StmNewGobangStartLinkMessage
import com.ixrovio.baselive.im.msg.VoiceLinkEndMessage
import com.ixrovio.baselive.im.msg.VoiceLinkPairedMessage
import com.ixrovio.baselive.livebus.LiveEvent
import com.ixrovio.baselive.livebus.LiveHelper
import com.ixrovio.baselive.user.LiveUserManager
import com.ixrovio.baselive.utils.CommonUtils
import com.ixrovio.live.liveroom.common.LiveRepository
import com.ixrovio.live.liveroom.common.data.api.LiveApiNew
import com.ixrovio.live.liveroom.common.data.bean.AccompanySeatInfo
import com.ixrovio.live.liveroom.common.entity.SeatInfoList
import com.ixrovio.network.XxqResultSubscriber
import com.ixrovio.streaming.screen.room.container.uncontractcontainer.toSeatInfo
import com.ixrovio.live.liveroom.common.entity.AVLink
import com.ixrovio.live.liveroom.common.entity.GameStatus
import com.ixrovio.network.ApiSubscriber
import com.ixrovio.streaming.StreamingModule
import com.ixrovio.streaming.common.tools.StreamPreference
import com.ixrovio.streaming.data.api.StreamApi
import com.ixrovio.streaming.data.bean.StreamEndInfo
import com.ixrovio.streaming.data.bean.VoiceLinkUser
import com.ixrovio.streaming.room.previewcontainer.PushStmType
import com.ixrovio.streaming.room.soundcontainer.mixture.mixplayer.MixAmbientPlayer
import com.ixrovio.streaming.room.soundcontainer.mixture.mixplayer.MixBackgroundMusicPlayer
import com.ixrovio.streaming.sei.SEIPushManager
import com.mivomex.common.toastview.ToastUtil
import com.velvatra.environment.EnvironmentService
import com.velvatra.sona.SonaRoom
import com.velvatra.sona.component.connection.ConnectionMessage
import com.velvatra.sona.component.connection.MessageItemEnum
import com.velvatra.sona.data.StreamTypeEnum
import com.velvatra.sona.data.entity.LinkContentData
import com.velvatra.sona.data.entity.LinkEndData
import com.velvatra.sona.data.entity.LivePushErrorData
import com.velvatra.sona.data.entity.UserVolume
import com.velvatra.sona.delegate.observer.CommonVideoPluginObserver
import com.velvatra.sona.plugin.ConnectPlugin
import com.velvatra.sona.plugin.VideoPlugin
import com.velvatra.sona.plugin.VideoTypePlugin
import com.velvatra.sona.plugin.config.VideoConfig
import com.velvatra.sona.plugin.config.VideoTypeConfig
import com.velvatra.sonalive.data.RtcState
import com.velvatra.util.app.AppLifecycleManager
import com.velvatra.util.base.JsonUtil
import com.velvatra.util.log.LogUtil
import java.util.ArrayList

object SonaSingleton {
    /**
     * Replaced on every rebuild in initSonaRoom and stays null until a VideoPlugin is found;
     * callers reach it through safe calls, so while it is null those calls do nothing.
     */
    var delegate: StreamingSonaDelegate? = null

    var bgMusicPlayer: MixBackgroundMusicPlayer? = null
    var ambientPlayer: MixAmbientPlayer? = null

    /**
     * Storing true calls updatePushState only when the room is VIDEO_LIVE or AUDIO_LIVE; false is
     * stored without notifying anyone. initSonaRoom reads this flag to skip rebuilding for
     * fallbackType while a push runs.
     */
    var pushing: Boolean = false
        set(value) {
            field = value
            if (value && (LiveRepository.instance.liveTypeEnum == LiveType.VIDEO_LIVE || LiveRepository.instance.liveTypeEnum == LiveType.AUDIO_LIVE)) {
                delegate?.updatePushState(true)
            }
        }

    /**
     * Only its active flag is read, in onVolumeChange.
     */
    private val driver: StmRoomDriver by lazy { StmRoomDriver.instance }

    /**
     * Created once and never replaced, not even by releaseSona, so each later initSonaRoom adds
     * plugins to this same room.
     */
    val sonaRoom: SonaRoom by lazy { SonaRoom() }

    fun initSonaRoom() {
        // A missing preference instance or a null stored type counts as video.
        val type = StreamPreference.getInstance()?.getUsedType() ?: PushStmType.videoTypeId

        // Video and audio types always rebuild. fallbackType rebuilds only while not pushing. Any
        // other type leaves the room and the current delegate untouched. Each rebuild releases the
        // old delegate before it creates the new one.
        if (type == PushStmType.videoTypeId || type == PushStmType.audioTypeId) {
            LogUtil.d("[LiveRoom][Push][SonaRoom] init")
            delegate?.release()
            // The type plugin is added and configured first, then the connect plugin, then the
            // video plugin with the shared observer. A new delegate is made only if getPlugin then
            // returns the video plugin.
            sonaRoom.addPlugin(VideoTypePlugin::class.java).initPlugin(VideoTypeConfig(false))
            sonaRoom.addPlugin(ConnectPlugin::class.java)
            sonaRoom.addPlugin(VideoPlugin::class.java).setObserver(videoPluginObserver)
            sonaRoom.getPlugin(VideoPlugin::class.java)?.let {
                delegate = StreamingSonaDelegate(it)
            }
        } else if (type == PushStmType.fallbackType && !pushing) {
            delegate?.release()
            sonaRoom.addPlugin(VideoTypePlugin::class.java).initPlugin(VideoTypeConfig(false))
            sonaRoom.addPlugin(ConnectPlugin::class.java)
            sonaRoom.addPlugin(VideoPlugin::class.java).setObserver(videoPluginObserver)
            sonaRoom.getPlugin(VideoPlugin::class.java)?.let {
                delegate = StreamingSonaDelegate(it)
            }
        }
    }

    /**
     * The environment context is cast to Application, so this call needs that context to be the
     * Application object or the cast throws. The ambient request passes an empty callback, so its
     * result is not used here.
     */
    fun initAudioPlayer() {
        bgMusicPlayer = MixBackgroundMusicPlayer.getInstance(EnvironmentService.getInstance().context as Application)
        ambientPlayer = MixAmbientPlayer.getInstance(EnvironmentService.getInstance().context as Application)
        bgMusicPlayer?.prepare()
        ambientPlayer?.createPlugin()
        ambientPlayer?.requestAmbients {

        }
    }

    /**
     * The video view is detached first and the observer cleared next, so no further SDK callbacks
     * post events during teardown. SEI is stopped while the delegate still exists, then the
     * players are released, and the push is stopped before the delegate is released. None of these
     * fields is set back to null.
     */
    fun releaseSona() {
        delegate?.getVideoView()?.apply {
            CommonUtils.removeViewFromParent(this)
        }
        sonaRoom.getPlugin(VideoPlugin::class.java)?.setObserver(null)
        SEIPushManager.stop(delegate)
        bgMusicPlayer?.release()
        ambientPlayer?.release()
        delegate?.stopVideoPush(null)
        delegate?.release()
    }

    /**
     * Re-reads the room's mic seats from the server and publishes the first four as the room's
     * SeatInfoList, as the seat source component does on entry; done then gets the new list.
     */
    fun refreshSeats(done: ((SeatInfoList) -> Unit)?) {
        // Only onSuccesses is overridden here, so done is called only when the request succeeds.
        LiveApiNew.micSeatInfo(LiveRepository.instance.liveRoomId).subscribeWith(object : XxqResultSubscriber<AccompanySeatInfo>() {
            override fun onSuccesses(model: AccompanySeatInfo) {
                // A null seatList gives an empty list, and longer lists are cut; for example, six
                // seats from the server publish seats one to four.
                val seats = SeatInfoList(ArrayList(model.seatList.orEmpty().take(4).map { it.toSeatInfo() }))
                // The shared list is updated before done runs, so the callback and the observers
                // see the same instance.
                Provider.INSTANCE.observe(SeatInfoList::class.java).update { seats }
                done?.invoke(seats)
            }
        })
    }

    /**
     * Releases the delegate but keeps both the reference and the room's plugins.
     */
    fun resetStream() {
        delegate?.release()
    }

    /**
     * Maps the push type to a stream type: videoTypeId to VIDEO, audioTypeId to AUDIO, and every
     * other value, fallbackType included unless it equals one of those ids, to SCREEN.
     */
    fun buildVideoConfig(context: Context, type: Int): VideoConfig {
        val streamType = when (type) {
            PushStmType.videoTypeId -> StreamTypeEnum.VIDEO
            PushStmType.audioTypeId -> StreamTypeEnum.AUDIO
            else -> StreamTypeEnum.SCREEN
        }

        // Only video and fallbackType carry quality settings; audio and other types keep
        // VideoConfig's defaults apart from the user id.
        return if (type == PushStmType.videoTypeId || type == PushStmType.fallbackType) {
            val qualityChoice = StreamingModule.getQualityChoice(type)
            val qualityChoiceResolution = qualityChoice?.resolution

            // The quality label's resolution becomes sizeLevel: "1080P" gives 3, "720P" gives 2,
            // "480P" gives 1, and anything else, null included, falls back to 2.
            val resolutionId = when {
                TextUtils.equals(qualityChoiceResolution, "1080P") -> 3
                TextUtils.equals(qualityChoiceResolution, "720P") -> 2
                TextUtils.equals(qualityChoiceResolution, "480P") -> 1
                else -> 2
            }
            // The quality choice is looked up again for each field. A null choice or a null field
            // gives 0, so a choice with fps "30" and no rate yields fps 30 and rate 0.
            val frameRate = Integer.parseInt(StreamingModule.getQualityChoice(type)?.fps ?: "0")
            val bitrate = Integer.parseInt(StreamingModule.getQualityChoice(type)?.rate ?: "0")
            VideoConfig(
                streamType = streamType,
                fps = frameRate,
                rate = bitrate,
                sizeLevel = resolutionId,
                sdkUserId = LiveUserManager.getInstance().userInfo.uid ?: "",
                label = qualityChoice?.label ?: ""
            )
        } else {
            VideoConfig(
                streamType = streamType,
                sdkUserId = LiveUserManager.getInstance().userInfo.uid ?: ""
            )
        }
    }

    /**
     * Connects the SDK callbacks to the app. Each handler either posts a LiveEvent, queues a local
     * IM message or updates SEI, and onConnectionMessage does its work on the UI thread.
     */
    private val videoPluginObserver = object : CommonVideoPluginObserver() {
        override fun onVideoLinkState(linking: Boolean) {
            LogUtil.i("[LiveRoom][Push][SonaRoom] onLinkStateChanged $linking")
            LiveHelper.postEvent(LiveEvent.MicLinkEvent(linking))
        }


        // Only a user leaving is posted; an entering user produces a log line and nothing else.
        override fun onVideoUserInOut(show: Boolean) {
            LogUtil.i("[LiveRoom][Push][SonaRoom] onUserInOrOut $show")
            if (!show) {
                LiveHelper.postEvent(LiveEvent.UserInOrOutEvent(show))
            }
        }

        override fun onVolumeChange(volume: Double?) {
            volume?.let {
                // Volume is forwarded only while the driver is active and the game status reports
                // isFlappyBokeExits. The flag is checked again on the UI thread, so the event is
                // posted only if the game is still in that state when the post runs.
                if (driver.active) {
                    Provider.INSTANCE.acquire(GameStatus::class.java)?.let { gameStatus ->
                        if (gameStatus.isFlappyBokeExits) {
                            runOnUiThread {
                                Provider.INSTANCE.acquire(GameStatus::class.java)?.let { gamectStatus ->
                                    if (gamectStatus.isFlappyBokeExits) {
                                        LiveHelper.postEvent(LiveEvent.FBVolumeEvent(it))
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        override fun onSoundLevelInfo(volume: Pair<*, *>?) {
            // The first amplitude is treated as the anchor's and the second as the linked user's;
            // a null pair or non-Float values count as 0, and only values above 1 count as
            // talking. For example, (3f, 0.5f) posts AnchorVoiceAnimEvent and sends only the
            // anchor uid to SEI.
            val amplitude0 = (volume?.first as? Float) ?: 0f
            val amplitude1 = (volume?.second as? Float) ?: 0f

            val anchorTalking = amplitude0 > 1
            val linkUserTalking = amplitude1 > 1

            var isLinking: Boolean? = false
            var uid: String? = null

            // The linked uid is looked up only when that side is talking. An active AVLink gives
            // the other anchor's uid, otherwise the VoiceLinkUser's linkUid is used, and with
            // neither the uid stays null and is later sent as "".
            if (linkUserTalking) {
                val avLink = Provider.INSTANCE.acquire(AVLink::class.java)
                isLinking = avLink?.isLinking
                if (isLinking == true) {
                    uid = avLink?.otherAnchorUid
                } else {
                    Provider.INSTANCE.acquire(VoiceLinkUser::class.java)?.let { user ->
                        uid = user.linkUid
                    }
                }
            }

            if (anchorTalking) {
                LiveHelper.postEvent(LiveEvent.AnchorVoiceAnimEvent)
            }
            if (linkUserTalking) {
                if (isLinking == true) {
                    LiveHelper.postEvent(LiveEvent.LinkVoiceAnimEvent)
                } else {
                    LiveHelper.postEvent(LiveEvent.UserVoiceAnimEvent)
                }
            }
            // When both sides talk the anchor uid comes first; when neither does, SEI voice data
            // is cleared.
            if (anchorTalking || linkUserTalking) {
                val uids = if (anchorTalking && linkUserTalking) {
                    arrayOf(LiveRepository.instance.anchorUid, uid ?: "")
                } else if (linkUserTalking) {
                    arrayOf(uid ?: "")
                } else {
                    arrayOf(LiveRepository.instance.anchorUid)
                }
                SEIPushManager.updateVoiceLink(delegate, uids)
            } else {
                SEIPushManager.clearVoiceLink()
            }
        }

        override fun micLinkGetFailed(errorCode: String?) {
            // A null code is replaced only in the toast text; the log line prints the raw value.
            // After the toast, RTPHangupEvent is posted to end the link.
            val errCode = errorCode ?: "99999"
            LogUtil.i("[LiveRoom][Push][SonaRoom] micLinkGetFailed $errorCode")
            ToastUtil.show("拉流失败,请重试,code:$errCode")
            LiveHelper.postEvent(LiveEvent.RTPHangupEvent)
        }

        override fun micLinkPushFailed(errorCode: String?) {
            // Same handling as micLinkGetFailed, but for a failed push.
            val errCode = errorCode ?: "99999"
            LogUtil.i("[LiveRoom][Push][SonaRoom] micLinkPushFailed $errorCode")
            ToastUtil.show("推流失败,请重试,code:$errCode")
            LiveHelper.postEvent(LiveEvent.RTPHangupEvent)
        }

        override fun onRtcVideoLinkState(code: String) {
            LogUtil.i("[LiveRoom][Push][SonaRoom] onVideoLinkState $code")
            // The posted flag is true only for SUCCESS, so any other code gives false, not just
            // ERROR; the two log lines differ only for ERROR.
            if (code == RtcState.ERROR.code) {
                LogUtil.i("[LiveRoom][game] game error VIDEO_LINK2")
            } else {
                LogUtil.i("[LiveRoom][game] game start VIDEO_LINK2")
            }
            LiveHelper.postEvent(LiveEvent.AVLinkStatusEvent(code == RtcState.SUCCESS.code))
        }

        override fun onConnectionMessage(msg: ConnectionMessage) {
            // Items other than the four handled below are ignored. Each handled item's JSON is
            // parsed into the type that matches that item.
            runOnUiThread {
                LogUtil.d("[LiveRoom][Push][sona] onReceiveMsg" + msg.item.value)
                if (msg.item == MessageItemEnum.XXQ_VIDEO_LINK_END) {
                    val data = JsonUtil.fromJson(msg.message, LinkEndData::class.java)
                    // A voice-link end becomes VoiceLinkEndMessage. NEW_GOBANG ends are dropped
                    // here. Every other bizType, null included, becomes an AVLinkEndMessage whose
                    // fields are copied one by one from ext.
                    if (data.bizType == "XXQ_VOICE_LINK") {
                        val message = VoiceLinkEndMessage()
                        message.extData = data.ext
                        IMSdk.instance.addLocalMessage(message)
                    } else if (data.bizType != "NEW_GOBANG") {
                        val message = AVLinkEndMessage().apply {
                            this.extData = data.ext
                            this.faceId = data.ext.faceId
                            this.inviterUid = data.ext.inviterUid
                            this.inviterUsername = data.ext.inviterUsername
                            this.inviterAvatar = data.ext.inviterAvatar
                            this.inviteesUid = data.ext.inviteesUid
                            this.inviteesUsername = data.ext.inviteesUsername
                            this.inviteesAvatar = data.ext.inviteesAvatar
                            this.rewardValue = data.ext.rewardValue
                            this.rewardMemberCount = data.ext.rewardMemberCount
                            this.newFansCount = data.ext.newFansCount
                            this.duration = data.ext.duration
                            this.result = data.ext.result
                            this.gameCode = data.ext.gameCode
                            this.follow = data.ext.follow
                            this.inBlacklist = data.ext.inBlacklist
                        }
                        IMSdk.instance.addLocalMessage(message)
                    }

                } else if (msg.item == MessageItemEnum.XXQ_VIDEO_LINK) {
                    val data = JsonUtil.fromJson(msg.message, LinkContentData::class.java)
                    if (data.bizType == "XXQ_VOICE_LINK") {
                        // The payload is parsed a second time as a raw fastjson object to read the
                        // top-level uid. The paired message is queued only when that uid equals
                        // the current user.
                        val uid = JSONObject.parseObject(msg.message).getString("uid")
                        if (uid == LiveUserManager.getInstance().uid) {
                            LogUtil.e("VOICE_LINK", msg.message)
                            val message = VoiceLinkPairedMessage()
                            message.sonaMessageData = data
                            IMSdk.instance.addLocalMessage(message)
                        }
                    } else if (data.bizType == "NEW_ACCOMPANY") {
                        LogUtil.e("NEW_ACCOMPANY", msg.message)
                        // Accompany links queue no IM message; they connect this push to the other
                        // room through the delegate.
                        starAccompanyLink(data)
                    } else if (data.bizType == "NEW_GOBANG") {
                        LogUtil.e("NEW_GOBANG", msg.message)
                        val uid = JSONObject.parseObject(msg.message).getString("uid")
                        if (uid == LiveUserManager.getInstance().uid) {
                            LogUtil.e("NEW_GOBANG", msg.message)
                            val message = StmNewGobangStartLinkMessage()
                            message.sonaMessageData = data
                            IMSdk.instance.addLocalMessage(message)
                        }
                    } else {
                        // Any other bizType, including null, is treated as an audio-video pairing,
                        // with its fields copied from ext.
                        val message = AVLinkPairedMessage().apply {
                            this.sonaMessageData = data
                            this.faceId = data.ext.faceId
                            this.sonaRoomId = data.ext.sonaRoomId
                            this.gameCode = data.ext.gameCode
                            this.modeType = data.ext.modeType
                            this.inviterUid = data.ext.inviterUid
                            this.inviterUsername = data.ext.inviterUsername
                            this.inviterAvatar = data.ext.inviterAvatar
                            this.inviteesUid = data.ext.inviteesUid
                            this.inviteesUsername = data.ext.inviteesUsername
                            this.inviteesAvatar = data.ext.inviteesAvatar
                            this.otherLiveId = data.ext.otherLiveId
                            this.otherLiveRoomId = data.ext.otherLiveRoomId
                            this.word = data.ext.word
                            this.isFollowOther = data.ext.isFollowOther
                        }
                        IMSdk.instance.addLocalMessage(message)
                    }
                } else if (msg.item == MessageItemEnum.GAME_TEAM_COMPLETE) {
                    // Team-complete and game-over items share the GobangGameData payload and
                    // differ only in the message type they queue.
                    LogUtil.e("NEW_GOBANG", msg.message)
                    val model = JsonUtil.fromJson(msg.message, GobangGameData::class.java)
                    val message = StmGobangTeamCompMessage()
                    message.gobangGameData = model
                    IMSdk.instance.addLocalMessage(message)
                } else if (msg.item == MessageItemEnum.GAME_GAME_OVER) {
                    LogUtil.e("NEW_GOBANG", msg.message)
                    val model = JsonUtil.fromJson(msg.message, GobangGameData::class.java)
                    val message = StmGobangGameOverMessage()
                    message.gobangGameData = model
                    IMSdk.instance.addLocalMessage(message)
                }
            }
        }

        override fun onScreenNetFailed() {
            endPushWithError("网络异常,直播已停止,请更换网络后重新开播")
        }

        override fun onPushError(msg: LivePushErrorData) {
            // Only codes "1" and "2" end the push, each with its own message; every other code is
            // ignored.
            if (msg.code == "1") {
                endPushWithError("播手游需开启录屏权限")
            } else if (msg.code == "2") {
                endPushWithError("录屏冲突,请关闭其他录屏软件或游戏录像功能")
            }

        }

        override fun onUserVolume(userVolumes: ArrayList<UserVolume>) {
            // Users above volume 5 count as speaking, in list order. For example, volumes 3, 8 and
            // 12 post and send the uids of the last two; if none is above 5, SEI voice data is
            // cleared.
            val match = userVolumes.firstOrNull { it.volume > 5 }

            if (match != null) {
                val list = userVolumes.filter { it.volume > 5 }
                val uids = list.map(UserVolume::uid).toTypedArray()
                LiveHelper.postEvent(LiveEvent.UnContractVoiceData(uids))
                SEIPushManager.updateVoiceLink(delegate, uids)
            } else {
                SEIPushManager.clearVoiceLink()
            }
        }


    }

    /**
     * Builds the connect JSON from the other room's rtc room id, the other rtc user id and the
     * other uid, each passed through orEmptyString. roomId is inserted without quotes and the two
     * ids with quotes. The callback only logs the returned code.
     */
    private fun starAccompanyLink(data: LinkContentData) {
        val roomId = data.rtcOtherRoomId.orEmptyString()
        val ownerUid = data.rtcOtherUserId.orEmptyString()
        val linkUid = data.otherUid.orEmptyString()
        val json =
            String.format("{\"roomId\":%s,\"userId\":\"%s\",\"uid\":\"%s\"}", roomId, ownerUid, linkUid)
        delegate?.connectOtherRoom(json) { code: Int -> LogUtil.e("[UnContractLinkStarMessage][onConnectOtherRoom][code:$code]") }
    }

    /**
     * Success and failure both launch EndStreamActivity from the first StreamingActivity found and
     * then finish it, passing errMsg along; a failure passes null instead of end info. If no
     * StreamingActivity is alive, nothing happens.
     */
    private fun endPushWithError(errMsg: String?) {
        StreamApi.getStreamEndInfo(LiveRepository.instance.liveRoomId)
            .subscribeWith(object : ApiSubscriber<StreamEndInfo>() {
                override fun onData(response: StreamEndInfo?) {
                    val activity = AppLifecycleManager.getInstance().allActivities.firstOrNull {
                        it is StreamingActivity
                    }
                    activity?.let {
                        EndStreamActivity.launch(activity, response, true, errMsg)
                        activity.finish()
                    }
                }

                override fun onFailure(e: Throwable) {
                    val activity = AppLifecycleManager.getInstance().allActivities.firstOrNull {
                        it is StreamingActivity
                    }
                    activity?.let {
                        EndStreamActivity.launch(activity, null, true, errMsg)
                        activity.finish()
                    }
                }
            })
    }
}
