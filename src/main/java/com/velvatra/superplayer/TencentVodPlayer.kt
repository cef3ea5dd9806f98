/*
 * Wraps a Tencent TXVodPlayer and its TXCloudVideoView behind the AbsSuperPlayer contract,
 * updating base-class state through super before forwarding play, pause, resume, stop, seek, mute
 * and render-mode calls to the SDK. onIdle must run first: it inflates the view, builds the player
 * and installs the config and the single event listener. Before that, every call reaches a null
 * player through ?. and does nothing. Playback feedback comes back only through that listener,
 * which sets the shared status field, updates currentPosition and monitor, and fans events out to
 * the base class's state, vod and live listener lists. Each method pairs an AppMethodBeat.i call
 * with an o call carrying the same number on every exit path, including early returns.
 */
package com.velvatra.superplayer

import android.content.Context
import android.graphics.Bitmap
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import com.bx.soraka.MonitorSubType
import com.bx.soraka.MonitorType
import com.bx.soraka.Soraka
import com.bx.soraka.trace.core.AppMethodBeat
import com.tencent.rtmp.ITXVodPlayListener
import com.tencent.rtmp.TXLivePlayer
import com.tencent.rtmp.TXVodPlayConfig
import com.tencent.rtmp.TXVodPlayer
import com.tencent.rtmp.ui.TXCloudVideoView
import com.velvatra.environment.EnvironmentService
import com.velvatra.util.log.LogUtil

class TencentVodPlayer : AbsSuperPlayer() {

    private val tag = TencentVodPlayer::class.java.simpleName

    /**
     * Created in onIdle and cleared in release; playerView exposes it so callers can add it to
     * their own layout.
     */
    private var videoView: TXCloudVideoView? = null

    /**
     * Null until onIdle runs, and every use goes through ?., so SDK calls made before then are
     * skipped without error.
     */
    private var player: TXVodPlayer? = null

    override fun onIdle(scene: Int) {
        AppMethodBeat.i(9892);
        LogUtil.info(tag, "init scene: $scene")
        super.onIdle(scene)
        // Inflated with a null parent, so the view is not attached anywhere until a caller adds
        // playerView to a layout.
        videoView = View.inflate(EnvironmentService.getInstance().context, R.layout.ypp_superplayer_txvideoview, null) as TXCloudVideoView
        player = TXVodPlayer(EnvironmentService.getInstance().context)
        player?.setPlayerView(videoView)
        // Needs player to be non-null because it installs the config and listener on it, so it
        // must follow the constructor.
        startProgressTimer()
        AppMethodBeat.o(9892);
    }

    override fun release() {
        AppMethodBeat.i(9894);
        LogUtil.info(tag, "release")
        super.release()
        player?.stopPlay(true)
        // The view is destroyed and nulled, so playerView returns null afterwards, while the
        // player field keeps its stopped instance.
        videoView?.onDestroy()
        videoView = null
        AppMethodBeat.o(9894);
    }

    override fun play(url: String, mode: Int, refresh: Boolean) {
        AppMethodBeat.i(9895);
        LogUtil.info(tag, "start url: [$url] mode: [$mode] refresh: [$refresh]")
        // An empty url returns at once, leaving status and the SDK untouched.
        if (TextUtils.isEmpty(url)) {
            AppMethodBeat.o(9895);
            return
        }
        // Playback is skipped only when the same url and mode are already playing and refresh is
        // false. With the same url playing, refresh=false does nothing and refresh=true restarts
        // it; a different url, or one that is not playing, always starts.
        if (!(isSameUrl(url, mode) && isPlaying) || refresh) {
            LogUtil.info(tag, "really start")
            Soraka.logMonitor(this, MonitorType.CUSTOM, "LIVE_PLAYER_TENCENT", MonitorSubType.START, "START_TO_PLAY", false,
                    mapOf("url" to url, "scene" to errorCode.toString()))
            super.play(url, mode, refresh)
            // Autoplay is switched on here, overriding the false set in startProgressTimer, and
            // the start time is reset to 0 so a new url begins from the start.
            player?.setAutoPlay(true)
            player?.setStartTime(0f)
            player?.startPlay(url)
        }
        AppMethodBeat.o(9895);
    }

