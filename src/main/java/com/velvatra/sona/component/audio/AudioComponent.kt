/*
 * Declares the contract for room audio other than game sound: microphone, speaker and overall
 * audio switches, file playback by path, and access to the player, voice mixer, KTV, noise
 * suppressor and remote streams. Control methods take an optional ComponentCallback that defaults
 * to null, so callers pass one only when they want a result reported. As a SonaComponent, an
 * implementation also inherits the dispatcher and provider forwarding.
 */
package com.velvatra.sona.component.audio

import com.velvatra.sona.component.ComponentCallback
import com.velvatra.sona.component.SonaComponent
import com.velvatra.sona.plugin.config.AudioConfig

/**
 *
 * 房间音频组件
 * 包含游戏音效以外的房间其它音效播放能力,如打开关闭语音，语音设置，混音，变聲等，方法列表详见：
 *
 * @see setAudioEnabled     开关语音所有操作
 * @see setMicEnabled       开关麦克风
 * @see setSpeakerEnabled   开/关扬声器
 * @see enableAudio         开启语音
 * @see disableAudio        关闭语音
 *
 */
abstract class AudioComponent : SonaComponent() {

    abstract fun setMicEnabled(
        enabled: Boolean,
        callback: ComponentCallback? = null
    )

    abstract fun setSpeakerEnabled(
        enabled: Boolean,
        callback: ComponentCallback? = null
    )

    abstract fun setAudioEnabled(
        enabled: Boolean,
        callback: ComponentCallback? = null
    )

    abstract fun queryAudio(
        callback: ComponentCallback? = null
    )

    abstract fun enableAudio(callback: ComponentCallback? = null)

    abstract fun disableAudio(callback: ComponentCallback? = null)

    abstract fun playAudio(path: String, callback: ComponentCallback? = null)

    abstract fun playAudioLooped(path: String, loop: Boolean, callback: ComponentCallback? = null)

    /**
     * stopAudio and pauseAudio name the track by a path, like playAudio.
     */
    abstract fun stopAudio(path: String, callback: ComponentCallback? = null)

    abstract fun pauseAudio(path: String, callback: ComponentCallback? = null)

    abstract fun getPlayer(): IAudioPlayer

    abstract fun getVoiceMixer(): IAudioVoiceMixer

    abstract fun setMediaSideInfo(info: AudioConfig.MediaSideInfo)

    abstract fun getKtv(): IAudioKTV

    abstract fun getPlayerByIndex(index: IAudioPlayer.Index): IAudioPlayer

    /**
     * Returns remote streams as AudioStream items, which compare equal by streamId alone.
     */
    abstract fun getAudioStreams(): List<AudioStream>

    abstract fun getNoiseSuppressor():IAudioNoiseSuppressor
}
