/*
 * Pairs an audio buffer with its length; both are read-only once built.
 */
package com.velvatra.sona.component.video

import java.nio.ByteBuffer

/**
 * 音频数据buffer和数据长度
 */
class SonaLiveAudioFrame(bufLen: Int, buffer: ByteBuffer) {

    /**
     * buffer的长度
     */
    val bufLen: Int

    /**
     * 音频数据buffer
     */
    val buffer: ByteBuffer

    /**
     * Copies the constructor arguments into the vals.
     */
    init {
        this.bufLen = bufLen
        this.buffer = buffer
    }
}
