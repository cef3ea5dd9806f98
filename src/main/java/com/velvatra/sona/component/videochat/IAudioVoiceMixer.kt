package com.velvatra.sona.component.videochat

import com.velvatra.sona.plugin.internal.VoiceMixEffect

/**
 * 声音混音器接口
 */
interface IAudioVoiceMixer {

    /**
     * 外部数据源传入后进行音量、音质的处理
     * @param effect 声音效果设置
     * @param buffer[in | out] 目标声音buffer
     */
    fun mix(effect: VoiceMixEffect, buffer: AudioMixBuffer)
}
