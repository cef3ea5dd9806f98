/*
 * Joins a TRTC audio room described by the link content data, reports whether joining worked, and
 * tracks a remote user's volume. setCallback is the entry point: it stores the callback, starts a
 * 35-second timeout, takes the shared TRTCCloud, attaches the listener and enters the room. The
 * listener's onEnterRoom either retries the entry, or starts local audio, cancels the timeout and
 * reports success. If the timer fires first, an error is reported instead. release stops audio,
 * leaves the room, detaches the listener and disposes the timer.
 */
package com.velvatra.sonavideoplayer.link.audio.trtc

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import com.tencent.rtmp.ui.TXCloudVideoView
import com.tencent.trtc.TRTCCloud
import com.tencent.trtc.TRTCCloudDef
import com.tencent.trtc.TRTCCloudListener
import com.mivomex.common.toastview.ToastUtil
import com.velvatra.environment.EnvironmentService
import com.velvatra.sona.api.SonaApi
import com.velvatra.sona.data.entity.LinkContentData
import com.velvatra.sona.data.entity.UserVolume
import com.velvatra.sona.plugin.observer.LinkObserver
import com.velvatra.sonavideoplayer.R
import com.velvatra.sonalive.data.RtcState
import com.velvatra.sonavideoplayer.link.ILink
import com.velvatra.util.log.LogUtil
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import java.util.ArrayList
import java.util.concurrent.TimeUnit

class TRTCAudioLink(private val contentData: LinkContentData) : ILink {

    /**
     * Inflated without a parent. The same view is returned by getPreviewView and getView, and
     * remote video is rendered into it.
     */
    private var previewView = LayoutInflater.from(EnvironmentService.getInstance().context).inflate(R.layout.sonalive_layout_t_rtc_preview, null) as TXCloudVideoView

    private var callBack: ((code: String, desc: String) -> Unit)? = null

    /**
     * Stays null until the first volume event, and becomes null again whenever that event lists no
     * user other than the link's own.
     */
    private var volume: Float? = null

    private var cloud: TRTCCloud? = null

    private var timeoutTimer: Disposable? = null

    fun getPreviewView() = previewView
    fun setCloud(cloud: TRTCCloud?) {
        this.cloud = cloud
    }

    fun getCloud() = cloud

    /**
     * Tracked here because isRunning reports its inverse, so isRunning reflects only the mic mute
     * state, not whether the room was entered.
     */
    private var muted = false

    override fun setMicMuted(muted: Boolean) {
        this.muted = muted
        cloud?.muteLocalAudio(muted)
    }

    override fun setSpeakerMuted(speakerMuted: Boolean) {
    }

    override fun isRunning(): Boolean {
        return !muted
    }

    override fun getVolume() = volume

    /**
     * The timer starts before the room is entered so that a slow or failing entry still ends in a
     * report. Any cloud passed to setCloud is replaced here by the shared instance.
     */
    override fun setCallback(callBack: ((String, String) -> Unit)?) {
        this.callBack = callBack
        startTimeoutTimer()
        cloud = TRTCCloud.sharedInstance(EnvironmentService.getInstance().context)
        cloud?.let {
            it.setListener(listener)

            enterRoom()

            // Asks for onUserVoiceVolume callbacks every 500 ms.
            it.enableAudioVolumeEvaluation(500)
        }
    }

    private fun enterRoom() {
        val mTRTCParams = TRTCCloudDef.TRTCParams()

        mTRTCParams.sdkAppId = contentData.rtcAppId.toInt()
        mTRTCParams.userId = contentData.rtcUserId
        mTRTCParams.roomId = contentData.rtcRoomId.toInt()
        mTRTCParams.userSig = contentData.rtcRoomToken

        cloud?.enterRoom(mTRTCParams, 1)
    }

    override fun setObserver(observer: LinkObserver?) {
        super.setObserver(observer)
    }

    /**
     * The listener is detached and the timer disposed, so no entry result or timeout is reported
     * after release.
     */
    override fun release() {
        cloud?.stopLocalAudio()
        cloud?.exitRoom()
        cloud?.setListener(null)
        cloud = null
        timeoutTimer?.dispose()
    }

    override fun getView(): View? {
        return previewView
    }

    // Reports a timeout unless the room is entered within 35 seconds
    private fun startTimeoutTimer() {
        // The timeout is delivered on the main thread, so the callback runs there.
        timeoutTimer = Observable.timer(35L, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Consumer<Long> {
                    override fun accept(t: Long?) {
                        notifyResult(RtcState.ERROR.code, "连接超时")
                    }
                })
    }

    private val listener = object : TRTCCloudListener() {
        override fun onError(errCode: Int, errMsg: String, extras: Bundle) {
            LogUtil.info("[LiveRoom][SonaVideoPlayerComponent] Sona AudioLink code:$errCode   desc:$errMsg")
        }

        override fun onEnterRoom(result: Long) {
            // A negative result means entry failed. Each retry leaves the original timer running,
            // so the 35-second limit covers all attempts together.
            if (result < 0) {
                ToastUtil.show("进房失败，发起重试")
                enterRoom()
                return
            }
            LogUtil.info("[LiveRoom][SonaVideoPlayerComponent] Sona AudioLink onEnterRoom")

            cloud?.startLocalAudio(TRTCCloudDef.TRTC_AUDIO_QUALITY_MUSIC)

            // Disposed before reporting success so the timeout cannot also report an error
            // afterwards.
            timeoutTimer?.dispose()

            notifyResult(RtcState.SUCCESS.code, "连麦成功")
        }

        override fun onUserVoiceVolume(userVolumes: ArrayList<TRTCCloudDef.TRTCVolumeInfo>?, totalVolume: Int) {
            // Volume of the first user whose id differs from the link's rtc user
            val result = userVolumes?.firstOrNull { !it.userId.isNullOrEmpty() && it.userId != contentData.rtcUserId }?.volume?.toFloat()

            // For example, volumes for the link's own id at 40, an empty id at 10 and "u2" at 70
            // give 70f.
            volume = result
        }

        // Whenever a user starts publishing video, it is shown in the preview view; when
        // publishing stops, rendering for that user stops.
        override fun onUserVideoAvailable(userId: String?, available: Boolean) {
            if (available) {
                cloud?.startRemoteView(userId, previewView)
            } else {
                cloud?.stopRemoteView(userId)
            }
        }
    }

    override fun setUserVolumeListener(volumeListener: ((userList: ArrayList<UserVolume>) -> Unit)?) {
    }

    /**
     * Reports 1 for success and 0 for any other state. The report is started without waiting for
     * its result, so the callback runs right away either way.
     */
    private fun notifyResult(state: String, desc: String) {
        SonaApi.reportRtc(contentData.bizId,"LIVING",if (state == RtcState.SUCCESS.code) 1 else 0,desc,contentData.bid,contentData.bizType).subscribe()
        callBack?.invoke(state, desc)
    }
}
