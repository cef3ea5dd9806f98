/*
 * Declares the audio playback plugin, bound to PluginEnum.APLAYER with AudioPlayerConfig and
 * AudioPlayerObserver. Each member it declares overrides IAudioPlayer, so it can be used wherever
 * an IAudioPlayer is expected.
 */
package com.velvatra.sona.plugin

import android.view.View
import com.velvatra.sona.component.audio.IAudioPlayer
import com.velvatra.sona.plugin.anotation.SonaPluginAnnotation
import com.velvatra.sona.plugin.config.AudioPlayerConfig
import com.velvatra.sona.plugin.entity.PluginEnum
import com.velvatra.sona.plugin.observer.AudioPlayerObserver

/**
 * 音频播放插件
 */
@SonaPluginAnnotation(PluginEnum.APLAYER)
interface AudioPlayerPlugin : IAudioPlayer, SonaPlugin<AudioPlayerConfig, AudioPlayerObserver> {

    override fun resume()

    override fun setVolume(volume: Int)

    override fun seekTo(position: Long)

    /**
     * The parameter type admits null.
     */
    override fun setVideoView(videoView: View?)

    /**
     * The methods play and playRepeat take the same path, start position and PlayPattern
     * arguments.
     */
    override fun play(path: String, position: Long, pattern: IAudioPlayer.PlayPattern)

    override fun pause()

    override fun playRepeat(path: String, position: Long, pattern: IAudioPlayer.PlayPattern)

    override fun stop()

    override fun getDuration(): Long

    override fun getPosition(): Long

    override fun getStatus(): IAudioPlayer.Status

    override fun release()
}
