/*
 * Turns a GL texture or raw audio bytes into an SDK-specific frame object.
 */
package com.velvatra.sonalive.link.video

import java.nio.ByteBuffer

/**
 * 音视频格式
 */
interface ICustomMediaData {

    fun createVideoFrame(textureId: Int, width: Int, height: Int, mirror: Boolean): Any?

    fun createAudioFrame(buffer: ByteBuffer, size: Int): Any?

}
