/*
 * Wraps raw PCM byte buffers in ZEGO audio frames for the ICustomMediaData interface.
 * createAudioFrame hands its buffer and length to createZegoAudioFrame and returns the frame it
 * builds. Every method opens and closes with an AppMethodBeat.i/o pair that shares one id.
 */
package com.velvatra.sonalive.link.video.zego

import com.bx.soraka.trace.core.AppMethodBeat
import com.velvatra.sonalive.link.video.ICustomMediaData
import com.zego.zegoavkit2.entities.ZegoAudioFrame

import java.nio.ByteBuffer

class CustomZEGOMediaData : ICustomMediaData {

    override fun createVideoFrame(width: Int, height: Int, bufferType: Int, useBuffer: Boolean): Any {
        AppMethodBeat.i(37933)
        var instance = 0
        AppMethodBeat.o(37933)
        return instance
    }

    override fun createAudioFrame(buffer: ByteBuffer, bufLen: Int): Any {
        AppMethodBeat.i(37935)
        val frame = createZegoAudioFrame(buffer, bufLen)
        AppMethodBeat.o(37935)
        return frame
    }

    /**
     * The format fields are fixed, so the buffer must hold interleaved 16-bit stereo PCM at 48000
     * Hz. Only the sample count and the length come from the input.
     */
    fun createZegoAudioFrame(audioData: ByteBuffer, bufLen: Int): ZegoAudioFrame {
        AppMethodBeat.i(37934)
        val audioFrame = ZegoAudioFrame()
        audioFrame.frameType = 4097
        audioFrame.bytesPerSample = 2
        audioFrame.channels = 2
        // Samples per channel is bufLen divided by bytesPerSample and channels, e.g. 3840 bytes gives 960.
        audioFrame.samples = bufLen / (audioFrame.bytesPerSample * audioFrame.channels)
        audioFrame.sampleRate = 48000
        audioFrame.bufLen = bufLen
        audioFrame.buffer = audioData
        AppMethodBeat.o(37934)
        return audioFrame
    }

}
