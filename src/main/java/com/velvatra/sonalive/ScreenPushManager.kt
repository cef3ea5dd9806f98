/*
 * Pushes a screen capture into an RTC room as a live stream and mixes it with the other room
 * members into one transcoded stream. startLinkWithStream or setCallback starts the capture and
 * enters the room. onEnterRoom then sets up audio and the pause image, and sets the encoder
 * through applyConfig, which calls applyMixConfig. The users list is the shared state. Room
 * callbacks, startScreenCapture and user-list messages from peers all change it, and
 * applyMixConfig rebuilds the mix layout from it after each change. Token and stream-id errors
 * trigger refetches, limited by roomTokenRetry and streamRetry.
 */
package com.velvatra.sonalive

import android.graphics.BitmapFactory
import android.os.Bundle

import com.bx.soraka.trace.core.AppMethodBeat
import com.tencent.liteav.device.TXDeviceManager
import com.tencent.trtc.TRTCCloud
import com.tencent.trtc.TRTCCloudDef
import com.tencent.trtc.TRTCCloudListener
import com.tencent.trtc.TRTCStatistics
import com.velvatra.environment.EnvironmentService
import com.velvatra.sona.api.ApiSubscriber
import com.velvatra.sona.api.SonaApi
import com.velvatra.sona.component.ComponentCallback
import com.velvatra.sona.component.ComponentMessage
import com.velvatra.sona.component.SonaComponent
import com.velvatra.sona.component.video.IScreenPush
import com.velvatra.sona.data.entity.AudioVideoStatus
import com.velvatra.sona.data.entity.ContactUserData
import com.velvatra.sona.data.entity.LinkContentData
import com.velvatra.sona.data.entity.LivePushErrorData
import com.velvatra.sona.data.entity.OpenAECConfig
import com.velvatra.sona.data.entity.RtcConfigData
import com.velvatra.sona.data.entity.SonaRoomData
import com.velvatra.sona.data.entity.StreamStatus
import com.velvatra.sona.data.entity.UserVolume
import com.velvatra.sona.data.entity.VideolinkData
import com.velvatra.sona.plugin.config.VideoConfig
import com.velvatra.sona.plugin.observer.LinkObserver
import com.velvatra.sonalive.util.RetryWithDelay
import com.velvatra.sonalive.util.RtcUtils
import com.velvatra.util.log.LogUtil

import org.json.JSONArray
import org.json.JSONObject

/**
 * <p>录屏推流</p>
 *
 */
class ScreenPushManager(target: SonaComponent) : BasePushStreamManager(target), IScreenPush {

    /**
     * Shared SDK instance, created on first use from the environment context. Every rtc call in
     * this class goes through this one object.
     */
    private val rtc: TRTCCloud by lazy { TRTCCloud.sharedInstance(EnvironmentService.getInstance().getContext()) }
    /**
     * Set by startScreenCapture and invoked by onConnectOtherRoom with the SDK error code.
     * releasePushStream clears it.
     */
    private var onConnectCallback: ((errCode: Int) -> Unit)? = null
    /**
     * Set by stopScreenCapture and invoked by onDisConnectOtherRoom with the SDK error code.
     * releasePushStream clears it.
     */
    private var onDisconnectCallback: ((errCode: Int) -> Unit)? = null
    /**
     * Receives the error and connection-state callbacks forwarded by the listener. It may be null,
     * in which case nothing is forwarded.
     */
    private var observer: LinkObserver? = null
    /**
     * When true, applyMixConfig leaves the cross-room user out of the mix. It is reset to false
     * when a link starts or when the cross user leaves.
     */
    private var remoteAudioMuted = false

    /**
     * Assigned in applyVideoConfig before the listener is installed, so it is already set when
     * onEnterRoom reads it.
     */
    private lateinit var videoConfig: VideoConfig

