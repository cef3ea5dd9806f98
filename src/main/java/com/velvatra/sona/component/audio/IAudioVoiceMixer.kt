package com.velvatra.sona.component.audio

import com.velvatra.sona.plugin.internal.VoiceMixEffect

/**
 * 语音混音器
 *
 * @see AudioComponent
 * @see GameAudioComponent
 *
 */
interface IAudioVoiceMixer {

    /**
     * 混音
     * @param voiceMixEffect 声效
     * @param audioMixBuffer 缓存数据
     */
    fun mixVoice(voiceMixEffect: VoiceMixEffect, audioMixBuffer: AudioMixBuffer)

}
