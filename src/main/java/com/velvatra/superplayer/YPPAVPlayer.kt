/*
 * Plays a stream through a YPPVideoView for the shared superplayer base class, which owns the
 * status, index, errorCode, monitor and listener lists used here. onIdle inflates and configures
 * the view, and registers one listener object; play or prepareWithFrame then stops the view, sets
 * the source and calls prepareAsync. The listener starts playback on onPrepared. Native info,
 * error and completion callbacks update the inherited status, fill the monitor and notify the
 * state, live and vod listeners. Every view call goes through a nullable reference, so before
 * onIdle or after release the base-class calls still run but the view calls are skipped.
 */
package com.velvatra.superplayer

import android.content.Context
import android.graphics.Bitmap
import android.slkmedia.mediaplayer.MediaDataListener
import android.slkmedia.mediaplayer.MediaPlayer
import android.slkmedia.mediaplayer.VideoViewListener
import android.slkmedia.mediaplayer.YPPVideoView
import android.text.TextUtils
import android.view.View

import com.bx.soraka.MonitorSubType
import com.bx.soraka.MonitorType
import com.bx.soraka.Soraka
import com.velvatra.environment.EnvironmentService
import com.velvatra.util.log.LogUtil

import java.util.UUID

/**
 * 自研播放器
 */
class YPPAVPlayer: AbsSuperPlayer() {

    private val tag = YPPAVPlayer::class.java.simpleName
    /**
     * Null until onIdle and again after release; every use is null-safe, so view calls are
     * silently skipped in those windows.
     */
    private var videoView: YPPVideoView? = null

    override fun onIdle(scene: Int) {
        LogUtil.info(tag, "init scene: $scene")
        super.onIdle(scene)
        // Inflated with no parent, so whoever reads playerView must attach it to a layout
        // themselves.
        videoView = View.inflate(
            EnvironmentService.getInstance().context,
            R.layout.ypp_superplayer_yppvideoview,
            null
        ) as YPPVideoView
        // Despite its name, this configures the new view and registers its listeners; it must
        // follow the inflate above or every call inside hits a null view.
        startProgressTimer()
    }

    override fun release() {
        LogUtil.info(tag, "release")
        // The base state is released before the view; clearing the reference afterwards turns
        // later view calls into no-ops.
        super.release()
        videoView?.stop(true)
        videoView?.release()
        videoView = null
    }

    override fun play(url: String, mode: Int, refresh: Boolean) {
        LogUtil.info(tag, "start url: [$url] mode: [$mode] refresh: [$refresh]")
        // An empty url returns before index or errorCode are touched, so nothing is logged or
        // restarted.
        if (TextUtils.isEmpty(url)) {
            return
        }
        index = mode
        // Mode -1 takes the index from the inherited errorCode: 0 gives index 2, 1 gives index 3,
        // and any other code leaves index at -1.
        if (index == -1) {
            when(errorCode) {
                0 -> index = 2
                1 -> index = 3
            }
        }
        // Playback is skipped only when the same url at this index is already playing and refresh
        // is false; a paused or errored stream with the same url is restarted.
        if (!(isSameUrl(url, index) && isPlaying) || refresh) { // 不是同一个链接或者强制刷新; 进行
            LogUtil.info(tag, "really start")
            Soraka.logMonitor(
                UUID.randomUUID().toString(),
                MonitorType.CUSTOM,
                "LIVE_PLAYER_PRIVATE",
                MonitorSubType.START,
                "START_TO_PLAY",
                false,
                mapOf("url" to url)
            )
            super.play(url, index, refresh)
            // The current stream is stopped with true before the new source is set; prepareAsync
            // returns at once, and playback begins later in onPrepared.
            videoView?.stop(true)
            videoView?.setDataSource(url, index)
            videoView?.prepareAsync()
        }
    }

    override fun stop(clear: Boolean) {
        LogUtil.info(tag, "stop clear: $clear")
        super.stop(clear)
        videoView?.stop(clear)
    }

    override fun resume() {
        LogUtil.info(tag, "resume")
        // Acts only when the base status is PAUSE; in any other state resume does nothing.
        if (status == PlayerStatus.PAUSE) {
            super.resume()
            videoView?.start()
        }
    }

    override fun pause() {
        LogUtil.info(tag, "pause")
        // Acts only while the view reports playing, so pausing a loading or stopped player leaves
        // both base state and view unchanged.
        if (videoView?.isPlaying == true) {
            super.pause()
            videoView?.pause()
        }
    }

    override fun setPosition(scalingMode: Int) {
        LogUtil.info(tag, "setVideoScalingMode $scalingMode")
        super.setPosition(scalingMode)
        // Scaling mode 0 becomes view mode 2 and 1 becomes view mode 1; any other value still
        // reaches super but leaves the view unchanged.
        when(scalingMode) {
            0 -> videoView?.setVideoScalingMode(2)
            1 -> videoView?.setVideoScalingMode(1)
        }
    }

    override val isPlaying: Boolean
        get() = videoView?.isPlaying == true

    override fun setMuted(muted: Boolean) {
        // Muting sets volume 0 and unmuting sets 1, with no call to the base class.
        videoView?.setVolume(if(muted) 0f else 1f)
    }

    override val playerView: View?
        get() = videoView

