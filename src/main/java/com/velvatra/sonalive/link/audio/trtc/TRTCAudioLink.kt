/*
 * Runs a TRTC room session behind IAudioLink. start() first arms a 35-second timeout. It then sets
 * up custom capture, SEI, the encoder, volume events, echo cancellation and gain control, and
 * enters the room described by the LinkContentData. The listener reports success or retries when
 * room entry finishes, and it tracks the local user's volume. Every state change goes both to
 * SonaApi.reportRtc and to the registered callback. Mixed audio frames from TRTC are pushed into
 * the StreamingManager when one is set. release() ends the session and cancels the timeout.
 */
package com.velvatra.sonalive.link.audio.trtc

import android.os.Bundle
import com.qiniu.pili.droid.streaming.StreamingManager
import com.tencent.liteav.device.TXDeviceManager
import com.tencent.trtc.TRTCCloud
import com.tencent.trtc.TRTCCloudDef
import com.tencent.trtc.TRTCCloudListener
import com.mivomex.common.toastview.ToastUtil
import com.velvatra.environment.EnvironmentService
import com.velvatra.sona.api.SonaApi
import com.velvatra.sona.data.entity.LinkContentData
import com.velvatra.sonalive.Constants
import com.velvatra.sonalive.data.RtcState
import com.velvatra.sonalive.internel.TRTCSampleCallback
import com.velvatra.sonalive.link.audio.IAudioLink
import com.velvatra.sonalive.util.RtcUtils
import com.velvatra.util.log.LogUtil
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import java.nio.ByteBuffer
import java.util.concurrent.TimeUnit

/**
 * TRTC音频连接
 */
class TRTCAudioLink(private val contentData: LinkContentData) : IAudioLink {

    /**
     * Holds the latest volume for this link's own rtcUserId. It stays null until the first volume
     * event, and becomes null again when that user is missing from an event.
     */
    private var volume: Float? = null
    /**
     * Disposed on a successful room entry and on release, so the timeout report is skipped in both
     * cases.
     */
    private var timeoutDisposable: Disposable? = null
    private var stateCallback: ((code: String, desc: String) -> Unit)? = null
    /**
     * Assigned in start() and cleared in release(). Every use is null-safe, so calls made before
     * start or after release do nothing on the cloud.
     */
    var cloud: TRTCCloud? = null
    val audioData by lazy {
        ByteArray(Constants.getAudioFrameSize())
    }
    private var streamingManager: StreamingManager? = null
    /**
     * Stored so that start() can apply the value even when it was set before the cloud existed.
     */
    private var useMediaVolume = false

    override fun setStateCallback(listener: (code: String, desc: String) -> Unit) {
        stateCallback = listener
    }

    override fun start() {
        // The timer is armed before any setup, so a session that never enters the room still
        // reports an error after 35 seconds.
        startTimeoutTimer()

        val env = EnvironmentService.getInstance()

        cloud = TRTCCloud.sharedInstance(env.context)
        cloud?.apply {
            setListener(listener)
            enableCustomVideoCapture(true)
            enableCustomAudioCapture(true)
            // 设置自定义 SEI 的 payloadType
            callExperimentalAPI("{\n" +
                    "    \"api\":\"setSEIPayloadType\",\n" +
                    "    \"params\":{\n" +
                    "        \"payloadType\":5\n" +
                    "    }\n" +
                    "}")

            TRTCCloudDef.TRTCVideoEncParam().apply {
                videoResolution = 1
                videoFps = 18
                videoBitrate = 50
                minVideoBitrate = 30
                videoResolutionMode = 1
                setVideoEncoderParam(this)
            }

            // Volume events arrive every 500 ms and feed onUserVoiceVolume, which updates volume.
            enableAudioVolumeEvaluation(500)

            // Uses the same media-or-auto choice as setUseMediaVolume, applied to the newly
            // obtained cloud.
            if (useMediaVolume) {
                deviceManager?.setSystemVolumeType(TXDeviceManager.TXSystemVolumeType.TXSystemVolumeTypeMedia)
            } else {
                deviceManager?.setSystemVolumeType(TXDeviceManager.TXSystemVolumeType.TXSystemVolumeTypeAuto)
            }

            enableAec()
            enableAgc()
            // Room entry is requested only after all configuration above is done.
            enterRoom()
        }

        // Each mixed frame is wrapped without copying and stamped with the current
        // System.nanoTime(). Frames are dropped while no StreamingManager is set.
        cloud?.setAudioFrameListener(object : TRTCSampleCallback.TRTCAudioFrameObserver() {
            override fun onMixedAllAudioFrame(frame: TRTCCloudDef.TRTCAudioFrame) {
                streamingManager?.apply {
                    inputAudioFrame(ByteBuffer.wrap(frame.data), frame.data.size, System.nanoTime(), false)
                }
            }
        })
    }

    private fun enableAec() {
        cloud?.callExperimentalAPI(
            "{\n" +
                    "    \"api\":\"enableAudioAEC\",\n" +
                    "    \"params\":{\n" +
                    "        \"enable\": 1\n" +
                    "     }\n" +
                    "}"
        )
    }

    private fun enableAgc() {
        cloud?.callExperimentalAPI(
            "{\n" +
                    "    \"api\":\"enableAudioAGC\",\n" +
                    "    \"params\":{\n" +
                    "        \"enable\": 1\n" +
                    "      }\n" +
                    "}"
        )
    }

