/*
 * Contract for a helper that takes a MediaPlayer, handles audio focus with an optional auto-play
 * callback, and controls playback.
 */
package com.velvatra.android.h5container.plugin.audio

import android.media.MediaPlayer

interface IMediaSessionDelegate {

    fun setMediaPlayer(mediaPlayer: MediaPlayer?)

    fun handleAudioFocus(autoPlay: Boolean, getAutoPlayAudio: ((isGranted: Boolean) -> Boolean)?)

    fun stop()

    fun pause()

    fun release()
}
