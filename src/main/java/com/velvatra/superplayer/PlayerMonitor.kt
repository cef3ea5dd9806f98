package com.velvatra.superplayer

/**
 * @className: PlayerMonitor
 * @description: 日志信息
 */
data class PlayerMonitor(
    var videoBitrate: Int? = 0,
    var videoFps: Int? = 0,
    var audioBitrate: Int? = 0,
    var audioFps: Int? = 0,
    var width: Int? = 0,
    var height: Int? = 0,
    var videoCacheDuration: Int? = 0,
    var audioCacheDuration: Int? = 0,
    var audioCachePackageCount: Int? = 0,
    var videoCachePackageCount: Int? = 0
)
