/*
 * Runs a screen-capture live push over RTMP through one shared TXLivePusher and its
 * TXLivePushConfig. initPusher must run first, because every other method reaches the pusher and
 * config through safe calls and silently does nothing while they are null. configure derives fps,
 * bitrate, resolution and quality from a ScreenQuality and installs a push listener. After
 * startCapture, that listener starts pushing to the repository's push URL on event 1004 and
 * registers a screen-state receiver on event 1002. avStatus holds the user's pause and mute flags,
 * which switchQuality checks and the receiver respects; stopPush tears all of this down and clears
 * them.
 */
package com.ixrovio.streaming.room.manager

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.BitmapFactory
import android.os.Bundle

import com.bx.soraka.trace.core.AppMethodBeat
import com.tencent.rtmp.ITXLivePushListener
import com.tencent.rtmp.TXLivePushConfig
import com.tencent.rtmp.TXLivePusher
import com.ixrovio.streaming.R
import com.ixrovio.streaming.common.utils.data.HelperRepository
import com.ixrovio.streaming.common.utils.data.ScreenPreference
import com.ixrovio.streaming.data.bean.ScreenQuality
import com.ixrovio.streaming.event.ScreenCloseEvent
import com.ixrovio.streaming.event.ScreenIncidentEvent
import com.velvatra.environment.EnvironmentService
import com.velvatra.lux.widget.toast.LuxToast
import com.velvatra.util.log.LogUtil

import org.greenrobot.eventbus.EventBus

class ScreenStreamManager : BaseStreamManager() {
    /**
     * Created only in initPusher; until then every pusher call below is skipped.
     */
    private var pusher: TXLivePusher? = null
    private var pushConfig: TXLivePushConfig? = null
    private var qualityLabel: String? = null
    private var fps: Int = 0
    private var bitrate: Int = 0
    /**
     * Quality id 3 gets the larger bitrate headroom in applyBitrate and video quality 7 in
     * configure; every other id gets the smaller headroom and 3.
     */
    private var qualityId: Int = 0
    private var videoResolution = 0
    /**
     * Guards against registering the receiver twice, and against unregistering one that was never
     * registered, which Android rejects with an exception.
     */
    private var receiverRegistered = false
    /**
     * Last bundle from onNetStatus; stays null until the first network report arrives.
     */
    private var statusBundle: Bundle? = null
    /**
     * privatePush is set by setPaused and mute by setMuted; both decide what switchQuality and the
     * screen receiver are allowed to do.
     */
    private var avStatus = AudioVideoStatus(false, false)

    companion object {
        @Volatile
        private var instance: ScreenStreamManager? = null
        // Double-checked locking: the volatile field is read without the lock, and only the first
        // caller that finds it null creates the instance inside the synchronized block.
        fun getInstance(): ScreenStreamManager {
            AppMethodBeat.i(23686)
            return (instance ?: synchronized(ScreenStreamManager::class.java) {
                instance ?: ScreenStreamManager().also { instance = it }
            }).also { AppMethodBeat.o(23686) }
        }

        // Floor passed to setMinVideoBitrate, but only when auto adjustment is on.
        private var minBitrate = 10
    }

    init {
        AppMethodBeat.i(24183)
        AppMethodBeat.o(24183)
    }

    /**
     * Called from stopPush, so a new session starts neither paused nor muted.
     */
    private fun resetAvStatus() {
        AppMethodBeat.i(24168)
        avStatus = AudioVideoStatus(false, false)
        avStatus.mute = false
        AppMethodBeat.o(24168)
    }

    private fun getAppContext(): Context? {
        AppMethodBeat.i(24169)
        return EnvironmentService.getInstance().getContext().also {
            AppMethodBeat.o(24169)
        }
    }
    /**
     * Replaces any earlier pusher and config, so configure must run again afterwards.
     */
    override fun initPusher(context: Context) {
        AppMethodBeat.i(24170)
        pusher = TXLivePusher(context)
        pusher?.setBGMVolume(1f)
        pusher?.setMicVolume(1f)
        pushConfig = TXLivePushConfig()
        AppMethodBeat.o(24170)
    }

    /**
     * Auto adjustment is the inverse of the "use same bitrate" preference.
     */
    private fun isAutoAdjust(): Boolean {
        AppMethodBeat.i(24171)
        return !ScreenPreference.getInstance().isUseSameBitrate().also {
            AppMethodBeat.o(24171)
        }
    }

    /**
     * Adds headroom to the chosen bitrate, for example 1200 at id 1 gives 1700. In auto mode the
     * range is 10 to 1700 and the start is (1700 * 0.8) = 1360; otherwise the rate is fixed at
     * 1700. Id 3 at 2500 gives 3500 and a start of 2800.
     */
    private fun applyBitrate() {
        AppMethodBeat.i(24172)
        val rate = (if (qualityId == 3) bitrate + 1000 else bitrate + 500)
        if (isAutoAdjust()) {
            pushConfig?.setAutoAdjustBitrate(true)
            pushConfig?.setMaxVideoBitrate(rate)
            pushConfig?.setMinVideoBitrate(minBitrate)
            pushConfig?.setVideoBitrate((rate * 0.8).toInt())
        } else {
            pushConfig?.setAutoAdjustBitrate(false)
            pushConfig?.setVideoBitrate(rate)
        }
        LogUtil.info("[LiveRoom][Push] other use auto ${isAutoAdjust()}")
        AppMethodBeat.o(24172)
    }

