/*
 * Wraps the video view as an IPlayer that plays gift animations. The init block configures and
 * initializes the player once, then registers a single observer that forwards error, prepared and
 * completion events to the three lambdas. The lambdas are read only when an event fires, so they
 * can be set before or after construction. play then swaps in a new source on the same player.
 */
package com.velvatra.giftplayer

import android.content.Context
import android.slkmedia.mediaplayer.MediaPlayer
import android.slkmedia.mediaplayer.YPPVideoView
import android.util.AttributeSet

/**
 * 动画播放
 */
class YPPGiftViewWrap @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : YPPVideoView(context, attrs, defStyleAttr), IPlayer {
    /**
     * A null listener means that event is dropped. A new call to the matching setter replaces the
     * old listener.
     */
    private var onErrorListener: ((Int, Int, String?) -> Unit)? = null
    private var onPreparedListener: ((Int) -> Unit)? = null
    private var onCompletionListener: ((Int) -> Unit)? = null
    override fun setOnErrorListener(listener: ((Int, Int, String?) -> Unit)?) {
        this.onErrorListener = listener
    }

    override fun setOnPreparedListener(listener: ((Int) -> Unit)?) {
        this.onPreparedListener = listener
    }

    override fun setOnCompletionListener(listener: ((Int) -> Unit)?) {
        this.onCompletionListener = listener
    }

    override fun play(config: PlayerConfig) {
        // Playback that is already running is stopped before the new source is set, so one view
        // can be replayed with successive configs.
        stop(true)
        setDataSource(config.url, 3)
        prepareAsyncToPlay()
    }

    init {
        val options = MediaPlayer.MediaPlayerOptions()
        options.mediaPlayerMode = 2
        options.videoDecodeMode = 2
        options.externalRenderMode = 1//开启礼物播放模式
        options.isUseNewPrivateMediaPlayerCore = true
        options.enableAsyncDNSResolver = false
        options.backupDir = "/sdcard/YPPMediaPlayer"
        options.isVideoOpaque = false //视频渲染是否不透明
        initialize(options, YPPVideoView.TEXTUREVIEW_CONTAINER, false)
        setVideoScalingMode(3)
        setScreenOn(true)
        setVideoMaskMode(1)
        // The observer is created once per view and reads the listener fields at call time, not at
        // registration.
        setListener(object : SampleCallback.YPPGiftObserver() {
            override fun onError(what: Int, extra: Int) {
                // Every forwarded event passes the constant 1 as its first argument. For errors,
                // the player's what value comes second and its extra value is turned into a
                // string.
                onErrorListener?.invoke(1, what, extra.toString())
            }

            override fun onPrepared() {
                onPreparedListener?.invoke(1)
            }

            override fun onCompletion() {
                onCompletionListener?.invoke(1)
            }
        })
    }
}
