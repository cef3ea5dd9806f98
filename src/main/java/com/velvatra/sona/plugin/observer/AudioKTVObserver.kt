package com.velvatra.sona.plugin.observer

import com.velvatra.sona.plugin.config.AudioConfig

/** KTV events: the singer's side info (lyrics position) and each rendered frame. */
interface AudioKTVObserver : PluginObserver {
    fun onMediaSideInfo(info: AudioConfig.MediaSideInfo)
    fun onRenderFrame()
}