    /**
     * The single SDK listener for this manager. It maps SDK events onto component messages, the
     * observer and the users list, and it triggers mix updates.
     */
    private val listener = object : TRTCCloudListener() {

        /**
         * 错误回调
         * @param errCode 错误码
         * @param errMsg 错误信息
         * @param extras 扩展信息字段
         */
        override fun onError(errCode: Int, errMsg: String, extras: Bundle) {
            // The observer sees every error first, before any code-specific handling below.
            observer?.onError(errCode, errMsg, extras)
            LogUtil.log("[LiveRoom][ScreenPushManager] onError code:" + errCode + "   desc:" + errMsg)

            // Every error is also reported to the server with the current stream id and the
            // message. The subscription is tracked through addDisposable.
            addDisposable(
                SonaApi.reportStreamPush(rtcInfo.streamId, "TENCENT", "code:${errCode}  desc:${errMsg}").subscribe()
            )

            // Code -1308 is surfaced as push error type "1" and gets no further handling.
            if (errCode == -1308) {
                dispatchMessage(ComponentMessage.VIDEO_PUSH_ERROR, LivePushErrorData("1", "录屏权限被拒"))
                return
            }

            // Code -7001 is surfaced as push error type "2" and gets no further handling.
            if (errCode == -7001) {
                dispatchMessage(ComponentMessage.VIDEO_PUSH_ERROR, LivePushErrorData("2", "录屏冲突"))
                return
            }


            // For this group of codes, a fresh room token is fetched and the room re-entered while
            // roomTokenRetry is nonzero. Once it reaches zero, SCREEN_NET_FAILED is dispatched
            // instead. Codes outside every branch are only logged and reported.
            if (errCode == -3301 || errCode == -3316 || errCode == -3317 || errCode == -3318 || errCode == -3319 || errCode == -3320 || errCode == -3308 || errCode == -100013) {
                if (roomTokenRetry != 0) {
                    // RetryWithDelay(3, 2) retries the request before onError fires, so only a
                    // final failure dispatches SCREEN_NET_FAILED.
                    addDisposable(
                        SonaApi.getRtcConfig(rtcInfo.rtcRoomId)
                            .retryWhen(RetryWithDelay(3, 2))
                            .subscribeWith(object : ApiSubscriber<RtcConfigData>() {
                                override fun onSuccess(data: RtcConfigData?) {
                                    // A null body ends the attempt silently: no retry budget is
                                    // spent and no failure is dispatched.
                                    data ?: return
                                    rtcInfo.rtcRoomToken = data.roomToken
                                    // The counter drops only after a token arrives. Starting from
                                    // 3, at most three re-entries can follow successful refetches.
                                    roomTokenRetry--
                                    enterRoom()
                                }

                                override fun onError(t: Throwable) {
                                    LogUtil.log("ScreenPushManager retry roomToken err")
                                    dispatchMessage(ComponentMessage.SCREEN_NET_FAILED, null)
                                }
                            })
                    )
                } else {
                    dispatchMessage(ComponentMessage.SCREEN_NET_FAILED, null)
                }
            }
        }

        //进入房间回调
        override fun onEnterRoom(consume: Long) {
            // Zero or negative values skip all setup below.
            if (consume > 0) {
                LogUtil.log("[LiveRoom][ScreenPushManager] onEnterRoom")
                // Reports entry into this RTC room with no remote room and a status of 1.
                SonaApi.reportRtcV2(
                    null,
                    rtcInfo.rtcRoomId,
                    1,
                    null
                )
                    .subscribe()
                // The bitmap is decoded again on each room entry and handed to the SDK as the
                // image shown while local video is muted.
                val bitmap = BitmapFactory.decodeResource(EnvironmentService.getInstance().getContext().resources, R.drawable.sonalive_screen_pause_bg)
                rtc.setVideoMuteImage(bitmap, 20)

                // Remote video is muted for playback here and never unmuted in this class. Remote
                // users reach the output only through the server-side mix.
                rtc.muteAllRemoteVideoStreams(true)
                // The SDK then sends volume reports every 500 ms to onUserVoiceVolume.
                rtc.enableAudioVolumeEvaluation(500)
                rtc.startLocalAudio(3)

                // Encoder settings come from the stored config. applyConfig also pushes the first
                // mix layout for this entry.
                applyConfig(videoConfig)
            }
        }

        /**
         * 设置混流参数的回调
         * @param err 错误码
         * @param msg 设置混流结果的描述
         */
        override fun onSetMixTranscodingConfig(err: Int, msg: String) {
            LogUtil.log("ScreenPushManager onSetMixTranscodingConfig errCode:$err errMsg:$msg")
            // For these mix error codes, a new stream id is fetched from the room's videolink
            // config and the mix reapplied while streamRetry is nonzero. Otherwise
            // SCREEN_NET_FAILED is dispatched.
            if (err == -3321 || err == -3322 || err == -3323 || err == -3324 || err == -3333 || err == -3334) {
                if (streamRetry != 0) {
                    // Unlike the token path, the counter drops before the request. Starting from
                    // 6, at most six refetches are attempted, whether or not they succeed.
                    streamRetry--
                    addDisposable(
                        SonaApi.getVideolinkConfig(acquire(SonaRoomData::class.java)?.roomId)
                            .retryWhen(RetryWithDelay(6, 2))
                            .subscribeWith(object : ApiSubscriber<VideolinkData>() {
                                override fun onSuccess(data: VideolinkData?) {
                                    data ?: return
                                    // The new stream id is stored before applyMixConfig, which
                                    // copies it into the transcoding config.
                                    rtcInfo.streamId = data.streamId!!
                                    applyMixConfig()
                                }

                                override fun onError(t: Throwable) {
                                    LogUtil.log("ScreenPushManager retry streamId err")
                                    dispatchMessage(ComponentMessage.SCREEN_NET_FAILED, null)
                                }
                            })
                    )
                } else {
                    dispatchMessage(ComponentMessage.SCREEN_NET_FAILED, null)
                }
            }
        }

        /**
         * 跨房连麦的回调
         * @param errCode 0为接收成功
         */
        override fun onConnectOtherRoom(userId: String, errCode: Int, errMsg: String) {
            LogUtil.log("ScreenPushManager onConnectOtherRoom errCode:${errCode} errMsg:${errMsg} userId:${userId}")
            // Reports the link outcome with the room from startScreenCapture: status 1 for errCode
            // 0, otherwise 0 with the SDK message.
            SonaApi.reportRtcV2(
                remoteRoomId,
                rtcInfo.rtcRoomId,
                if (errCode == 0) 1 else 0,
                errMsg
            )
                .subscribe()
            // Nothing is invoked if startScreenCapture never set a callback, or after
            // releasePushStream.
            onConnectCallback?.invoke(errCode)
        }

        /**
         * 跨房连麦中被断开的回调
         */
        override fun onDisConnectOtherRoom(errCode: Int, errMsg: String) {
            LogUtil.log("ScreenPushManager onDisConnectOtherRoom errCode:${errCode} errMsg:${errMsg}")
            // Passes the SDK code to the callback from stopScreenCapture. The users list is left
            // unchanged here.
            onDisconnectCallback?.invoke(errCode)
        }

        override fun onUserVoiceVolume(userVolumes: java.util.ArrayList<TRTCCloudDef.TRTCVolumeInfo>?, totalVolume: Int) {
            // Volumes are keyed by RTC user id. Only users already in the list with a non-null uid
            // are forwarded, by uid. For example, a report for two known users, one still without
            // a uid, yields a one-element list.
            val data = ArrayList<UserVolume>()
            userVolumes?.forEach {
                users.firstOrNull { user -> user.userId == it.userId }?.uid?.let { uid ->
                    data.add(UserVolume(uid, it.volume))
                }
            }

            // The list is dispatched on every report, even when it is empty.
            dispatchMessage(ComponentMessage.VIDEO_USER_VOLUME, data)
        }

        /**
         * 远端音频开关
         */
        override fun onUserAudioAvailable(userId: String, available: Boolean) {
            // Changes to the local user's own audio are ignored. For others, the mute flag decides
            // whether applyMixConfig includes them. Unknown users are not added, but the mix is
            // still rebuilt.
            if (userId != rtcInfo.rtcUserId) {
                users.firstOrNull { user -> user.userId == userId }?.mute = !available
                applyMixConfig()
            }
        }

        /**
         * 用户退出RTC房间回调
         * @param userId 远端用户标识
         * @param reason 原因
         */
        override fun onRemoteUserLeaveRoom(userId: String, reason: Int) {
            // Only the first entry with this id is removed. If it was the cross-room user, the
            // audio-mute flag is reset so a later link starts unmuted.
            users.firstOrNull { user -> user.userId == userId }?.let { it ->
                users.remove(it)
                if (it.isCross == true) {
                    remoteAudioMuted = false
                }
            }

            // The mix and the peer user list are refreshed even when the user was not in the list.
            applyMixConfig()
            sendUserListMessage()
        }

        /**
         * 用户进入 RTC 房间回调
         * @param userId 远端用户标识
         */
        override fun onRemoteUserEnterRoom(userId: String) {
            // Unknown users are added with only their RTC id and this room's id. Their uid, anchor
            // and cross flags stay null until a user-list message fills them in.
            users.firstOrNull { user -> user.userId == userId }
                .let { it ->
                    if (it == null) {
                        users.add(ContactUserData(null, userId, rtcInfo.rtcRoomId, null, null))
                    }

                    // `it` is the lookup from before the add, so only users already in the list,
                    // such as those set by startScreenCapture, get reported here.
                    if (it?.isCross == true) {
                        SonaApi.reportRtcV2(
                            remoteRoomId,
                            rtcInfo.rtcRoomId,
                            1,
                            ""
                        )
                            .subscribe()
                    }
                }

        }

        /**
         * 收到自定义消息回调
         * @param userId 用户标识
         * @param message 消息数据
         */
        override fun onRecvCustomCmdMsg(userId: String, cmdID: Int, seq: Int, message: ByteArray) {
            // The payload is the JSON array built by sendUserListMessage. Entries are upserted by
            // userId. A missing userId or roomId, or bad JSON, stops the loop. Earlier entries
            // stay applied, and no list is re-sent.
            try {
                // Decoded as UTF-8, the same charset toByteArray uses in sendUserListMessage.
                val msg = String(message)
                val array = JSONArray(msg)
                // Set when an entry adds a user or differs from the stored one, and drives the
                // re-send below.
                var changed = false
                for (i in 0 until array.length()) {
                    val jsonObject = array.getJSONObject(i)

                    // 解析每个对象的字段
                    val uid = if (jsonObject.isNull("uid")) null else jsonObject.getString("uid")
                    val userId = jsonObject.getString("userId")
                    val roomId = jsonObject.getString("roomId")
                    // JSON nulls in the optional fields stay null rather than being read as false.
                    val isAnchor = if (jsonObject.isNull("isAnchor")) null else jsonObject.getBoolean("isAnchor")
                    val isCross = if (jsonObject.isNull("isCross")) null else jsonObject.getBoolean("isCross")

                    users.firstOrNull { user -> user.userId == userId }
                        .let { it ->
                            if (it == null) {
                                users.add(ContactUserData(uid, userId, roomId, isAnchor, isCross))
                                changed = true
                            } else {
                                // A null field we know also counts, so the reply fills the sender in.
                                if (uid != it.uid || roomId != it.roomId || isAnchor != it.isAnchor || isCross != it.isCross) changed = true
                                // Incoming nulls never erase known values, while roomId is always
                                // overwritten.
                                it.uid = uid ?: it.uid
                                it.userId = userId
                                it.roomId = roomId
                                it.isAnchor = isAnchor ?: it.isAnchor
                                it.isCross = isCross ?: it.isCross
                            }
                        }
                }

                // Re-sent only when this side changed or holds users the sender lacks, so lists settle.
                if (changed || users.size != array.length()) sendUserListMessage()
            } catch (e: Exception) {
                LogUtil.log("ScreenPushManager onRecvCustomCmdMsg err ${e.message}")
            }
        }

        override fun onStatistics(statics: TRTCStatistics) {
            // Only the first local stream's statistics are copied, each as a string, into the
            // object that getStreamStatus returns. audioFps receives the audio sample rate.
            currentStreamStatus.videoFps = statics.localArray[0].frameRate.toString()
            currentStreamStatus.videoBitrate = statics.localArray[0].videoBitrate.toString()
            currentStreamStatus.audioFps = statics.localArray[0].audioSampleRate.toString()
            currentStreamStatus.audioBitrate = statics.localArray[0].audioBitrate.toString()
        }


        /**
         * 连接异常
         */
        override fun onConnectionLost() {
            // This and the next two callbacks are forwarded unchanged to the observer, if one is
            // set.
            observer?.onConnectionLost()
        }

        /**
         * SDK 正在重连
         */
        override fun onTryToReconnect() {
            observer?.onTryToReconnect()
        }

        /**
         * 连接正常
         */
        override fun onConnectionRecovery() {
            observer?.onConnectionRecovery()
        }

    }