    override fun configure(context: Context?, quality: ScreenQuality?) {
        AppMethodBeat.i(24173)
        // A null context returns before any field changes, leaving the previous settings in place.
        context ?: run {
            AppMethodBeat.o(24173)
            return
        }
        // A null quality falls back to fps 20, bitrate 1200 and id 1; a non-numeric fps or rate
        // string throws NumberFormatException.
        qualityLabel = quality?.label ?: "高清"
        fps = (quality?.fps ?: "20").toInt()
        bitrate = (quality?.rate ?: "1200").toInt()
        qualityId = (quality?.id ?: 1L).toInt()
        // A bitrate of 1200 selects 5, and 2500 (above 2000) selects 31.
        videoResolution = if (bitrate > 2000) 31 else 5

        // 视频参数
        pushConfig?.setVideoResolution(videoResolution)
        pushConfig?.setHomeOrientation(0)
        pushConfig?.setAudioSampleRate(44100)
        pushConfig?.setVideoFPS(fps)
        pushConfig?.setPauseImg(
            BitmapFactory.decodeResource(
                context.resources,
                R.drawable.screen_pause_bg
            )
        )
        pushConfig?.setPauseImg(Int.MAX_VALUE, fps)
        pushConfig?.enableAGC(true)
        pushConfig?.enableANS(true)
        pushConfig?.enableAEC(true)
        applyBitrate()
        val videoQuality = if (qualityId == 3) {
            7
        } else {
            3
        }
        pusher?.setVideoQuality(videoQuality, isAutoAdjust(), false)
        pushConfig?.setConnectRetryCount(10)
        pushConfig?.setConnectRetryInterval(3)

        // The config is handed over only after all the settings above, so none of them is lost.
        pusher?.setConfig(pushConfig)
        pusher?.setPushListener(object : ITXLivePushListener {
            // Lives in this listener object, so it resets whenever configure installs a new
            // listener.
            private var lastNetToastTime: Long = 0L
            override fun onNetStatus(bundle: Bundle?) {
                AppMethodBeat.i(23691)
                // Keeps only the latest bundle; getNetSpeed and getVideoFps read from it.
                statusBundle = bundle
                AppMethodBeat.o(23691)
            }

            override fun onPushEvent(event: Int, bundle: Bundle?) {
                AppMethodBeat.i(23692)
                LogUtil.info("[LiveRoom][Push] push onPushEvent$event")
                when (event) {
                    1002 -> {
                        LogUtil.info("[LiveRoom][Push] push success")
                        // The receiver is registered only once pushing is reported successful, not
                        // at capture start.
                        registerScreenReceiver()
                    }
                    1004 -> {
                        LogUtil.info("[LiveRoom][Push] cap success")
                        // Pushing begins only after capture has succeeded, so startCapture has to
                        // come after configure.
                        pusher?.startPusher(
                            HelperRepository.getInstance().pushUrl
                        )
                    }
                    -1309,
                    -1308 -> {
                        EventBus.getDefault().post(ScreenCloseEvent(5, "录屏失败，请开启录屏权限"))
                        LogUtil.info("[LiveRoom][Push] cap fail")
                    }
                    -1307 -> {
                        LogUtil.info("[LiveRoom][Push] push disconnect")
                        EventBus.getDefault().post(ScreenCloseEvent(5, "网络卡顿,直播已停止,请更换网络后重新开播"))

                    }
                    1101 -> {
                        // Throttles the warning: a toast shown at 0 ms blocks the event at 3000
                        // ms, and the one at 6000 ms shows again. The timestamp is updated only
                        // when a toast is actually shown.
                        val isTimeUp = System.currentTimeMillis() - lastNetToastTime > 5_000
                        val showNetToast = ScreenPreference.getInstance().isLiveNetToast()
                        if (isTimeUp && showNetToast) {
                            LuxToast.show(
                                "您当前的网络环境不佳,${if (isAutoAdjust()) "画面可能模糊" else "画面可能卡顿"},请尽快更换网络或切换清晰度"
                            )
                            EventBus.getDefault().post(ScreenIncidentEvent(0))
                            lastNetToastTime = System.currentTimeMillis()
                        }
                    }
                }
                AppMethodBeat.o(23692)
            }
        })
        AppMethodBeat.o(24173)
    }


