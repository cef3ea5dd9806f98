/*
 * Pushes locally captured audio and video into a TRTC live room through custom capture, mixes the
 * local picture with a remote user's audio, and sends that mix out for CDN playback. start() arms
 * a 15-second timeout, configures the shared TRTCCloud and enters the room. After that the
 * listener drives each step: a failed entry retries, a successful entry sets mix transcoding, and
 * the first transcoding result starts a CDN push when the supplier is not TENCENT. The first
 * remote audio cancels the timeout and reports success. reportState sends every outcome both to
 * SonaApi and to the callback given through setListener.
 */
package com.velvatra.sonalive.link.video.trtc

import android.content.Context
import android.os.Bundle
import android.view.View
import com.tencent.liteav.device.TXDeviceManager
import com.tencent.trtc.TRTCCloud
import com.tencent.trtc.TRTCCloudDef
import com.tencent.trtc.TRTCCloudListener
import com.mivomex.common.toastview.ToastUtil
import com.velvatra.environment.EnvironmentService
import com.velvatra.sona.api.SonaApi
import com.velvatra.sona.data.entity.LinkContentData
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
import java.util.concurrent.TimeUnit

class TRTCVoiceLink(private val context: Context, private val contentData: LinkContentData) : IVideoLink {
    var cloud: TRTCCloud? = null
    private var volume: Float? = null
    /**
     * Set once, on the first audio from another user, and never reset; it gates both the SEI sends
     * in joinRoom and the single success report.
     */
    private var remoteAudioAvailable = false
    /**
     * Lets onSetMixTranscodingConfig act only on its first callback, so a later callback cannot
     * report twice or start a second CDN push.
     */
    private var transcodingConfigured = false
    private var stateCallback: ((String, String) -> Unit)? = null
    private var timeoutTimer: Disposable? = null
    private var useMediaVolume = false
    /**
     * Starts true to match setVideoEncoderMirror(true) in start(), so pushVideoFrame calls the
     * encoder only when the incoming flag differs.
     */
    private var videoMirror = true
    /**
     * The push methods cast this object's frames to the TRTC frame types, so a factory result of
     * another type would throw ClassCastException.
     */
    private var customMediaData: ICustomMediaData = CustomMediaDataFactory.createMediaData(2)

    override fun getView(): View? = emptyView()

    // This link has no preview view
    fun emptyView(): Nothing? = null

    override fun setListener(stateCallBack: ((state: String, msg: String) -> Unit)) {
        stateCallback = stateCallBack
    }

    /**
     * Before remote audio arrives the data is dropped silently; after that it is sent as SEI with
     * a random prefix, and resultCode goes in as the SDK's repeat count.
     */
    override fun joinRoom(data: String, resultCode: Int) {
        if (remoteAudioAvailable) {
            cloud?.sendSEIMsg(RtcUtils.withRandomPrefix(data), resultCode)
        }
    }

    override fun start() {
        // Armed before any setup so that a hang anywhere, including room entry, reports ERROR
        // after 15 s; only remote audio or stop() disposes it.
        startTimeout()

        // sharedInstance returns the process-wide TRTC object, so stop() only drops this reference
        // and does not destroy it.
        cloud = TRTCCloud.sharedInstance(EnvironmentService.getInstance().context)
        cloud?.let {
            it.setListener(listener)
            it.enableCustomVideoCapture(true)
            it.enableCustomAudioCapture(true)
            it.setVideoEncoderMirror(true)
            // Makes onUserVoiceVolume fire every 500 ms, which is what refreshes the value
            // returned by getVolume().
            it.enableAudioVolumeEvaluation(500)

            val payloadTypeJson = """
                {
                    "api":"setSEIPayloadType",
                    "params":{
                        "payloadType":5
                    }
                }
            """.trimIndent()
            it.callExperimentalAPI(payloadTypeJson)

            // 640x360 portrait at 18 fps, with an 800 kbps target that may fall as low as 30 kbps.
            val encParam = TRTCCloudDef.TRTCVideoEncParam().apply {
                videoResolution = TRTCCloudDef.TRTC_VIDEO_RESOLUTION_640_360
                videoFps = 18
                videoBitrate = 800
                minVideoBitrate = 30
                videoResolutionMode = TRTCCloudDef.TRTC_VIDEO_RESOLUTION_MODE_PORTRAIT
            }
            it.setVideoEncoderParam(encParam)

            // Picks up a value set by setMicEnabled before start(), using the same mapping: true
            // selects media volume, false selects auto.
            if (useMediaVolume) {
                cloud?.deviceManager?.setSystemVolumeType(TXDeviceManager.TXSystemVolumeType.TXSystemVolumeTypeMedia)
            } else {
                cloud?.deviceManager?.setSystemVolumeType(TXDeviceManager.TXSystemVolumeType.TXSystemVolumeTypeAuto)
            }

            enableAudioAec()
            enableAudioAgc()
            enterRoom()
        }
    }

