package com.velvatra.sona.plugin

import android.view.View
import com.velvatra.sona.component.audio.IAudioPlayer
import com.velvatra.sona.plugin.anotation.SonaPluginAnnotation
import com.velvatra.sona.plugin.entity.PluginEnum
import com.velvatra.sona.plugin.observer.AudioVideoPlayerObserver

/**
 * 音视频播放插件
 */
@SonaPluginAnnotation(PluginEnum.VPLAYER)
interface AudioVideoPlayerPlugin : SonaPlugin<AudioVideoPlayerConfig, AudioVideoPlayerObserver> {
    /**
     * 设置渲染窗口
     * @param videoView 渲染视图
     */
    fun setVideoView(videoView: View?)

    /** 准备播放器 */
    fun prepare()

    /** 视频宽高，无视频时为0 */
    fun getWidth(): Int

    fun getHeight(): Int

    /**
     * 播放提供的音视频资源
     *
     * @param path 音视频资源地址
     * @param position 起始位置，单位为ms
     * @param pattern 循环模式
     */
    fun play(path: String, position: Long = 0, pattern: IAudioPlayer.PlayPattern)

    /**
     * 循环播放提供的音视频资源
     *
     * @param path 音视频资源地址
     * @param position 起始位置，单位为ms
     * @param pattern 循环模式
     */
    fun playRepeat(path: String, position: Long = 0, pattern: IAudioPlayer.PlayPattern)

    /**
     * 恢复处于暂停状态的播放器
     */
    fun resume()

    /**
     * 暂停正在播放的音视频
     */
    fun pause()

    /**
     * 停止正在播放的音视频
     */
    fun stop()

    /**
     * 获取播放状态
     */
    fun getStatus(): IAudioPlayer.Status?

    /**
     * 获取片源总时长
     */
    fun getDuration(): Long

    /**
     * 获取当前片源播放的位置
     */
    fun getPosition(): Long

    /**
     * 获取播放状态值
     */
    fun getPlayState(): Int

    /**
     * 释放播放器
     */
    fun release()

    /**
     * 设置播放器播放音量大小
     */
    fun setVolume(volume: Int)

    /**
     * 获取播放器当前音量
     */
    fun getVolume(): Int

    /**
     * 设置播放位置
     * @param position 播放的位置，单位为ms
     */
    fun seekTo(position: Long)
}
