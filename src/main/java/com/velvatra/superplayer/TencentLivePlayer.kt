/*
 * Wraps the Tencent SDK's TXLivePlayer and its TXCloudVideoView behind the AbsSuperPlayer
 * contract. onIdle must run first: it inflates the view, creates the player, binds the two and
 * installs the play config and event listener. play, stop, pause, resume and prepareWithFrame then
 * update base-class state through super and forward to the SDK. SDK events come back through the
 * listener set in initVideoView, which sets the shared status, notifies state, VOD and live
 * listeners, and records timing and stall data to Soraka and PlayerEventMonitor. Most methods wrap
 * their bodies in matching AppMethodBeat.i and AppMethodBeat.o calls, including on early returns.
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
import com.tencent.rtmp.ITXLivePlayListener
import com.tencent.rtmp.TXLivePlayConfig
import com.tencent.rtmp.TXLivePlayer
import com.tencent.rtmp.ui.TXCloudVideoView
import com.velvatra.configservice.ConfigService
import com.velvatra.environment.EnvironmentService
import com.velvatra.superplayer.monitor.PlayerEventMonitor
import com.velvatra.util.log.LogUtil

class TencentLivePlayer : AbsSuperPlayer() {

    private val tag = javaClass.simpleName
    /**
     * Created in onIdle and set to null in release, so playerView returns null before onIdle and
     * after release.
     */
    private var videoView: TXCloudVideoView? = null
    private var livePlayer: TXLivePlayer? = null
    override fun onIdle(scene: Int) {
        AppMethodBeat.i(9851);
        LogUtil.info(tag, "init scene: $scene")
        super.onIdle(scene)
        // The view is created before the player because setPlayerView needs it, and initVideoView
        // runs after both because it configures livePlayer through safe calls that would otherwise
        // do nothing.
        videoView = View.inflate(EnvironmentService.getInstance().context, R.layout.ypp_superplayer_txvideoview, null) as TXCloudVideoView
        livePlayer = TXLivePlayer(EnvironmentService.getInstance().context)
        livePlayer?.setPlayerView(videoView)
        initVideoView()
        PlayerEventMonitor.reset()
        AppMethodBeat.o(9851);
    }

    override fun release() {
        AppMethodBeat.i(9853);
        LogUtil.info(tag, "release")
        super.release()
        // Playback stops before the view is destroyed. The player itself is kept, so isPlaying
        // still asks the SDK after release.
        livePlayer?.stopPlay(true)
        videoView?.onDestroy()
        videoView = null
        AppMethodBeat.o(9853);
    }

    override fun play(url: String, mode: Int, refresh: Boolean) {
        AppMethodBeat.i(9854);
        LogUtil.info(tag, "start url: [$url] mode: [$mode] refresh: [$refresh]")
        // An empty url returns early. AppMethodBeat.o is called before each return so the i/o pair
        // stays balanced.
        if (TextUtils.isEmpty(url)) {
            AppMethodBeat.o(9854);
            return
        }
        // Playback is restarted only when the url or mode differs, the player is not playing, or
        // refresh is set. For example, the same url and mode while playing with refresh false is
        // ignored.
        if (isSameUrl(url, mode) && isPlaying && !refresh) {
            AppMethodBeat.o(9854);
            return
        }
        LogUtil.info(tag, "really start")
        Soraka.logMonitor(this, MonitorType.CUSTOM, "LIVE_PLAYER_TENCENT", MonitorSubType.START, "START_TO_PLAY", false, mapOf("url" to url))
        super.play(url, mode, refresh)
        // Any current stream is stopped and the view is bound again before the new url starts, and
        // getPlayType picks the SDK play type.
        livePlayer?.stopPlay(true)
        livePlayer?.setPlayerView(videoView)
        livePlayer?.startPlay(url, getPlayType(url))
        AppMethodBeat.o(9854);
    }

    override fun stop(clear: Boolean) {
        AppMethodBeat.i(9855);
        LogUtil.info(tag, "stop clear: $clear")
        super.stop(clear)
        // The clear flag is passed straight through as the SDK's stopPlay argument.
        livePlayer?.stopPlay(clear)
        AppMethodBeat.o(9855);
    }

    override fun resume() {
        AppMethodBeat.i(9857);
        LogUtil.info(tag, "resume")
        // Only a PAUSE status resumes, so calling resume while playing or stopped changes nothing.
        if (status == PlayerStatus.PAUSE) {
            super.resume()
            livePlayer?.resume()
        }
        AppMethodBeat.o(9857);
    }

    override fun pause() {
        AppMethodBeat.i(9859);
        LogUtil.info(tag, "pause")
        // The SDK's own playing state decides here, so pausing an idle player does not move the
        // base status to paused.
        if (livePlayer?.isPlaying == true) {
            super.pause()
            livePlayer?.pause()
        }
        AppMethodBeat.o(9859);
    }

    override fun setPosition(mode: Int) {
        AppMethodBeat.i(9860);
        LogUtil.info(tag, "setVideoScalingMode $mode")
        super.setPosition(mode)
        // the scaling mode is passed through as the SDK render mode
        when (mode) {
            0 -> livePlayer?.setRenderMode(0)
            1 -> livePlayer?.setRenderMode(1)
        }
        AppMethodBeat.o(9860);
    }

    override val isPlaying: Boolean
        get() {
            AppMethodBeat.i(9861);
            // Reports false when the player has not been created or the SDK returns null.
            val it = livePlayer != null && livePlayer?.isPlaying ?: false
            AppMethodBeat.o(9861);
            return it
        }

    override fun setMuted(it: Boolean) {
        AppMethodBeat.i(9863);
        livePlayer?.setMute(it)
        AppMethodBeat.o(9863);
    }

    override fun prepareWithFrame(url: String, callback: (Bitmap?) -> Unit) {
        AppMethodBeat.i(9864);
        LogUtil.info(tag, "switchResolutionWithURL: $url")
        Soraka.logMonitor(this, MonitorType.CUSTOM, "LIVE_PLAYER_TENCENT", MonitorSubType.START, "START_TO_PLAY", false, mapOf("url" to url))
        super.prepareWithFrame(url, callback)
        // The snapshot is requested before the stream stops, so the callback can get the frame
        // that was showing. A null bitmap never reaches the callback.
        livePlayer?.snapshot { bitmap -> bitmap?.let { callback(bitmap) } }
        // Passes false where play passes true, then starts the new url with a play type from
        // getPlayType.
        livePlayer?.stopPlay(false)
        livePlayer?.startPlay(url, getPlayType(url))
        AppMethodBeat.o(9864);
    }

    override fun init(context: Context, callback: (Bitmap?) -> Unit) {
        AppMethodBeat.i(9866);
        // Unlike prepareWithFrame, this passes a null snapshot on to the callback. The context
        // argument is not used.
        livePlayer?.snapshot { callback(it) }
        AppMethodBeat.o(9866);
    }

    override fun seekTo(position: Int) {
        AppMethodBeat.i(9868);
        livePlayer?.seek(position)
        AppMethodBeat.o(9868);
    }

    override val playerView: View?
        get() = videoView

    /**
     * Time of the last loading event in ms, where 0 means no loading event has been seen yet.
     */
    private var loadingStartTime = 0L

    /**
     * Read and reset to 0 only in the prepare event. While it is 0, that event reports the
     * measured cost as the total load time.
     */
    private var prepareTime = 0L

    // switches to LOADING when more than two minutes passed since the previous loading event
    private fun checkLoading(now: Long) {
        AppMethodBeat.i(9870);
        // Worked case: the first loading event only stores the time. A second one 150000 ms later
        // exceeds 120000, so status becomes LOADING and listeners get onLoading. A third one 30000
        // ms after that only moves the stored time.
        if (loadingStartTime == 0L) {
            loadingStartTime = System.currentTimeMillis()
        } else {
            if (now - loadingStartTime > 2 * 60 * 1000) {
                status = PlayerStatus.LOADING
                for (it in getStateListeners()) {
                    it?.onLoading()
                }
            }
            loadingStartTime = now
        }
        AppMethodBeat.o(9870);
    }

    private fun getPlayType(url: String): Int {
        AppMethodBeat.i(9872);
        val it = when (errorCode) {
            1 -> if (url.endsWith(".mp4")) {
                TXLivePlayer.PLAY_TYPE_VOD_MP4
            } else if (url.endsWith(".m3u8")) {
                TXLivePlayer.PLAY_TYPE_VOD_HLS
            } else {
                TXLivePlayer.PLAY_TYPE_VOD_FLV
            }
            0 -> if (url.startsWith("rtmp://")) {
                TXLivePlayer.PLAY_TYPE_LIVE_RTMP
            } else {
                TXLivePlayer.PLAY_TYPE_LIVE_FLV
            }
            else -> {
                TXLivePlayer.PLAY_TYPE_LIVE_FLV
            }
        }
        AppMethodBeat.o(9872);
        return it
    }

    private fun initVideoView() {
        AppMethodBeat.i(9873);
        val mConfig = TXLivePlayConfig()
        // Starts with a 5 s cache that the SDK may auto-adjust between 1 and 5 s.
        mConfig.setCacheTime(5.0f)
        mConfig.setAutoAdjustCacheTime(true)
        mConfig.setMaxAutoAdjustCacheTime(5F)
        mConfig.setMinAutoAdjustCacheTime(1F)
        // The block threshold comes from remote config key kPlayerBlockThreshold, with 800 used
        // when it is not set.
        mConfig.setVideoBlockThreshold(ConfigService.getInstance().getInt("kPlayerBlockThreshold", 800))
        // Six reconnect attempts, three apart.
        mConfig.setConnectRetryCount(6)
        mConfig.setConnectRetryInterval(3)

        mConfig.enableAEC(false)

        mConfig.setEnableMessage(true)
        mConfig.setEnableMetaData(true)
        livePlayer?.setConfig(mConfig)
        livePlayer?.enableHardwareDecode(true)
        // With auto play off, startPlay in play and prepareWithFrame is what starts each stream.
        livePlayer?.setAutoPlay(false)
        livePlayer?.setPlayListener(object : ITXLivePlayListener {
            override fun onPlayEvent(event: Int, param: Bundle) {
                AppMethodBeat.i(9842);
                when (event) {
                    // Treated as completion: status becomes END and only VOD listeners get onEnd.
                    2006 -> {
                        status = PlayerStatus.END
                        LogUtil.info(tag, "callback----onCompletion")
                        for (it in getVodListeners()) {
                            it?.onEnd()
                        }
                    }
                    2007 -> {
                        LogUtil.info(tag, "callback----onLoading")
                        checkLoading(System.currentTimeMillis())
                    }
                    // resolution changed
                    2009 -> {
                        for (it in getLiveListeners()) {
                            // The first and second event params are passed as the new size.
                            it?.onSizeChanged(param.getInt("EVT_PARAM1"), param.getInt("EVT_PARAM2"))
                        }
                    }
                    // message received from the stream
                    2012 -> {
                        // The byte array is passed to live listeners as read, even if it is null.
                        val data = param.getByteArray("EVT_GET_MSG")
                        for (it in getLiveListeners()) {
                            it?.onData(data)
                        }
                    }
                    2015 -> {
                        LogUtil.info(tag, "callback----onSwitchSuccess")
                    }
                    2002 -> {
                        Soraka.logMonitor(this@TencentLivePlayer, MonitorType.CUSTOM, "LIVE_PLAYER_TENCENT", MonitorSubType.STEP, "SERVER_CONNECTED", false, mapOf("url" to url))
                    }
                    // playback errors
                    in -2307..-2301 -> {
                        status = PlayerStatus.ERROR
                        LogUtil.info(tag, "callback----onError")
                        for (it in getStateListeners()) {
                            it?.onError(event, "")
                        }
                        if (isFrameRequested == true) {
                            for (it in getLiveListeners()) {
                                it?.onBufferingChanged(false)
                            }
                            isFrameRequested = false
                        }

                        if (event < 0) {
                            Soraka.logError("LIVE_PLAYER_TENCENT",
                                    "PLAYER_ERROR", "播放器报错 $event", param.toString(), info = mapOf("url" to url))

                            PlayerEventMonitor.post {
                                // -1 fills the metrics this record does not measure; the event
                                // code and params go in ext.
                                it.record(eventType = PlayerEventMonitor.EventType.EXCEPTION.name, prepareTime = -1L, totalLoadTime = -1L,
                                        firstBufferTime = -1L, stuckTime = -1L, ext = "$event - $param")
                            }
                        }

                    }
                    // video lag
                    2105 -> {
                        Soraka.logError("LIVE_PLAYER_TENCENT",
                                "PLAYER_BLOCK", "播放器卡顿", "大于800ms", info = mapOf("url" to url))
                        PlayerEventMonitor.post {
                            it.record(eventType = PlayerEventMonitor.EventType.STUCK.name, prepareTime = -1L, totalLoadTime = -1L,
                                    firstBufferTime = -1L, stuckTime = param.getLong("EVT_BLOCK_DURATION"), ext = "")
                        }
                    }
                    2004 -> {
                        status = PlayerStatus.PLAYING
                        LogUtil.info(tag, "callback----onPlaying")
                        for (it in getStateListeners()) {
                            it?.onPlaying()
                        }
                        // The true answer to a pending frame request. The flag is cleared so later
                        // playing events do not send it again.
                        if (isFrameRequested == true) {
                            for (it in getLiveListeners()) {
                                it?.onBufferingChanged(true)
                            }
                            isFrameRequested = false
                        }
                    }
                    2003 -> {
                        LogUtil.info(tag, "RENDER_FIRST_KEY_FRAME")
                        // First-frame time is measured from the base class's lastUpdateTime.
                        val cost = System.currentTimeMillis() - lastUpdateTime
                        Soraka.logMonitor(this@TencentLivePlayer, MonitorType.CUSTOM, "LIVE_PLAYER_TENCENT", MonitorSubType.END, "RENDER_FIRST_KEY_FRAME", false, mapOf("url" to url))
                        PlayerEventMonitor.post {
                            it.record(eventType = PlayerEventMonitor.EventType.FIRST_BUFFER.name, prepareTime = -1L, totalLoadTime = -1L,
                                    firstBufferTime = cost, stuckTime = -1L, ext = "")
                        }

                        for (it in getStateListeners()) {
                            // Only listeners that are AbsIPlayerStateListener get onEnded. Other
                            // state listeners are skipped.
                            if ( it  is AbsIPlayerStateListener) {
                                it.onEnded()
                            }
                        }
                    }
                    2028 -> {
                        LogUtil.info(tag, "PREPARE")
                        // Uses the same lastUpdateTime baseline as the first-frame cost.
                        // prepareTime is reset afterwards so the next prepare starts from 0.
                        val cost = System.currentTimeMillis() - lastUpdateTime
                        PlayerEventMonitor.post {
                            it.record(eventType = PlayerEventMonitor.EventType.PREPARE.name, prepareTime = cost,
                                    totalLoadTime = if (prepareTime == 0L) cost else prepareTime, firstBufferTime = -1L, stuckTime = -1L, ext = "")
                        }
                        prepareTime = 0L
                    }
                    // the event message carries the server address
                    2001 -> {
                        val eventMsg = param.getString("EVT_MSG") ?: ""
                        val index = eventMsg.indexOf("ServerIp:")
                        // The nine characters of "ServerIp:" are skipped to keep the rest of the
                        // message. A match at index 0 is not recorded, just like no match.
                        if (index > 0) {
                            val serverIp = eventMsg.substring(index + 9)
                            PlayerEventMonitor.record(serverIp = serverIp)
                        }
                    }
                }
                AppMethodBeat.o(9842);
            }

            override fun onNetStatus(status: Bundle) {
                AppMethodBeat.i(9844);
                // Bitrates from the status bundle are multiplied by 1000, so 800 becomes 800000.
                // Fps, width and height are copied unchanged.
                monitor.videoBitrate = status.getInt("VIDEO_BITRATE") * 1000
                monitor.videoFps = status.getInt("VIDEO_FPS")
                monitor.audioBitrate = status.getInt("AUDIO_BITRATE") * 1000
                monitor.width = status.getInt("VIDEO_WIDTH")
                monitor.height = status.getInt("VIDEO_HEIGHT")
                AppMethodBeat.o(9844);
            }

        })
        AppMethodBeat.o(9873);
    }

}
