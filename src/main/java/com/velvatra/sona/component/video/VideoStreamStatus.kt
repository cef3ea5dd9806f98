/*
 * Mutable, serializable stream output statistics: frame rates, bitrates, mean TCP send time and
 * produced bitrate, all zero by default.
 */
package com.velvatra.sona.component.video

import java.io.Serializable

class VideoStreamStatus(
    var audioFps: Int = 0,            //音频输出帧率
    var videoFps: Int = 0,            //视频输出帧率
    var totalAVBitrate: Int = 0,      //视频输出总码率
    var audioBitrate: Int = 0,        //音频输出码率
    var videoBitrate: Int = 0,        //视频输出码率
    var meanTcpSendTimeInMilliseconds: Float = 0F,
    var totalAVBitrateProduce: Int = 0
) :
    Serializable
