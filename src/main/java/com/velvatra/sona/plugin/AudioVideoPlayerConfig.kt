package com.velvatra.sona.plugin

import com.velvatra.sona.plugin.config.PluginConfig

/**
 * 音视频播放插件配置
 */
class AudioVideoPlayerConfig : PluginConfig()
