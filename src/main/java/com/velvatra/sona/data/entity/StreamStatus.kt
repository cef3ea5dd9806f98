package com.velvatra.sona.data.entity

import java.io.Serializable

/**
 * 视频推流状态
 * */
data class StreamStatus(
    var audioFps: String = "0",
    var videoFps: String = "0",
    var audioBitrate: String = "0",
    var videoBitrate: String = "0",
    var captureVideoFps: Int = 0,
    var captureAudioFps: Int = 0,
    var protocol: String = "RTMP"
): Serializable
