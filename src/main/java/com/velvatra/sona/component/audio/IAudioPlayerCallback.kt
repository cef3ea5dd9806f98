package com.velvatra.sona.component.audio

/**
 * Events of an [IAudioPlayer], set with setCallback.
 */
interface IAudioPlayerCallback {
    fun onPrepared()

    fun onPlay()

    fun onPause()

    fun onResume()

    fun onVolumeChanged(volume: Int)

    fun onCompletion()

    fun onSeekComplete(position: Long)

    fun onBufferingStart()

    fun onBufferingEnd()
}