    /**
     * The listener is installed here. Callbacks are only received if this runs before enterRoom.
     */
    override fun applyVideoConfig(videoConfig: VideoConfig) {
        // The base class receives the config first. This class keeps its own copy for onEnterRoom.
        super.applyVideoConfig(videoConfig)
        this.videoConfig = videoConfig
        rtc.setListener(listener)

        // 设置 seiPayload 数据
        rtc.callExperimentalAPI("{\n" +
                "    \"api\":\"setSEIPayloadType\",\n" +
                "    \"params\":{\n" +
                "        \"payloadType\":5\n" +
                "    }\n" +
                "}")

    }

    /**
     * Mutable status handed out by getAudioVideoStatus. It starts as (false, false), and
     * setAudioMuted and setVideoMuted update its fields.
     */
    private val status: AudioVideoStatus = AudioVideoStatus(false, false)

    override fun getAudioVideoStatus(): AudioVideoStatus = status

    /**
     * Delegates explicitly to the base class implementation.
     */
    override fun startPreview() = super<BasePushStreamManager>.startPreview()

    override fun stopLink() {
    }

    /** Ends the cross-room link; its result still comes back through onDisConnectOtherRoom. */
    override fun stopPush() {
        rtc.DisconnectOtherRoom()
    }

    override fun startLinkWithStream(
        streamUrl: String,
        rtcInfo: LinkContentData?,
        callback: ComponentCallback?
    ) {
        // Stores the link data read by enterRoom, applyMixConfig and the callbacks. A null
        // argument throws here, before anything starts.
        this.rtcInfo = rtcInfo!!

        // The local anchor goes in first, as anchor and not cross, so applyMixConfig gives it the
        // full-size video slot.
        users.add(ContactUserData(rtcInfo.uid, rtcInfo.rtcUserId, rtcInfo.rtcRoomId, true, false))


        // Success is reported before capture and room entry. Problems with those surface later
        // through onError.
        callback?.onSuccess()

        startScreenShare()
    }

