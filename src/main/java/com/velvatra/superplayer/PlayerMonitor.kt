/*
 * Mutable playback statistics that AbsSuperPlayer pushes to live listeners every two seconds;
 * readPacketTime holds a running average.
 */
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
    var videoCachePackageCount: Int? = 0,
    var frameRateHint: Int? = 0,
    var dnsTime: Int? = 0,
    var serverIpTime: Int? = 0,
    /** The average of the read-packet times added so far. */
    var readPacketTime: Int? = 0
) {
    /**
     * Declared in the body, so equals, hashCode and copy leave it out, and a copy counts from
     * zero.
     */
    private var readPacketCount = 0

    fun addReadPacketTime(time: Int) {
        // The Long product avoids Int overflow. With an average of 30 over one sample, adding 10
        // gives (30+10)/2 = 20; a null average counts as 0.
        readPacketTime = (((readPacketTime ?: 0).toLong() * readPacketCount + time) / (readPacketCount + 1)).toInt()
        readPacketCount++
    }
}
