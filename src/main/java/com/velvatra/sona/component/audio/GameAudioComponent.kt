/*
 * Declares the contract for game audio in a room. It mirrors AudioComponent with game-prefixed
 * switches and playback, and each control method takes an optional ComponentCallback that defaults
 * to null. Unlike AudioComponent, it adds reset, release and game volume controls, but has no KTV,
 * media side info or indexed player access.
 */
package com.velvatra.sona.component.audio

import com.velvatra.sona.component.ComponentCallback
import com.velvatra.sona.component.SonaComponent

/**
 * 游戏音频组件
 * 包含游戏音效房间游戏语音房间游戏音效有关的播放能力，如打开关闭游戏语音，游戏语音设置，混音，变声等
 *
 */
abstract class GameAudioComponent : SonaComponent() {

    abstract fun reset()

    abstract fun setGameMicEnabled(
        enabled: Boolean,
        callback: ComponentCallback? = null
    )

    abstract fun setGameSpeakerEnabled(
        enabled: Boolean,
        callback: ComponentCallback? = null
    )

    abstract fun setGameAudioEnabled(
        enabled: Boolean,
        callback: ComponentCallback? = null
    )

    abstract fun queryGameAudio(
        callback: ComponentCallback? = null
    )

    abstract fun enableGameAudio(callback: ComponentCallback? = null)

    abstract fun disableGameAudio(callback: ComponentCallback? = null)

    abstract fun playGameAudio(path: String, callback: ComponentCallback? = null)

    abstract fun playGameAudioLooped(path: String, loop: Boolean, callback: ComponentCallback? = null)

    abstract fun stopGameAudio(path: String, callback: ComponentCallback? = null)

    abstract fun pauseGameAudio(path: String, callback: ComponentCallback? = null)

    abstract fun getPlayer(): IAudioPlayer

    abstract fun getVoiceMixer(): IAudioVoiceMixer

    abstract fun release()

    abstract fun setGameMode(volume: Int)

    /**
     * setGameVolume sets the volume for a single file path, while setGameMode takes one volume
     * value with no path.
     */
    abstract fun setGameVolume(filePath: String, volume: Int)

    abstract fun getAudioStreams(): List<AudioStream>

    abstract fun getNoiseSuppressor():IAudioNoiseSuppressor

}