    override fun stop(clear: Boolean) {
        AppMethodBeat.i(9897);
        LogUtil.info(tag, "stop clear: $clear")
        super.stop(clear)
        player?.stopPlay(clear)
        AppMethodBeat.o(9897);
    }

    override fun resume() {
        AppMethodBeat.i(9899);
        LogUtil.info(tag, "resume")
        // Resume acts only from PAUSE; from PLAYING, ERROR or END it does nothing, so the base
        // class and the SDK stay in step.
        if (status === PlayerStatus.PAUSE) {
            super.resume()
            player?.resume()
        }
        AppMethodBeat.o(9899);
    }

    override fun pause() {
        AppMethodBeat.i(9901);
        LogUtil.info(tag, "pause")
        // Checks the SDK's own isPlaying rather than status, so base pause state changes only when
        // the SDK is actually playing.
        if (player?.isPlaying == true) {
            super.pause()
            player?.pause()
        }
        AppMethodBeat.o(9901);
    }

    override fun setPosition(mode: Int) {
        AppMethodBeat.i(9902);
        LogUtil.info(tag, "setVideoScalingMode $mode")
        super.setPosition(mode)
        // Any mode other than 0 or 1 is still recorded by super, but the SDK render mode stays as
        // it was.
        when (mode) {
            // 铺满全屏
            0 ->
                player?.setRenderMode(0)

            // 按视频分辨率适应
            1 ->
                player?.setRenderMode(1)
        }
        AppMethodBeat.o(9902);
    }

    override val isPlaying: Boolean
        get() {
            AppMethodBeat.i(9903);
            // A missing player reports false rather than failing.
            val value = player?.isPlaying == true
            AppMethodBeat.o(9903);
            return value
        }

    override fun setMuted(muted: Boolean) {
        AppMethodBeat.i(9904);
        player?.setMute(muted)
        AppMethodBeat.o(9904);
    }

    override fun prepareWithFrame(url: String, func: (bitmap: Bitmap?) -> Unit) {
        AppMethodBeat.i(9907);
        LogUtil.info(tag, "switchResolutionWithURL: $url")
        Soraka.logMonitor(this, MonitorType.CUSTOM, "LIVE_PLAYER_TENCENT", MonitorSubType.START, "START_TO_PLAY", false,
                mapOf("url" to url, "scene" to errorCode.toString()))
        super.prepareWithFrame(url, func)
        // A snapshot of the current picture is requested for func before the stream is stopped.
        // The player then restarts on url from the current playback time: at 42.5 s, the new url
        // starts at 42.5 s.
        player?.snapshot(object : TXLivePlayer.ITXSnapshotListener {
            override fun onSnapshot(bitmap: Bitmap) {
                AppMethodBeat.i(9888);
                func.invoke(bitmap)
                AppMethodBeat.o(9888);
            }
        })
        // Read before stopPlay(true), which ends the current session; if there is no player, the
        // start time falls back to 0.
        val tempStartPos = player?.currentPlaybackTime
        player?.stopPlay(true)
        player?.setStartTime(tempStartPos ?: 0f)
        player?.startPlay(url)
        AppMethodBeat.o(9907);
    }

    override fun seekTo(position: Int) {
        AppMethodBeat.i(9908);
        LogUtil.info(tag, "seek: $position")
        player?.seek(position)
        AppMethodBeat.o(9908);
    }

    override val playerView: View?
        get() = videoView