    private fun startScreenShare() {
        val encParams = TRTCCloudDef.TRTCVideoEncParam()
        val screenEncParam = TRTCCloudDef.TRTCScreenShareParams()
        // Default encoder and share parameters are passed here. applyConfig sets the real
        // resolution after the room is entered.
        rtc.startScreenCapture(encParams, screenEncParam)

        // The shared AEC setting selects media volume when open and automatic volume otherwise. A
        // missing setting counts as not open.
        val devOpen = acquire(OpenAECConfig::class.java)
        if (devOpen?.open == true) {
            rtc.deviceManager?.setSystemVolumeType(TXDeviceManager.TXSystemVolumeType.TXSystemVolumeTypeMedia)
        } else {
            rtc.deviceManager?.setSystemVolumeType(TXDeviceManager.TXSystemVolumeType.TXSystemVolumeTypeAuto)
        }

        enterRoom()
    }

    override fun setCallback(callback: ComponentCallback?) {
        // Also starts capture and enters the room, so it needs rtcInfo from startLinkWithStream,
        // and calling it after that method repeats both steps.
        startScreenShare()

        callback?.onSuccess()
    }

    private fun enterRoom() {
        // Builds the entry parameters from the link data. The app and room ids are strings parsed
        // with toInt, which throws on non-numeric text. Token retries reuse this method after
        // rtcRoomToken is replaced.
        val params = TRTCCloudDef.TRTCParams()
        params.sdkAppId = rtcInfo.rtcAppId.toInt()
        params.userId = rtcInfo.rtcUserId
        params.roomId = rtcInfo.rtcRoomId.toInt()
        params.userSig = rtcInfo.rtcRoomToken

        rtc.enterRoom(params, TRTCCloudDef.TRTC_APP_SCENE_LIVE)
    }

