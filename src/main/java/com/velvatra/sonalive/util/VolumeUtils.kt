/*
 * Estimates loudness in decibels from the first length bytes of a PCM buffer. On any exception,
 * such as length exceeding the copy's remaining bytes, it returns 0.0.
 */
package com.velvatra.sonalive.util

import com.bx.soraka.trace.core.AppMethodBeat

import java.nio.ByteBuffer

/**
 * 音量计算工具
 */
object VolumeUtils {

    fun calculateVolume(audioData: ByteBuffer, length: Int): Double {
        AppMethodBeat.i(38008)
        var volumeDB = 0.0
        try {
            val buffer = ByteArray(length)
            val copyBuff = StreamUtils.copyBuffer(audioData)
            // Rewinding the copy makes the read start at index 0, whatever the source buffer's
            // position.
            copyBuff.rewind()
            copyBuff[buffer, 0, length]
            volumeDB = StreamUtils.calculateDecibel(buffer)
        } catch (e: Exception) {
        }
        AppMethodBeat.o(38008)
        return volumeDB

    }
}
