/*
 * Controls for on-demand playback: mute, seek, resume, pause and per-channel volume queries.
 */
package com.velvatra.superplayer

/**
 * @className: IVodPlayer
 * @description: 个帖视频的播放器
 */
interface IVodPlayer{

    open fun setMuted(muted: Boolean)

    open fun seekTo(position: Int)

    open fun resume()

    open fun pause()


    open fun getLeftVolume():Float

    open fun  getRightVolume():Float
}
