/*
 * Sink for externally produced texture video frames and raw audio buffers.
 */
package com.velvatra.sonalive.link.video

import java.nio.ByteBuffer

interface MediaDataDriver {

    fun pushVideoFrame(textureId: Int, width: Int, height: Int, mirror: Boolean, flip: Boolean)

    fun pushAudioFrame(buffer: ByteBuffer, size: Int)

}
