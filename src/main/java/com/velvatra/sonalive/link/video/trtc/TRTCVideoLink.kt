/*
 * Connects a live stream to Tencent's TRTC real-time service: the stream sends its own video and
 * audio frames, shows the remote user's video, and mixes both into one picture in the cloud.
 * start() arms a timeout, sets up the shared TRTCCloud and enters the room. The listener then
 * drives the rest: room entry triggers the mix config, and the first mix callback either reports
 * success or starts a CDN push whose result is reported. Every outcome goes through reportState to
 * both the server and the caller's stateCallBack. stop() detaches everything and clears trtcCloud,
 * which turns the push and volume calls into no-ops.
 */
package com.velvatra.sonalive.link.video.trtc

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View

import com.tencent.liteav.device.TXDeviceManager
import com.tencent.rtmp.ui.TXCloudVideoView
import com.tencent.trtc.TRTCCloud
import com.tencent.trtc.TRTCCloudDef
import com.tencent.trtc.TRTCCloudListener
import com.mivomex.common.toastview.ToastUtil
import com.velvatra.environment.EnvironmentService
import com.velvatra.sona.api.SonaApi
import com.velvatra.sona.data.entity.LinkContentData
import com.velvatra.sonalive.R
import com.velvatra.sonalive.data.RtcState
import com.velvatra.sonalive.link.video.CustomMediaDataFactory
import com.velvatra.sonalive.link.video.ICustomMediaData
import com.velvatra.sonalive.link.video.IVideoLink
import com.velvatra.sonalive.util.PushUrlUtils
import com.velvatra.sonalive.util.RtcUtils
import com.velvatra.util.log.LogUtil

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

import java.nio.ByteBuffer
import java.util.ArrayList
import java.util.concurrent.TimeUnit

/**
 * 腾讯云TRTC通道
 */