    /**
     * Everyone known in the session, local and remote, matched by RTC userId. The callbacks and
     * startScreenCapture change it, and the mix and volume code read it.
     */
    private var users: MutableList<ContactUserData> = ArrayList()
    /**
     * Output size and frame rate for the mix, overwritten by applyConfig. The defaults equal the
     * 超清 branch.
     */
    private var videoWidth = 1280
    private var videoHeight = 720
    private var videoFps = 20
    /**
     * Set by startLinkWithStream. Any entry point that reads it before then throws.
     */
    private lateinit var rtcInfo: LinkContentData
    private fun sendUserListMessage() {
        // Serializes the whole users list, nulls included, and sends it to room peers with command
        // id 1, reliably and in order. The peer's onRecvCustomCmdMsg reads the same keys.
        val jsonArray = JSONArray()
        users.forEach {
            val jsonObject = JSONObject()
            jsonObject.put("uid", it.uid)
            jsonObject.put("userId", it.userId)
            jsonObject.put("roomId", it.roomId)
            jsonObject.put("isAnchor", it.isAnchor)
            jsonObject.put("isCross", it.isCross)
            jsonArray.put(jsonObject)
        }

        if (rtc.sendCustomCmdMsg(1, jsonArray.toString().toByteArray(), true, true)) {
            LogUtil.log("ScreenPushManager sendCustomCmdMsg success")
        } else {
            LogUtil.log("ScreenPushManager sendCustomCmdMsg err")
        }
    }

