/*
 * Callbacks for on-demand playback progress, resume, pause and end events.
 */
package com.velvatra.superplayer

/**
 * @className: IVodListener
 * @description: 个帖视频的监听器
 */
interface IVodListener {

    fun onProgress(position: Int, duration: Int, buffer: Int)

    fun onResume()

    fun onPause()

    fun onEnd()
}