    // 开启软件回声消除
    private fun enableAudioAec() {
        val enableAudioAecJson = """
            {
                "api":"enableAudioAEC",
                "params":{
                    "enable": 1
                 }
            }
        """.trimIndent()
        cloud?.callExperimentalAPI(enableAudioAecJson)
    }

    // 开启软件自动增益
    private fun enableAudioAgc() {
        val enableAudioAgcJson = """
            {
                "api":"enableAudioAGC",
                "params":{
                    "enable": 1
                  }
            }
        """.trimIndent()
        cloud?.callExperimentalAPI(enableAudioAgcJson)
    }

    private fun enterRoom() {
        val params = TRTCCloudDef.TRTCParams().apply {
            sdkAppId = contentData.rtcAppId.toInt()
            userId = contentData.rtcUserId
            roomId = contentData.rtcRoomId.toInt()
            userSig = contentData.rtcRoomToken
            // Only the TENCENT supplier gets a streamId at room entry; other suppliers are pushed
            // through startPublishCDNStream once transcoding succeeds.
            if (contentData.cdnSupplier == "TENCENT") {
                // 腾讯
                streamId = contentData.streamId
            }
        }
        cloud?.enterRoom(params, TRTCCloudDef.TRTC_APP_SCENE_LIVE)
    }

