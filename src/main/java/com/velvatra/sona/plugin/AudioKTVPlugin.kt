/*
 * Declares the karaoke mixing plugin contract, bound by annotation to PluginEnum.AUDIO_KTV and
 * typed to KTVConfig and AudioKTVObserver. Its setters cover the video and lyric views,
 * accompaniment, voice, reverb, pitch and earback, and its readers return status, spectrum and
 * voice levels.
 */
package com.velvatra.sona.plugin

import android.view.View
import com.velvatra.sona.component.audio.IAudioPlayer
import com.velvatra.sona.plugin.anotation.SonaPluginAnnotation
import com.velvatra.sona.plugin.config.AudioConfig
import com.velvatra.sona.plugin.entity.KTVConfig
import com.velvatra.sona.plugin.entity.PluginEnum
import com.velvatra.sona.plugin.observer.AudioKTVObserver

/**
 * KTV混音插件
 */
@SonaPluginAnnotation(PluginEnum.AUDIO_KTV)
interface AudioKTVPlugin : SonaPlugin<KTVConfig, AudioKTVObserver> {

    fun setVideoView(view: View)

    fun setLyricView(view: View)

    /**
     * The argument type is nested in AudioConfig, not in KTVConfig.
     */
    fun setMediaSideInfo(info: AudioConfig.MediaSideInfo)

    fun setParams(params: KTVConfig.Params)

    fun setAccompanimentEnabled(enable: Boolean): Boolean

    fun setAccompanimentVolume(volume: Int)

    fun setMuted(muted: Boolean): Boolean

    fun setVoiceVolume(volume: Int)

    fun setReverbType(type: KTVConfig.ReverbType)

    fun setPitch(pitch: Int)

    fun setEarbackEnabled(enabled: Boolean): Boolean

    /**
     * The result is Any?, so callers must handle null and cast it themselves.
     */
    fun playBgm(action: KTVConfig.BgmAction): Any?

    fun getStatus(): IAudioPlayer.Status

    fun getSpectrum(): IntArray

    fun getVoiceLevels(): IntArray

    fun stop()
}
