package com.ixrovio.streaming.room.manager

import android.content.Context
import com.ixrovio.streaming.common.utils.data.HelperRepository
import com.ixrovio.streaming.data.bean.ScreenQuality

/**
 * The pusher of a streaming screen: prepare builds and configures it for a quality, start begins
 * the capture (the push follows once the capture runs), stop ends both. Each engine fills in the
 * steps.
 */
abstract class BaseStreamManager {

    private var prepared = false

    protected abstract fun initPusher(context: Context)

    protected abstract fun configure(context: Context?, quality: ScreenQuality?)

    /** Pushes with the quality from now on; false when the push can't change now. */
    abstract fun switchQuality(quality: ScreenQuality?): Boolean

    protected abstract fun startCapture()

    protected abstract fun stopPush()

    abstract fun setPaused(isPaused: Boolean)

    abstract fun setMuted(isMute: Boolean)

    abstract fun getNetSpeed(): String?

    abstract fun getProtocol(): String

    abstract fun getChannelType(): String

    abstract fun getCodecType(): String

    abstract fun getVideoResolution(): Int

    abstract fun getQualityLabel(): String

    abstract fun getVideoFps(): String?

    abstract fun getAudioVideoStatus(): AudioVideoStatus

    fun prepare(context: Context, quality: ScreenQuality?) {
        initPusher(context)
        configure(context, quality)
        prepared = true
    }

    /** Starts the capture of a prepared pusher; without prepare nothing starts. */
    fun start() {
        if (prepared) startCapture()
    }

    fun stop(context: Context) {
        if (!prepared) return
        stopPush()
        prepared = false
    }

    fun pause() {
        setPaused(true)
    }

    /** Switches to the quality and tells whether the push now runs with it. */
    fun isQualitySupported(quality: ScreenQuality?): Boolean = switchQuality(quality)

    fun getPushUrl(): String = HelperRepository.getInstance().pushUrl

    fun getStreamUrl(): String = HelperRepository.getInstance().pushUrl
}
