/*
 * Holds a software-decode flag for the player, copied from the constructor argument.
 */
package com.velvatra.sona.plugin.config

/**
 * 播放器
 */
class VideoPlayerConfig(isSoftwareDecode: Boolean = false): PluginConfig() {
    var softwareDecode: Boolean = false

    init {
        softwareDecode = isSoftwareDecode
    }
}
