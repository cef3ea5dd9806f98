/*
 * Callbacks for live playback: buffering changes, raw data, video size and monitor statistics.
 */
package com.velvatra.superplayer

/**
 * @className: ILiveListener
 * @description: 直播的播放
 */
interface ILiveListener {

    fun onBufferingChanged(isBuffering:Boolean)

    fun onData(data:ByteArray)

    fun onSizeChanged(width: Int, height: Int)

    fun onMonitor(monitor: PlayerMonitor)
}
