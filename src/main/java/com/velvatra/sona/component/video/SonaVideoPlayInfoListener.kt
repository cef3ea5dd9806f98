package com.velvatra.sona.component.video

/**
 * Video size and buffer size are reported through separate callbacks.
 */
interface SonaVideoPlayInfoListener {
    /**
     * 视频尺寸变化通知
     *
     * @param videoWidth  视频宽度
     * @param videoHeight 视频高度
     */
    fun onVideoSizeChanged(videoWidth: Int, videoHeight: Int)

    /**
     * @param width - 宽
     * @param height -高
     */
    fun onBufferInfoChanged(width: Int, height: Int)
}
