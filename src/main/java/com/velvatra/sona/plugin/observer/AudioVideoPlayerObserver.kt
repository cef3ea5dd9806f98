package com.velvatra.sona.plugin.observer

/** Events of the room's media (audio/video) player. */
interface AudioVideoPlayerObserver : PluginObserver {
    fun onPrepared()
    fun onPlay()
    fun onPause()
    fun onResume()
    fun onVolumeChanged(volume: Int)
    fun onCompletion()
    fun onSeekComplete(position: Long)
    fun onBufferingStart()
    fun onBufferingEnd()
}
