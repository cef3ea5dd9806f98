/*
 * Declares the contract for a real-time audio link. A caller starts it and registers a state
 * callback, then feeds it custom video, audio and SEI data, reads its volume, and finally releases
 * it.
 */
package com.velvatra.sonalive.link.audio

import com.qiniu.pili.droid.streaming.StreamingManager
import java.nio.ByteBuffer

/**
 * 音频连接
 */
interface IAudioLink {
    fun start()

    fun setStateCallback(listener: (code: String, desc: String) -> Unit)

    fun sendCustomVideoData(data: ByteArray, width: Int, height: Int)

    fun sendCustomAudioData(buffer: ByteBuffer, length: Int)

    fun sendSeiMessage(data: String, repeatCount: Int)

    fun getVolume(): Float?

    fun setStreamingManager(streamingManager: StreamingManager?)

    fun setUseMediaVolume(useMediaVolume: Boolean)

    fun release()
}
