package com.velvatra.sona.plugin

import com.velvatra.sona.plugin.anotation.SonaPluginAnnotation
import com.velvatra.sona.plugin.config.AudioNoiseSuppressionConfig
import com.velvatra.sona.plugin.entity.PluginEnum
import com.velvatra.sona.plugin.observer.AudioNoiseSuppressionObserver

/**
 * 语音降噪插件
 */
@SonaPluginAnnotation(PluginEnum.TF_NOISE_SUPPRESSION)
interface AudioNoiseSuppressionPlugin : SonaPlugin<AudioNoiseSuppressionConfig, AudioNoiseSuppressionObserver> {
    /**
     * 抑制噪声
     */
    fun suppressNoise(inputFrame: ShortArray): ShortArray

    /**
     * 设置抑制等级
     */
    fun setSuppressionLevel(level: Float)
}