    override fun init(ctx: Context, func: (bitmap: Bitmap?) -> Unit) {
        AppMethodBeat.i(9909);
        // ctx is not used; init only requests a snapshot, and func runs from the SDK callback, and
        // only when a player exists.
        player?.snapshot(object : TXLivePlayer.ITXSnapshotListener {
            override fun onSnapshot(bitmap: Bitmap) {
                AppMethodBeat.i(9878);
                func.invoke(bitmap)
                AppMethodBeat.o(9878);
            }
        })
        AppMethodBeat.o(9909);
    }

    override fun getLeftVolume(): Float {
        AppMethodBeat.i(9911);
        // Returns the SDK duration, or 0 when no player exists.
        val duration = player?.duration ?: 0f
        AppMethodBeat.o(9911);
        return duration
    }

    override fun getRightVolume(): Float {
        AppMethodBeat.i(9912);
        // Returns the SDK current playback time, or 0 when no player exists.
        val currentPlaybackTime = player?.currentPlaybackTime ?: 0f
        AppMethodBeat.o(9912);
        return currentPlaybackTime
    }

    private fun startProgressTimer() {
        AppMethodBeat.i(9915);
        // Connection failures are retried 6 times with an interval of 3 between tries, and cached
        // items are stored under the app cache directory in vodcache.
        val mTXVodPlayConfig = TXVodPlayConfig()
        mTXVodPlayConfig.setConnectRetryCount(6)
        mTXVodPlayConfig.setConnectRetryInterval(3)
        // 设置最大缓存个数
        mTXVodPlayConfig.setMaxCacheItems(10)
        mTXVodPlayConfig.setCacheFolderPath(EnvironmentService.getInstance().context.cacheDir.path
                + "/vodcache")
        player?.setConfig(mTXVodPlayConfig)
        player?.enableHardwareDecode(true)
        /** 设置自动播放 */
        player?.setAutoPlay(false)
        player?.setVodListener(object : ITXVodPlayListener {
            override fun onPlayEvent(player: TXVodPlayer?, event: Int, param: Bundle) {
                AppMethodBeat.i(9882);
                // Event codes without a branch here are ignored.
                when (event) {
                    // 清晰度切换成功
                    2015 -> {
                        LogUtil.info(tag, "callback----onSwitchSuccess")
                    }

                    // 视频开始播放
                    2004, 2013 -> {
                        // Both 2004 and 2013 move status to PLAYING and notify every non-null
                        // state listener.
                        status = PlayerStatus.PLAYING
                        LogUtil.info(tag, "callback----onPlaying")
                        getStateListeners()
                                .filterNotNull()
                                .forEach {
                                    it.onPlaying()
                                }
                        // isFrameRequested is a one-shot flag: the first play event reports
                        // buffering true and clears it. An error clears it as well, so only one of
                        // the two is ever reported.
                        if (isFrameRequested == true) {
                            getLiveListeners().filterNotNull().forEach {
                                it.onBufferingChanged(true)
                            }
                            isFrameRequested = false
                        }
                    }
                    // 视频播放loading
                    2007 -> {
                        status = PlayerStatus.LOADING
                        LogUtil.info(tag, "callback----onLoading")
                        getStateListeners()
                                .filterNotNull()
                                .forEach {
                                    it.onLoading()
                                }
                    }

                    // 播放进度。 比如：点播文件的进度，直播流的时移进度。
                    2005 -> {
                        // Once playback has ended, late progress events are dropped, so
                        // currentPosition keeps its last value.
                        if (status === PlayerStatus.END) {
                            AppMethodBeat.o(9882);
                            return
                        }
                        // 当前的进度
                        val playProgressMs = param.getInt("EVT_PLAY_PROGRESS_MS")
                        //当前的缓存进度
                        val playableDurationMs = param.getInt("EVT_PLAYABLE_DURATION_MS")
                        //视频的总长度
                        val playDurationMs = param.getInt("EVT_PLAY_DURATION_MS")
                        LogUtil.info(tag, "callback----onProgress $playProgressMs, $playableDurationMs, $playDurationMs")
                        // Stored in milliseconds: progress 15300 means 15.3 s.
                        currentPosition = playProgressMs
                        getVodListeners()
                                .filterNotNull()
                                .forEach {
                                    it.onProgress(playProgressMs, playableDurationMs, playDurationMs);
                                }

                    }
                    // 视频播放结束
                    2006 -> {
                        status = PlayerStatus.END
                        LogUtil.info(tag, "callback----onCompletion")
                        getVodListeners()
                                .filterNotNull()
                                .forEach {
                                    it.onEnd()
                                }
                    }

                    // 收到消息
                    2012 -> {
                        // The byte array may be null if the bundle lacks the key; it is passed on
                        // unchanged.
                        val data = param.getByteArray("EVT_GET_MSG")
                        getLiveListeners()
                                .filterNotNull()
                                .forEach {
                                    it.onData(data)
                                }
                    }

                    // 已连接服务器
                    2002 -> {
                        Soraka.logMonitor(this@TencentVodPlayer, MonitorType.CUSTOM, "LIVE_PLAYER_TENCENT", MonitorSubType.STEP, "SERVER_CONNECTED", false,
                                mapOf("url" to url, "scene" to errorCode.toString()))
                    }
                    // 视频播放开始
                    2003 -> {
                        Soraka.logMonitor(this@TencentVodPlayer, MonitorType.CUSTOM, "LIVE_PLAYER_TENCENT", MonitorSubType.END, "RENDER_FIRST_KEY_FRAME", false,
                                mapOf("url" to url, "scene" to errorCode.toString()))
                        getVodListeners().filterNotNull()
                                .forEach {
                                    // Only vod listeners that are also AbsIPlayerStateListener
                                    // receive this callback; the others are skipped.
                                    if (it is AbsIPlayerStateListener) {
                                        it.onEnded()
                                    }
                                }
                    }
                    // 播放失败
                    -2307, -2306, -2305, -2304, -2303, -2302, -2301 -> {
                        // Any of the seven codes from -2301 to -2307 sets ERROR and reports the
                        // code with an empty message to every state listener.
                        status = PlayerStatus.ERROR
                        LogUtil.info(tag, "callback----onError")
                        getStateListeners()
                                .filterNotNull()
                                .forEach {
                                    it.onError(event, "")
                                }
                        if (isFrameRequested == true) {
                            getLiveListeners().filterNotNull().forEach {
                                it.onBufferingChanged(false)
                            }
                            isFrameRequested = false
                        }
                        if (event < 0) {
                            Soraka.logError("LIVE_PLAYER_TENCENT", "PLAYER_ERROR", "播放器报错 $event", param.toString(), info = mapOf("url" to url, "scene" to errorCode.toString()))
                        }
                    }
                    // 视频播放卡顿
                    2105 -> {
                        Soraka.logError("LIVE_PLAYER_TENCENT", "PLAYER_BLOCK", "播放器卡顿", "大于800ms", info = mapOf("url" to url, "scene" to errorCode.toString()))
                    }
                }
                AppMethodBeat.o(9882);
            }

            override fun onNetStatus(player: TXVodPlayer?, status: Bundle) {
                AppMethodBeat.i(9884);
                // The SDK values are scaled by 1000 before storage, so a reported 1500 becomes
                // 1500000; fps, width and height are copied unchanged.
                monitor.videoBitrate =
                        status.getInt("VIDEO_BITRATE") * 1000
                monitor.videoFps = status.getInt("VIDEO_FPS")
                monitor.audioBitrate = status.getInt("AUDIO_BITRATE") * 1000
                monitor.width = status.getInt("VIDEO_WIDTH")
                monitor.height = status.getInt("VIDEO_HEIGHT")
                AppMethodBeat.o(9884);
            }
        })
        AppMethodBeat.o(9915);
    }

}