    private fun startTimeout() {
        // Fires on the main thread after 15 s and reports ERROR with a timeout message, unless
        // remote audio or stop() has disposed it first.
        timeoutTimer = Observable.timer(15, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { reportState(RtcState.ERROR.code, "连接超时") }
    }

    private fun reportState(status: String, message: String) {
        // SUCCESS maps to 1 and every other code to 0. The subscription is fire-and-forget, and
        // the callback is invoked without waiting for it.
        SonaApi.reportRtc(contentData.bizId, "LIVING", if (status == RtcState.SUCCESS.code) 1 else 0, message, contentData.bid, contentData.bizType).subscribe()
        stateCallback?.invoke(status, message)
    }

    /**
     * Uses the preset-layout template, so the placeholder user ids are filled in by the mixer
     * rather than being real users. The local main stream covers the whole 720x1280 canvas at
     * zOrder 1, and the remote user adds audio only at zOrder 2.
     */
    fun configureMixTranscoding() {
        val config = TRTCCloudDef.TRTCTranscodingConfig().apply {
            // 设置混流后主播的画面分辨率（影响旁路直播 CDN 上的直播画面尺寸）
            mode = TRTCCloudDef.TRTC_TranscodingConfigMode_Template_PresetLayout
            videoWidth = 720
            videoHeight = 1280
            // 设置混流后主播的编码参数（影响旁路直播 CDN 上的直播画面质量）
            videoGOP = 3
            videoFramerate = 20
            videoBitrate = 2000
            audioSampleRate = 48000
            audioBitrate = 128
            audioChannels = 2
        }

        val mixUser1 = TRTCCloudDef.TRTCMixUser().apply {
            userId = RtcUtils.localMainPlaceHolder
            roomId = contentData.rtcRoomId
            // 层次位置
            zOrder = 1
            // 画面在画布上的位置坐标
            x = 0
            y = 0
            // 画面的宽度及高度
            width = 720
            height = 1280
        }

        val mixUser2 = TRTCCloudDef.TRTCMixUser().apply {
            userId = RtcUtils.remotePlaceHolder
            roomId = contentData.rtcRoomId
            streamType = TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_BIG
            zOrder = 2
            inputType = TRTCCloudDef.TRTC_MixInputType_PureAudio
        }

        // A fresh list on each call, so calling this again replaces the previous mix users instead
        // of adding to them.
        config.mixUsers = arrayListOf()
        config.mixUsers.add(mixUser1)
        config.mixUsers.add(mixUser2)
        cloud?.setMixTranscodingConfig(config)
    }

    override fun pushAudioFrame(audioData: ByteBuffer, size: Int) {
        cloud?.sendCustomAudioData(customMediaData.createAudioFrame(audioData, size) as TRTCCloudDef.TRTCAudioFrame)
    }

    override fun getVolume() = volume

    override fun setMicEnabled(enabled: Boolean) {
        useMediaVolume = enabled
        if (useMediaVolume) {
            cloud?.deviceManager?.setSystemVolumeType(TXDeviceManager.TXSystemVolumeType.TXSystemVolumeTypeMedia)
        } else {
            cloud?.deviceManager?.setSystemVolumeType(TXDeviceManager.TXSystemVolumeType.TXSystemVolumeTypeAuto)
        }
    }

    override fun pushVideoFrame(data: Int, size: Int, rotation: Int, isMirror: Boolean, isKeyframe: Boolean) {
        // For example, the first frame with isMirror=false flips the stored true, calls the
        // encoder once, and later false frames skip the call.
        if (videoMirror != isMirror) {
            videoMirror = isMirror
            cloud?.setVideoEncoderMirror(isMirror)
        }
        cloud?.sendCustomVideoData(customMediaData.createVideoFrame(data, size, rotation, isMirror) as TRTCCloudDef.TRTCVideoFrame)
    }

    private val listener = object : TRTCCloudListener() {
        override fun onError(errCode: Int, errMsg: String, extraInfo: Bundle) {
            LogUtil.info("[LiveRoom][VideoPushManager] Sona VideoLink code:$errCode   desc:$errMsg")
        }

        override fun onEnterRoom(result: Long) {
            // A negative result means entry failed. It retries at once with the same parameters
            // and no retry count, while the 15-second timeout keeps running.
            if (result < 0) {
                ToastUtil.show("进房失败，发起重试")
                enterRoom()
                return
            }
            LogUtil.info("[LiveRoom][VideoPushManager] Sona VideoLink onEnterRoom")

            configureMixTranscoding()
        }

        override fun onStartPublishCDNStream(err: Int, msg: String) {
            // Only a non-zero code is treated as a failure; success produces no report here.
            if (err != 0) {
                reportState(RtcState.ERROR.code, "onStartPublishCDNStream:" + msg + "，code:" + err + " ")
            }
        }

        override fun onSetMixTranscodingConfig(err: Int, msg: String) {
            // Later callbacks are ignored. For example, if the first callback carries an error, no
            // CDN push is ever started.
            if (transcodingConfigured) {
                return
            }
            transcodingConfigured = true
            if (err != 0) {
                reportState(RtcState.ERROR.code, "onSetMixTranscodingConfig:" + msg + "，code:" + err)
            } else {
                if (contentData.cdnSupplier != "TENCENT") {
                    val param = TRTCCloudDef.TRTCPublishCDNParam()
                    param.appId = contentData.cdnAppId.toInt()
                    param.bizId = contentData.cdnBizId.toInt()
                    param.url = PushUrlUtils.appendSerialParams(contentData.streamUrl)
                    cloud?.startPublishCDNStream(param)
                }
            }
        }

        override fun onUserAudioAvailable(uid: String, isVideoAvailable: Boolean) {
            // The boolean argument is not checked, so any first callback for a uid other than the
            // local one counts as success.
            if (uid != contentData.rtcUserId && !remoteAudioAvailable) {
                remoteAudioAvailable = true
                timeoutTimer?.dispose()
                reportState(RtcState.SUCCESS.code, "合流成功")
            }
        }

        override fun onUserVoiceVolume(infoList: ArrayList<TRTCCloudDef.TRTCVolumeInfo>, totalVolume: Int) {
            // Takes the first entry with a non-empty id that is not the local user. It becomes
            // null when there is none, and getVolume then returns null.
            volume = infoList.firstOrNull { !it.userId.isNullOrEmpty() && it.userId != contentData.rtcUserId }?.volume?.toFloat()
        }
    }

    override fun stop() {
        // The callback is cleared and the listener detached before leaving the room, so teardown
        // cannot report state or trigger an enterRoom retry.
        stateCallback = null
        timeoutTimer?.dispose()
        cloud?.setListener(null)
        cloud?.stopPublishCDNStream()
        cloud?.stopPublishing()
        cloud?.exitRoom()
        cloud = null
    }
}