    private fun applyMixConfig() {
        // The mix bitrate is estimated from the current output size and rate, for example 1280x720
        // at 20 fps after the 超清 branch.
        val videoBitrate = Constants.estimateBitrate(videoWidth, videoHeight, videoFps)

        val config = TRTCCloudDef.TRTCTranscodingConfig()
        config.mode = TRTCCloudDef.TRTC_TranscodingConfigMode_Manual

        config.videoWidth = this.videoWidth
        config.videoHeight = this.videoHeight
        config.videoGOP = 3
        config.videoFramerate = this.videoFps
        config.videoBitrate = videoBitrate

        config.audioSampleRate = 48000
        config.audioBitrate = 128
        config.audioChannels = 2

        // The stream id may have been replaced by the retry in onSetMixTranscodingConfig.
        config.streamId = rtcInfo.streamId
        config.mixUsers = ArrayList<TRTCCloudDef.TRTCMixUser>()

        //主播音画
        users.forEach {
            // Muted users are left out entirely. Of the rest, the local user fills the whole
            // canvas at zOrder 1, and the cross user is added only while remoteAudioMuted is
            // false. Every other user is added with inputType 3 and no size.
            if (it.mute != true) {
                if (it.userId == rtcInfo.rtcUserId) {
                    val mainAnchor = TRTCCloudDef.TRTCMixUser()
                    mainAnchor.userId = it.userId
                    mainAnchor.roomId = it.roomId
                    mainAnchor.zOrder = 1
                    mainAnchor.width = this.videoWidth
                    mainAnchor.height = this.videoHeight

                    config.mixUsers.add(mainAnchor)
                } else if (it.isCross == true) {
                    if (!remoteAudioMuted) { //false时需要混合
                        val screenAudio = TRTCCloudDef.TRTCMixUser()
                        screenAudio.userId = it.userId
                        screenAudio.roomId = it.roomId
                        screenAudio.inputType = 3

                        config.mixUsers.add(screenAudio)
                    }
                } else {
                    val mainAnchor = TRTCCloudDef.TRTCMixUser()
                    mainAnchor.userId = it.userId
                    mainAnchor.roomId = it.roomId
                    mainAnchor.inputType = 3

                    config.mixUsers.add(mainAnchor)
                }
            }
        }

        // Each call replaces the previous layout, and its result comes back in
        // onSetMixTranscodingConfig.
        rtc.setMixTranscodingConfig(config)
    }