    override fun prepareWithFrame(url: String, func: (Bitmap?) -> Unit) {
        LogUtil.info(tag, "switchResolutionWithURL: $url")
        Soraka.logMonitor(
            UUID.randomUUID().toString(),
            MonitorType.CUSTOM,
            "LIVE_PLAYER_PRIVATE",
            MonitorSubType.START,
            "START_TO_PLAY",
            false,
            mapOf("url" to url)
        )
        // Unlike play, there is no same-url check; the view is stopped with false instead of true,
        // and the index from the last play call is reused.
        super.prepareWithFrame(url, func)
        videoView?.stop(false)
        videoView?.setDataSource(url, index)
        videoView?.prepareAsync()
    }

    override fun init(ctx: Context, func: (Bitmap?) -> Unit) {
        // Hands the view's last live frame to the callback, or null when no view exists.
        func(videoView?.getLastFrameWhenLiveStop(ctx))
    }

    override fun seekTo(position: Int) {
        videoView?.seekTo(position)
    }


    private fun startProgressTimer() {
        videoView?.initialize(
            MediaPlayer.MediaPlayerOptions().apply {
                // These option values are fixed for every player instance and must be set before
                // the view is used.
                mediaPlayerMode = 2
                videoDecodeMode = 2
                externalRenderMode = 1
                isUseNewPrivateMediaPlayerCore = true
            },
            YPPVideoView.TEXTUREVIEW_CONTAINER,
            false
        )
        videoView?.setListener(object: VideoViewListener {
            // 卡顿开始的时间, 0 表示当前没有卡顿
            private var lastStallTime = 0L

            override fun onPrepared() {
                // Completes the prepareAsync started in play or prepareWithFrame.
                videoView?.start()
            }

            override fun onInfo(what: Int, extra: Int) {
                when(what) {
                    400, 403 -> { // 第一帧
                        Soraka.logMonitor(this, MonitorType.CUSTOM, "LIVE_PLAYER_PRIVATE", MonitorSubType.END, "RENDER_FIRST_KEY_FRAME", false)
                        status = PlayerStatus.PLAYING
                        LogUtil.info(tag, "callback----onPlaying")
                        getStateListeners().forEach { it?.onPlaying() }
                        // A pending frame request is answered with true once, then cleared so
                        // later first frames do not repeat it.
                        if (isFrameRequested == true) {
                            getLiveListeners().forEach { it?.onBufferingChanged(true) }
                            isFrameRequested = false
                        }
                    }
                    401 -> { // 开始卡顿
                        lastStallTime = System.currentTimeMillis()
                        status = PlayerStatus.LOADING
                        LogUtil.info(tag, "callback----onLoading")
                        getStateListeners().forEach { it?.onLoading() }
                    }
                    402 -> { // 卡顿结束
                        val now = System.currentTimeMillis()
                        val duration = now - lastStallTime
                        // A stall starting at 10000 ms and ending at 11200 ms logs 1200 ms and
                        // resets the start; one of 500 ms is neither logged nor reset.
                        if (lastStallTime != 0L && duration > 800) { // 只记录大于800ms的
                            Soraka.logError(
                                "LIVE_PLAYER_PRIVATE",
                                "PLAYER_BLOCK",
                                "播放器卡顿",
                                "卡顿 $duration ms",
                                info = mapOf("url" to url)
                            )
                            lastStallTime = 0
                        }
                    }
                    502 -> { // 帧率不足提示
                        monitor.frameRateHint = extra
                    }
                    511 -> { // begin DNS
                        // The extra value is multiplied by 1000 before storing, so 3 becomes 3000;
                        // 521 below does the same.
                        monitor.dnsTime = extra*1000
                    }
                    521 -> { // server ip
                        monitor.serverIpTime = extra*1000
                    }
                    601 -> { // 服务端重连完成
                        Soraka.logMonitor(this, MonitorType.CUSTOM, "LIVE_PLAYER_PRIVATE", MonitorSubType.STEP, "SERVER_CONNECTED", false, mapOf("url" to url))
                    }
                    512 -> { // 读包耗时 这回调有多次,计算平均
                        monitor.addReadPacketTime(extra)
                    }
                    202 -> { // 当前设置的播放源播放失败，重连 不进行消息回调
                        // Calls play with refresh true, so the same-url check is bypassed and the
                        // source is reloaded at the current index.
                        play(url, index, true)
                    }

                }
            }

            override fun onVideoSizeChanged(width: Int, height: Int) {
                monitor.width = width
                monitor.height = height
            }

            override fun onError(what: Int, extra: Int) {
                status = PlayerStatus.ERROR
                LogUtil.info(tag, "callback----onError: $what, $extra")
                // State listeners receive the error code with an empty message; a pending frame
                // request is answered with false.
                getStateListeners().forEach { it?.onError(what, "") }
                if (isFrameRequested == true) {
                    getLiveListeners().forEach { it?.onBufferingChanged(false) }
                    isFrameRequested = false
                }
                // 播放器报错 直播播放报错
                Soraka.logError(
                    "LIVE_PLAYER_PRIVATE",
                    "PLAYER_ERROR",
                    "播放器报错 $what",
                    extra.toString(),
                    info = mapOf("url" to url)
                )
            }

            override fun OnSeekComplete() {
            }

            override fun onCompletion() {
                status = PlayerStatus.END
                LogUtil.info(tag, "callback----onCompletion")
                // Only vod listeners are told about the end; state listeners get no callback here.
                getVodListeners().forEach { it?.onEnd() }
            }

            override fun onBufferingUpdate(arg: Int) {
            }

        })
        videoView?.setMediaDataListener(object: MediaDataListener {
            override fun onVideoSEI(bs: ByteArray?, type: Int) {
                // A null payload is dropped and the type argument is ignored; each live listener
                // receives the same array.
                if (bs != null) getLiveListeners().forEach { it?.onData(bs) }
            }
        })
    }

}
