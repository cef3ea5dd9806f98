package com.velvatra.sona.component.video

import java.nio.ByteBuffer

/**
 * The result is nullable, so callers must handle a null mixed buffer.
 */
interface IMixBuffer {
    /**
     * mix audio data
     *
     * @param buf   audio buffer
     * @param bufLen    audio buffer len
     * @return  mixed audio buffer
     */
    fun mixBuffer(buf: ByteBuffer, bufLen: Int): ByteBuffer?
}