    override fun setAudioMuted(muted: Boolean) {
        rtc.muteLocalAudio(muted)
        // The flag mirrors the SDK mute state for getAudioVideoStatus.
        status.isMute = muted
    }

    /**
     * Budgets for the room-token and stream-id refetch paths. Nothing in this class restores them.
     */
    private var roomTokenRetry = 3
    private var streamRetry = 6
    /**
     * Empty until startScreenCapture links another room. It is reported as is.
     */
    private var remoteRoomId = ""
    /**
     * Always registers the callback. For a uid other than the local anchor's, it swaps in the
     * remote user as the cross anchor and links rooms with the raw JSON. For the local uid nothing
     * is sent, so the callback is not invoked. getString throws if uid, roomId or userId is
     * missing.
     */
    override fun startScreenCapture(jsonStr: String, callback: (errCode: Int) -> Unit) {
        onConnectCallback = callback

        val infoObj = JSONObject(jsonStr)
        val uid = infoObj.getString("uid")
        if (uid != rtcInfo.uid) { //不是自己主播时
            val roomId = infoObj.getString("roomId")
            val userId = infoObj.getString("userId")
            remoteRoomId = roomId
            users.firstOrNull { user -> user.userId == userId }
                .let { it ->
                    if (it != null) {
                        // An existing entry with this userId is replaced, so none of its old flags
                        // linger.
                        users.remove(it)
                    }
                }
            users.add(ContactUserData(uid, userId, roomId, true, true))

            // A new link starts with the remote audio mixed in.
            remoteAudioMuted = false
            rtc.ConnectOtherRoom(jsonStr)
        }
    }

    override fun stopScreenCapture(callback: (errCode: Int) -> Unit) {
        // The callback fires from onDisConnectOtherRoom. The cross user stays in the list until
        // onRemoteUserLeaveRoom removes it.
        onDisconnectCallback = callback


        rtc.DisconnectOtherRoom()
    }

    override fun setScreenSharing(muted: Boolean) {
        // The flag is kept even when no cross user exists yet. startScreenCapture resets it.
        remoteAudioMuted = muted
        // Only the first cross user is muted, both for local playback and, through its mute flag,
        // for the mix.
        users.firstOrNull { user -> user.isCross == true }
            .let { it ->
                it?.let {
                    it.mute = muted
                    rtc.muteRemoteAudio(it.userId, muted)
                }
            }
        applyMixConfig()
    }

    override fun setLinkObserver(observer: LinkObserver?) {
        this.observer = observer
    }

