/*
 * Maps an integer media type to an ICustomMediaData builder; types 2 and 3 pick the TRTC and ZEGO
 * builders, and anything else, including MEDIA_TYPE_DEFAULT, falls back to TRTC.
 */
package com.velvatra.sonalive.link.video

import com.velvatra.sonalive.link.video.trtc.CustomTRTCMediaData
import com.velvatra.sonalive.link.video.zego.CustomZEGOMediaData

/**
 * 自定义视频数据的工厂
 */
object CustomMediaDataFactory {

    const val MEDIA_TYPE_DEFAULT = 1
    const val MEDIA_TYPE_TRTC = 2
    const val MEDIA_TYPE_ZEGO = 3

    fun createMediaData(mediaType: Int): ICustomMediaData {
        return when (mediaType) {
            MEDIA_TYPE_TRTC -> CustomTRTCMediaData()
            MEDIA_TYPE_ZEGO -> CustomZEGOMediaData()
            else -> CustomTRTCMediaData()
        }
    }

}
