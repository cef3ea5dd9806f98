/*
 * Builds TRTC SDK frames for custom capture: video wraps an existing 2D texture in the caller's
 * EGL context, and audio copies bytes into a fixed 48 kHz stereo frame.
 */
package com.velvatra.sonalive.link.video.trtc

import android.opengl.EGL14
import com.tencent.trtc.TRTCCloudDef
import com.velvatra.sonalive.link.video.ICustomMediaData
import java.nio.ByteBuffer

/**
 * 自定义视频数据
 */
class CustomTRTCMediaData : ICustomMediaData {

    override fun createVideoFrame(textureId: Int, width: Int, height: Int, mirror: Boolean): Any? {
        return buildVideoFrame(textureId, width, height, mirror)
    }

    override fun createAudioFrame(buffer: ByteBuffer, size: Int): Any? {
        return buildAudioFrame(buffer, size)
    }

    fun buildVideoFrame(textureId: Int, width: Int, height: Int, mirror: Boolean): TRTCCloudDef.TRTCVideoFrame {
        val videoFrame = TRTCCloudDef.TRTCVideoFrame()
        videoFrame.texture = TRTCCloudDef.TRTCTexture()
        videoFrame.texture.textureId = textureId
        // The context is taken from the calling thread, so this must run on the GL thread that
        // owns the texture; otherwise no context is attached to the frame.
        videoFrame.texture.eglContext14 = EGL14.eglGetCurrentContext()
        videoFrame.width = width
        videoFrame.height = height
        videoFrame.pixelFormat = TRTCCloudDef.TRTC_VIDEO_PIXEL_FORMAT_Texture_2D
        videoFrame.bufferType = TRTCCloudDef.TRTC_VIDEO_BUFFER_TYPE_TEXTURE
        return videoFrame
    }

    fun buildAudioFrame(audioData: ByteBuffer, sampleRate: Int): TRTCCloudDef.TRTCAudioFrame {
        val audioFrame: TRTCCloudDef.TRTCAudioFrame = TRTCCloudDef.TRTCAudioFrame()
        // The second argument is the number of bytes to copy, not a rate; get advances the
        // buffer's position and throws if fewer bytes remain.
        val bytes = ByteArray(sampleRate)
        audioData.get(bytes, 0, bytes.size)
        audioFrame.data = bytes
        audioFrame.sampleRate = 48000
        audioFrame.channel = 2
        return audioFrame
    }

}