    override fun applyConfig(videoConfig: VideoConfig) {
        // Maps the label to a landscape resolution and frame rate, stores them for the mix, sets
        // encoder bitrates from the same estimates and rebuilds the mix. 超清 gives 1280x720 at 20
        // fps, 蓝光 1280x720 at 30, and any other label 960x540 at 20.
        val encParams = TRTCCloudDef.TRTCVideoEncParam()
        encParams.videoResolutionMode = TRTCCloudDef.TRTC_VIDEO_RESOLUTION_MODE_LANDSCAPE

        when (videoConfig.label) {
            "超清" -> {
                encParams.videoResolution = TRTCCloudDef.TRTC_VIDEO_RESOLUTION_1280_720
                encParams.videoFps = 20
                videoFps = 20
                videoWidth = 1280
                videoHeight = 720

                encParams.videoBitrate = Constants.estimateBitrate(videoWidth, videoHeight, videoFps)
                encParams.minVideoBitrate = Constants.estimateMinBitrate(videoWidth, videoHeight, videoFps)
                rtc.setVideoEncoderParam(encParams)
                applyMixConfig()
            }
            "蓝光" -> {
                encParams.videoResolution = TRTCCloudDef.TRTC_VIDEO_RESOLUTION_1280_720
                encParams.videoFps = 30
                videoFps = 30
                videoWidth = 1280
                videoHeight = 720

                encParams.videoBitrate = Constants.estimateBitrate(videoWidth, videoHeight, videoFps)
                encParams.minVideoBitrate = Constants.estimateMinBitrate(videoWidth, videoHeight, videoFps)
                rtc.setVideoEncoderParam(encParams)
                applyMixConfig()
            }
            else -> {
                encParams.videoResolution = TRTCCloudDef.TRTC_VIDEO_RESOLUTION_960_540
                encParams.videoFps = 20
                videoFps = 20
                videoWidth = 960
                videoHeight = 540

                encParams.videoBitrate = Constants.estimateBitrate(videoWidth, videoHeight, videoFps)
                encParams.minVideoBitrate = Constants.estimateMinBitrate(videoWidth, videoHeight, videoFps)
                rtc.setVideoEncoderParam(encParams)
                applyMixConfig()
            }
        }
    }

    override fun setVideoMuted(muted: Boolean) {
        rtc.muteLocalVideo(muted)
        // isPrivatePush tracks whether local video is muted.
        status.isPrivatePush = muted
    }

    override fun releasePushStream() {
        // Callbacks and the observer are dropped and the listener removed before stopping, so
        // events raised during teardown are not handled here.
        onConnectCallback = null
        onDisconnectCallback = null
        setLinkObserver(null)
        observer = null

        rtc.setListener(null)
        rtc.stopPublishing()
        rtc.stopScreenCapture()
        rtc.exitRoom()
    }

    /**
     * Returns the live object that onStatistics fills.
     */
    override fun getStreamStatus(): StreamStatus = currentStreamStatus

    override fun setVideoProfile(data: String, payloadType: Int) {
        // RtcUtils adds a random prefix to the data before it is sent as an SEI message with the
        // given payload type.
        rtc.sendSEIMsg(RtcUtils.withRandomPrefix(data), payloadType)
    }

    override fun stopPreview() {
        // Flips the shared AEC flag, where a missing value counts as off and so becomes on. It
        // then stores the flag and applies the matching system volume type, as startScreenShare
        // does.
        val devOpen = acquire(OpenAECConfig::class.java)?.open != true
        provide(OpenAECConfig(devOpen))
        if (devOpen) {
            rtc.deviceManager?.setSystemVolumeType(TXDeviceManager.TXSystemVolumeType.TXSystemVolumeTypeMedia)
        } else {
            rtc.deviceManager?.setSystemVolumeType(TXDeviceManager.TXSystemVolumeType.TXSystemVolumeTypeAuto)
        }
    }

}
