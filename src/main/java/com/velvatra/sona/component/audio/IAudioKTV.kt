/*
 * Controls accompaniment singing: scoring, recording, lyric view binding, pitch, volume and
 * reverb. setScoring and setRecording return a Boolean, and pitch and volume have matching
 * getters.
 */
package com.velvatra.sona.component.audio

import android.view.View
import com.velvatra.sona.plugin.entity.KTVConfig

/**
 * 伴奏歌词唱歌评分接口
 */
interface IAudioKTV {

    fun setScoring(useScoring: Boolean): Boolean

    //设置歌词滚动view
    fun setLyricsView(lyricPath: String, view: View)

    fun setRecording(useRecording: Boolean): Boolean

    fun setPitch(pitch: Int)

    fun setVolume(volume: Int)

    fun setReverbType(reverbType: KTVConfig.ReverbType)

    fun getPitch(): Int

    fun getVolume(): Int
}