class TRTCVideoLink(
    private val context: Context,
    private val linkData: LinkContentData
) : IVideoLink {
    /**
     * Null until start() and again after stop(); every call on it uses ?. so calls outside that
     * window do nothing.
     */
    var trtcCloud: TRTCCloud? = null

    /**
     * Volume of the remote user from the latest volume callback; null until one arrives or when no
     * remote entry is present.
     */
    private var userVolume: Float? = null

    /**
     * Inflated when the link is constructed and handed to startRemoteView as the render target for
     * the remote user's video.
     */
    var previewView = LayoutInflater.from(context)
        .inflate(R.layout.sonalive_layout_t_rtc_preview, null) as TXCloudVideoView

    /**
     * 是否已拉取到远端流
     */
    private var remoteVideoReceived = false

    /**
     * Lets only the first onSetMixTranscodingConfig result start a CDN push or report a state;
     * later results are ignored. stop() does not reset it.
     */
    private var mixConfigSet = false

    /**
     * Receives (code, msg) from reportState; stop() clears it so later reports reach only the
     * server.
     */
    private var stateCallBack: ((String, String) -> Unit)? = null

    private var timeoutDisposable: Disposable? = null

    /**
     * Callbacks from TRTCCloud; attached in start() and detached in stop().
     */
    private val listener = object : TRTCCloudListener() {
        override fun onError(errCode: Int, errMsg: String, extInfo: Bundle) {
            LogUtil.info("[LiveRoom][VideoPushManager] Sona VideoLink code:$errCode   desc:$errMsg")
        }

        // A negative consume marks a failed entry; the code retries at once, with no limit and no
        // delay.
        override fun onEnterRoom(consume: Long) {
            // 进房失败时重新进房
            if (consume < 0) {
                ToastUtil.showToast("进房失败，发起重试")
                enterRoom()
                return
            }
            LogUtil.info("[LiveRoom][VideoPushManager] Sona VideoLink onEnterRoom")
            startMixTranscoding()
        }

        // Reached only when cdnSupplier is not "TENCENT", since only that branch calls
        // startPublishCDNStream. Errors are reported for any supplier.
        override fun onStartPublishCDNStream(err: Int, msg: String) {
            if (err != 0) {
                reportState(RtcState.ERROR.code, "onStartPublishCDNStream:$msg，code:${err} ")
            } else {
                if (linkData.cdnSupplier != "TENCENT") {
                    LogUtil.info("[LiveRoom][VideoPushManager] Sona VideoLink pushCDN success")
                    reportState(RtcState.SUCCESS.code, "合流成功")
                }
            }
        }

        override fun onSetMixTranscodingConfig(err: Int, msg: String) {
            if (!mixConfigSet) {
                mixConfigSet = true
                if (err == 0) {
                    // With the "TENCENT" supplier the stream id given at room entry is used and
                    // success is reported here. Any other supplier needs an extra CDN push, and
                    // success is reported in onStartPublishCDNStream.
                    if (linkData.cdnSupplier != "TENCENT") {
                        val cdnParam = TRTCCloudDef.TRTCPublishCDNParam().also {
                            // toInt() throws NumberFormatException if cdnAppId or cdnBizId is not
                            // numeric.
                            it.appId = linkData.cdnAppId.toInt()
                            it.bizId = linkData.cdnBizId.toInt()
                            it.url = PushUrlUtils.appendSerialParams(linkData.streamUrl)
                        }
                        trtcCloud?.startPublishCDNStream(cdnParam)
                    } else {
                        LogUtil.info("[LiveRoom][VideoPushManager] Sona VideoLink setMix success")
                        reportState(RtcState.SUCCESS.code, "合流成功")
                    }
                } else {
                    reportState(RtcState.ERROR.code, "onSetMixTranscodingConfig:$msg，code:${err}")
                }
            }
        }

        // Callbacks for the local rtcUserId are skipped. The first callback for any other user
        // cancels the connect timeout, even one saying the video is not available.
        override fun onUserVideoAvailable(uid: String, isVideoAvailable: Boolean) {
            if (uid == linkData.rtcUserId) return
            if (!remoteVideoReceived) {
                remoteVideoReceived = true
                timeoutDisposable?.dispose()
            }
            if (isVideoAvailable) {
                trtcCloud?.startRemoteView(uid, previewView)
            } else {
                trtcCloud?.stopRemoteView(uid)
            }
        }

        // For volumes [(local, 40), ("", 10), (B, 25)] the result is 25; the local user and the
        // entry with an empty id are skipped.
        override fun onUserVoiceVolume(userVolumes: ArrayList<TRTCCloudDef.TRTCVolumeInfo>, totalVolume: Int) {
            // 取第一个非本地用户的音量
            userVolume = userVolumes.firstOrNull { !it.userId.isNullOrEmpty() && it.userId != linkData.rtcUserId }?.volume?.toFloat()
        }
    }

    /**
     * Builds the frame objects for pushVideoFrame and pushAudioFrame; they are cast to TRTC frame
     * types there, so the factory must return those types.
     */
    private var customMediaData: ICustomMediaData = CustomMediaDataFactory.createMediaData(2)

    private var useMediaVolume = false

    private var videoEncoderMirror = false

    override fun getView(): View {
        return previewView
    }

    override fun setListener(stateCallBack: (String, String) -> Unit) {
        this.stateCallBack = stateCallBack
    }

    override fun getVolume(): Float? {
        return userVolume
    }

    /**
     * Stores the flag so that start() applies the same volume type; before start() only the flag
     * changes.
     */
    override fun setMicEnabled(enabled: Boolean) {
        useMediaVolume = enabled
        if (enabled) {
            trtcCloud?.deviceManager?.setSystemVolumeType(TXDeviceManager.TXSystemVolumeType.TXSystemVolumeTypeMedia)
        } else {
            trtcCloud?.deviceManager?.setSystemVolumeType(TXDeviceManager.TXSystemVolumeType.TXSystemVolumeTypeAuto)
        }
    }

    /**
     * Sends data as an SEI message, with a random prefix from RtcUtils, only after remote video
     * has arrived; before that the call is dropped.
     */
    override fun joinRoom(data: String, repeatCount: Int) {
        if (remoteVideoReceived) {
            trtcCloud?.sendSEIMsg(RtcUtils.withRandomPrefix(data), repeatCount)
        }
    }

    /**
     * Starts the connection. The 15-second timer is armed before the room is entered. It is
     * cancelled only by the first remote video callback or by stop(), so a successful mix alone
     * does not stop it.
     */
    override fun start() {
        startConnectTimeout()
        // sharedInstance returns one process-wide object, so the listener and settings applied
        // here act on that shared object.
        trtcCloud = TRTCCloud.sharedInstance(EnvironmentService.getInstance().context)
        trtcCloud?.run {
            setListener(listener)
            // Custom capture means the SDK takes video and audio only from pushVideoFrame and
            // pushAudioFrame.
            enableCustomVideoCapture(true)
            enableCustomAudioCapture(true)
            // Applies a mirror value that pushVideoFrame may have stored earlier.
            setVideoEncoderMirror(videoEncoderMirror)
            callExperimentalAPI(
                "{\n" +
                        "    \"api\":\"setSEIPayloadType\",\n" +
                        "    \"params\":{\n" +
                        "        \"payloadType\":5\n" +
                        "    }\n" +
                        "}"
            )

            val encParam = TRTCCloudDef.TRTCVideoEncParam().also {
                it.videoResolution = 108
                it.videoFps = 18
                it.videoBitrate = 800
                it.minVideoBitrate = 30
                it.videoResolutionMode = TRTCCloudDef.TRTC_VIDEO_RESOLUTION_MODE_PORTRAIT
            }
            setVideoEncoderParam(encParam)

            if (useMediaVolume) {
                trtcCloud?.deviceManager?.setSystemVolumeType(TXDeviceManager.TXSystemVolumeType.TXSystemVolumeTypeMedia)
            } else {
                trtcCloud?.deviceManager?.setSystemVolumeType(TXDeviceManager.TXSystemVolumeType.TXSystemVolumeTypeAuto)
            }

            enableAudioAec()
            enableAudioAgc()
            enterRoom()
        }
    }

    /**
     * 开启音频AEC
     */
    private fun enableAudioAec() {
        trtcCloud?.callExperimentalAPI(
            "{\n" +
                    "    \"api\":\"enableAudioAEC\",\n" +
                    "    \"params\":{\n" +
                    "        \"enable\": 1\n" +
                    "     }\n" +
                    "}"
        )
    }

    /**
     * 开启音频AGC
     */
    private fun enableAudioAgc() {
        trtcCloud?.callExperimentalAPI(
            "{\n" +
                    "    \"api\":\"enableAudioAGC\",\n" +
                    "    \"params\":{\n" +
                    "        \"enable\": 1\n" +
                    "      }\n" +
                    "}"
        )
    }

    /**
     * Called from start() and again on every failed entry. toInt() on rtcAppId or rtcRoomId throws
     * if either value is not numeric.
     */
    private fun enterRoom() {
        val param = TRTCCloudDef.TRTCParams().also {
            it.sdkAppId = linkData.rtcAppId.toInt()
            it.userId = linkData.rtcUserId
            it.roomId = linkData.rtcRoomId.toInt()
            it.userSig = linkData.rtcRoomToken
            // The streamId is set only for the "TENCENT" supplier.
            if (linkData.cdnSupplier == "TENCENT") {
                it.streamId = linkData.streamId
            }
        }
        trtcCloud?.enterRoom(param, TRTCCloudDef.TRTC_APP_SCENE_LIVE)
    }

    private fun startConnectTimeout() {
        // The timer fires once after 15 s, and its report is delivered on the main thread.
        timeoutDisposable = Observable.timer(15, TimeUnit.SECONDS)
            .observeOn(AndroidSchedulers.mainThread()).subscribe {
                reportState(RtcState.ERROR.code, "连接超时")
            }
    }

    private fun reportState(code: String, msg: String) {
        // Any code other than SUCCESS, ERROR included, is sent to the server as state 0.
        val state = if (code == RtcState.SUCCESS.code) 1 else 0
        // The subscribe() has no error handler, and the caller callback runs right after the
        // request is started, without waiting for its result.
        SonaApi.reportRtc(
            linkData.bizId, "LIVING", state,
            msg, linkData.bid, linkData.bizType
        ).subscribe()
        stateCallBack?.invoke(code, msg)
    }

    /**
     * 画面云端合流
     */
    fun startMixTranscoding() {
        // The canvas is 750x564. The local user fills x 0..374 and the remote user x 375..749,
        // both at full height. zOrder 2 keeps the remote user above the local one where they
        // overlap.
        val mixConfig = TRTCCloudDef.TRTCTranscodingConfig().also {
            it.mode = 3
            it.videoWidth = 375 * 2
            it.videoHeight = 564
            it.videoGOP = 3
            it.videoFramerate = 20
            it.videoBitrate = 1500
            it.audioSampleRate = 48000
            it.audioBitrate = 128
            it.audioChannels = 2
        }
        val localUser = TRTCCloudDef.TRTCMixUser().also {
            // Placeholder ids from RtcUtils stand in for concrete user ids; the code never maps
            // them to rtcUserId.
            it.userId = RtcUtils.localMainPlaceHolder
            it.roomId = linkData.rtcRoomId
            it.zOrder = 1
            it.x = 0
            it.y = 0
            it.width = 375
            it.height = 564
        }
        val remoteUser = TRTCCloudDef.TRTCMixUser().also {
            it.userId = RtcUtils.remotePlaceHolder
            it.roomId = linkData.rtcRoomId
            it.streamType = TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_BIG
            it.zOrder = 2
            it.x = 375
            it.y = 0
            it.width = 375
            it.height = 564
        }
        mixConfig.mixUsers = ArrayList<TRTCCloudDef.TRTCMixUser>()
        mixConfig.mixUsers.add(localUser)
        mixConfig.mixUsers.add(remoteUser)
        trtcCloud?.run {
            setMixTranscodingConfig(mixConfig)
        }
    }

    override fun pushVideoFrame(
        width: Int,
        height: Int,
        textureId: Int,
        isTexture: Boolean,
        isMirror: Boolean
    ) {
        // The encoder is only called when the mirror flag changes, not on every frame.
        if (videoEncoderMirror != isMirror) {
            videoEncoderMirror = isMirror
            trtcCloud?.setVideoEncoderMirror(isMirror)
        }
        // The cast throws ClassCastException if customMediaData returns some other frame type.
        trtcCloud?.sendCustomVideoData(
            customMediaData.createVideoFrame(
                width,
                height,
                textureId,
                isTexture
            ) as TRTCCloudDef.TRTCVideoFrame
        )
    }

    override fun pushAudioFrame(buffer: ByteBuffer, size: Int) {
        trtcCloud?.sendCustomAudioData(
            customMediaData.createAudioFrame(
                buffer,
                size
            ) as TRTCCloudDef.TRTCAudioFrame
        )
    }

    override fun stop() {
        // Cancels the timer first, so a stopped link cannot report a timeout later.
        timeoutDisposable?.dispose()
        stateCallBack = null
        trtcCloud?.run {
            // The listener is detached before publishing stops and the room is exited.
            setListener(null)
            stopPublishCDNStream()
            stopPublishing()
            exitRoom()
        }
        trtcCloud = null
    }
}
