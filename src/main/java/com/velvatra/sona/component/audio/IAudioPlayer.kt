package com.velvatra.sona.component.audio

import android.view.View

/** A player of the room's audio component (background music, KTV accompaniment, media). */
interface IAudioPlayer {

    enum class Index { NONE, ONE, TWO }

    enum class PlayPattern { LOCAL, REMOTE }

    enum class Status { IDLE, PREPARED, PLAYING, PAUSED, STOPPED, COMPLETED, ERROR }

    fun prepare()

    fun play(path: String, position: Long, pattern: PlayPattern)

    fun playRepeat(path: String, position: Long, pattern: PlayPattern)

    fun pause()

    fun resume()

    fun stop()

    fun finish()

    fun release()

    fun seekTo(position: Long)

    fun setVolume(volume: Int)

    fun setMuted(muted: Boolean): Boolean

    fun setVideoView(videoView: View?)

    fun setPlayView(view: View)

    fun getDuration(): Long

    fun getPosition(): Long

    fun getStatus(): Status

    fun getVolume(): Int

    /** Size of the video being played, 0 for audio only. */
    fun getWidth(): Int

    fun getHeight(): Int

    fun setCallback(callback: IAudioPlayerCallback?)
}