    private fun enterRoom() {
        cloud?.enterRoom(TRTCCloudDef.TRTCParams().apply {
            sdkAppId = contentData.rtcAppId.toInt()
            userId = contentData.rtcUserId
            roomId = contentData.rtcRoomId.toInt()
            userSig = contentData.rtcRoomToken
        }, 1)
    }

    private fun startTimeoutTimer() {
        // Fires once on the main thread and reports ERROR with a timeout message, unless it was
        // disposed first.
        timeoutDisposable = Observable.timer(35, TimeUnit.SECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                reportState(RtcState.ERROR.code, "连接超时")
            }
    }

    /**
     * Sends status 1 for SUCCESS and 0 for anything else, always with the "LIVING" state. The
     * request's result is ignored, and the callback is invoked right after subscribing.
     */
    private fun reportState(code: String, info: String) {
        SonaApi.reportRtc(
            contentData.bizId,
            "LIVING",
            if (code == RtcState.SUCCESS.code) 1 else 0,
            info,
            contentData.bid,
            contentData.bizType
        ).subscribe()
        stateCallback?.invoke(code, info)
    }

    private val listener: TRTCCloudListener = object : TRTCCloudListener() {
        override fun onError(errCode: Int, errMsg: String, extraInfo: Bundle) {
            LogUtil.info("[LiveRoom][VideoPushManager] Sona AudioLink " + "code:${errCode} " + "  desc:${errMsg}")
        }

        override fun onEnterRoom(consume: Long) {
            // A negative consume value means entry failed. Entry is retried at once with the same
            // parameters, with no count limit, while the timeout keeps running.
            if (consume < 0) {
                ToastUtil.show("进房失败，发起重试")
                enterRoom()
                return
            }
            ToastUtil.show("进房成功")
            LogUtil.info("[LiveRoom][VideoPushManager] Sona AudioLink " + "onEnterRoom")
            timeoutDisposable?.dispose()
            reportState(RtcState.SUCCESS.code, "合流成功")
        }


        // Only non-zero codes are reported, so a successful CDN start sends nothing.
        override fun onStartPublishCDNStream(err: Int, msg: String) {
            if (err != 0) {
                reportState(RtcState.ERROR.code, "onStartPublishCDNStream:${msg}，code:${err} ")
            }
        }

        override fun onUserVoiceVolume(
            infoList: java.util.ArrayList<TRTCCloudDef.TRTCVolumeInfo>,
            totalVolume: Int
        ) {
            // Picks the entry whose userId matches this link's own rtcUserId. If there is no
            // match, volume is reset to null.
            val s = infoList.find {
                it.userId == contentData.rtcUserId
            }
            volume = s?.volume?.toFloat()
        }
    }

    override fun getVolume(): Float? {
        return volume
    }

    override fun sendCustomVideoData(data: ByteArray, width: Int, height: Int) {
        // The caller's array is attached by reference, so changing it after the call changes the
        // frame's contents.
        TRTCCloudDef.TRTCVideoFrame().apply {
            pixelFormat = 4
            bufferType = 2
            this.data = data
            this.width = width
            this.height = height
            cloud?.sendCustomVideoData(this)
        }
    }

    override fun sendCustomAudioData(buffer: ByteBuffer, length: Int) {
        val audioFrame = TRTCCloudDef.TRTCAudioFrame()
        val audioData = ByteArray(length)
        // Copies length bytes from the buffer's current position and advances that position. It
        // throws BufferUnderflowException if fewer than length bytes remain.
        buffer.get(audioData, 0, length)
        audioFrame.data = audioData
        // Every frame is tagged as 48000 Hz with 2 channels, whatever the caller's data actually
        // is.
        audioFrame.sampleRate = 48000
        audioFrame.channel = 2

        cloud?.sendCustomAudioData(audioFrame)
    }

    override fun sendSeiMessage(data: String, repeatCount: Int) {
        // The payload gets a prefix from RtcUtils.withRandomPrefix before it is sent repeatCount
        // times.
        cloud?.sendSEIMsg(RtcUtils.withRandomPrefix(data), repeatCount)
    }

    override fun setStreamingManager(streamingManager: StreamingManager?) {
        this.streamingManager = streamingManager
    }

    override fun setUseMediaVolume(useMediaVolume: Boolean) {
        this.useMediaVolume = useMediaVolume
        // Takes effect immediately if the cloud exists. Otherwise only the stored flag changes,
        // and start() applies it later.
        if (useMediaVolume) {
            cloud?.deviceManager?.setSystemVolumeType(TXDeviceManager.TXSystemVolumeType.TXSystemVolumeTypeMedia)
        } else {
            cloud?.deviceManager?.setSystemVolumeType(TXDeviceManager.TXSystemVolumeType.TXSystemVolumeTypeAuto)
        }
    }

    override fun release() {
        // Publishing is stopped before the room is left. The listeners are detached afterwards, so
        // no later callback reaches this object.
        cloud?.stopPublishCDNStream()
        cloud?.stopPublishing()
        cloud?.exitRoom()
        cloud?.setAudioFrameListener(null)
        cloud?.setListener(null)
        cloud = null
        // Disposing the timeout here stops an ERROR report from firing after release.
        timeoutDisposable?.dispose()
    }
}
