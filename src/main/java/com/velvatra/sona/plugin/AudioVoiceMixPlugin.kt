package com.velvatra.sona.plugin

import com.velvatra.sona.plugin.anotation.SonaPluginAnnotation
import com.velvatra.sona.plugin.config.AudioVoiceMixConfig
import com.velvatra.sona.plugin.entity.PluginEnum
import com.velvatra.sona.plugin.internal.VoiceMixEffect
import com.velvatra.sona.plugin.observer.AudioVoiceMixObserver

/**
 * 混音插件
 */
@SonaPluginAnnotation(PluginEnum.AMIX)
interface AudioVoiceMixPlugin : SonaPlugin<AudioVoiceMixConfig, AudioVoiceMixObserver> {

    /**
     * 设置音效
     *
     * @param effect 音效类型
     */
    fun setEffect(effect: VoiceMixEffect)
}
