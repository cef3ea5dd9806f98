package com.velvatra.sona.plugin

import com.velvatra.sona.component.audio.AudioStream
import com.velvatra.sona.data.StreamSupplierEnum
import com.velvatra.sona.plugin.anotation.SonaPluginAnnotation
import com.velvatra.sona.plugin.config.AudioConfig
import com.velvatra.sona.plugin.entity.PluginEnum
import com.velvatra.sona.plugin.observer.GameAudioPluginObserver

/**
 * 开黑互动服务插件
 */
@SonaPluginAnnotation(PluginEnum.GAME_AUDIO)
interface GameAudioPlugin : SonaPlugin<AudioConfig, GameAudioPluginObserver> {

    /**
     * 刷新音频流
     */
    fun refreshStreams(callback: PluginCallback)

    /**
     * 获取数据提供方
     */
    fun getSupplier(): StreamSupplierEnum

    /**
     * 获取所有音频流
     */
    fun getStreams(): MutableList<AudioStream>

    /**
     * 获取所有音频流的名称
     */
    fun getStreamNames(): MutableList<String>

    /**
     * 获取当前使用的音频流
     */
    fun getCurrentStream(): String

    /**
     * 恢复播放
     */
    fun resume(callback: PluginCallback)

    /**
     * 恢复所有暂停的音频流
     */
    fun resumeAll()

    /**
     * 设置是否循环播放
     */
    fun setLoopEnabled(loop: Boolean, callback: PluginCallback)

    /**
     * 播放音频
     */
    fun play(callback: PluginCallback)

    /**
     * 播放一个音频流
     */
    fun playStream(streamName: String, callback: PluginCallback)

    /**
     * 播放一个音频流，可指定是否循环
     */
    fun playStreamLooped(streamName: String, isCircle: Boolean, callback: PluginCallback)

    /**
     * 停止播放所有的音频流
     */
    fun stop(callback: PluginCallback)

    /**
     * 停止播放某个音频流
     */
    fun stopStream(streamName: String, callback: PluginCallback)

    /**
     * 设置扬声器是否开启
     */
    fun setSpeakerEnabled(enable: Boolean, callback: PluginCallback)

    /**
     * 暂停播放
     */
    fun pause(callback: PluginCallback)

    /**
     * 暂停播放所有音频
     */
    fun pauseAll()

    /**
     * 设置麦克风是否开启
     */
    fun setMicEnabled(enable: Boolean, callback: PluginCallback)

    /**
     * 设置音量
     */
    fun setVolume(volume: Int)

    /**
     * 设置某个音频流的音量
     */
    fun setStreamVolume(streamName: String, volume: Int)

}