    /**
     * Refuses with a toast and returns false while paused or muted. Otherwise it restarts the push
     * with the new fps and bitrate; videoResolution and qualityLabel keep the values from
     * configure.
     */
    override fun switchQuality(quality: ScreenQuality?): Boolean {
        AppMethodBeat.i(24174)
        when {
            avStatus.privatePush -> {
                LuxToast.show("请先退出隐私模式,再重试")
                AppMethodBeat.o(24174)
                return false
            }
            avStatus.mute -> {
                LuxToast.show("请先退出闭麦,再重试")
                AppMethodBeat.o(24174)
                return false
            }
        }
        fps = (quality?.fps ?: "20").toInt()
        bitrate = (quality?.rate ?: "1200").toInt()
        qualityId = (quality?.id ?: 1L).toInt()
        // The pusher is stopped before the config changes and restarted afterwards, so the new
        // bitrate and fps take effect on the restarted push.
        pusher?.stopPusher()
        applyBitrate()
        pushConfig?.setVideoFPS(fps)
        pusher?.setConfig(pushConfig)
        pusher?.startPusher(HelperRepository.getInstance().pushUrl)
        AppMethodBeat.o(24174)
        return true
    }

    override fun startCapture() {
        AppMethodBeat.i(24175)
        pusher?.startScreenCapture()
        AppMethodBeat.o(24175)
    }

    /**
     * The listener is cleared right after capture stops, so events raised while stopping do not
     * restart the push or post close events.
     */
    override fun stopPush() {
        AppMethodBeat.i(24176)
        pusher?.stopScreenCapture()
        pusher?.setPushListener(null)
        pusher?.stopPusher()
        unregisterScreenReceiver()
        resetAvStatus()
        AppMethodBeat.o(24176)
    }

    /**
     * Records the user's pause, so that screen-on handling leaves it alone and switchQuality is
     * refused.
     */
    override fun setPaused(isPaused: Boolean) {
        AppMethodBeat.i(24177)
        if (isPaused) pusher?.pausePusher() else pusher?.resumePusher()
        avStatus.privatePush = isPaused
        AppMethodBeat.o(24177)
    }

    override fun setMuted(isMute: Boolean) {
        AppMethodBeat.i(24178)
        pusher?.setMute(isMute)
        avStatus.mute = isMute
        AppMethodBeat.o(24178)
    }

    override fun getNetSpeed(): String? {
        AppMethodBeat.i(24179)
        // Returns null before any network report and "-1" when the bundle has no NET_SPEED entry.
        return statusBundle?.getInt("NET_SPEED", -1)?.toString()
            .also { AppMethodBeat.o(24179) }
    }

    override fun getProtocol(): String = "RTMP"
    override fun getChannelType(): String = "0"
    override fun getCodecType(): String = "0"
    override fun getVideoResolution(): Int = videoResolution
    override fun getQualityLabel(): String = qualityLabel ?: "0"
    override fun getVideoFps(): String? {
        AppMethodBeat.i(24180)
        return (statusBundle?.getInt("VIDEO_FPS", -1)?.toString())
            .also { AppMethodBeat.o(24180) }
    }

    override fun getAudioVideoStatus(): AudioVideoStatus = avStatus

    /**
     * On screen off it pauses and mutes, and on unlock it undoes these, each only if the user had
     * not already set it. A user's own pause or mute therefore survives a screen-off cycle.
     */
    private val screenReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            AppMethodBeat.i(22466)
            when (intent.action) {
                Intent.ACTION_SCREEN_OFF -> {
                    if (!avStatus.privatePush) {
                        pusher?.pausePusher()
                    }
                    if (!avStatus.mute) {
                        pusher?.setMute(true)
                    }
                    LogUtil.info("[LiveRoom][Push] instance ACTION_SCREEN_OFF")
                }
                Intent.ACTION_SCREEN_ON -> {
                    LogUtil.info("[LiveRoom][Push] instance ACTION_SCREEN_ON")
                }
                Intent.ACTION_USER_PRESENT -> {
                    if (!avStatus.privatePush) {
                        pusher?.resumePusher()
                    }
                    if (!avStatus.mute) {
                        pusher?.setMute(false)
                    }
                    LogUtil.info("[LiveRoom][Push] instance ACTION_USER_PRESENT")
                }
            }
            AppMethodBeat.o(22466)
        }
    }

    private fun registerScreenReceiver() {
        AppMethodBeat.i(24181)
        getAppContext()?.let { context ->
            if (!receiverRegistered) {
                receiverRegistered = true
                context.registerReceiver(screenReceiver, IntentFilter().apply {
                    addAction(Intent.ACTION_SCREEN_OFF)
                    addAction(Intent.ACTION_SCREEN_ON)
                    addAction(Intent.ACTION_USER_PRESENT)
                })
            }
        }
        AppMethodBeat.o(24181)
    }

    private fun unregisterScreenReceiver() {
        AppMethodBeat.i(24182)
        getAppContext()?.let { context ->
            if (receiverRegistered) {
                receiverRegistered = false
                context.unregisterReceiver(screenReceiver)
            }
        }
        AppMethodBeat.o(24182)
    }
}
