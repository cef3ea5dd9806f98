/*
 * Builds an AccessMessage with two headers, writes it to a Netty buffer and reads it back with
 * CustomMessageDecoder.decodeMessage, once plain and once compressed. It then cuts a written frame
 * short to check that the decoder throws.
 */
package com.velvatra.platform.mercury.common.handler

import com.velvatra.platform.mercury.common.domain.AccessMessage
import com.velvatra.platform.mercury.common.domain.Header
import com.velvatra.platform.mercury.common.exception.AccessMessageDecodeException
import com.velvatra.platform.mercury.common.global.CommandEnum
import com.velvatra.platform.mercury.common.global.NextHeaderEnum
import io.netty.buffer.Unpooled
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The long connection's frames: what AccessMessage writes, the decoder reads back. */
@RunWith(RobolectricTestRunner::class)
class CustomMessageDecoderTest {

    private fun frame(body: ByteArray, compress: Boolean): AccessMessage = AccessMessage().apply {
        type = 0xf5
        subType = 4
        flags = CommandEnum.CLIENT_CHATROOM_SEND.command
        headers = mutableListOf(Header(NextHeaderEnum.MSG_ID, "7"), Header(NextHeaderEnum.CHATROOM, "{\"roomid\":\"r1\"}"))
        this.body = body
        // compress() runs after body is set, so it acts on the 600-byte body. The decoded message
        // then has one header more (3 instead of 2), while its body equals the original.
        if (compress) compress()
    }

    @Test
    fun headersAndBodySurviveARoundTripAndACompressedBodyIsInflated() {
        val body = ByteArray(600) { (it % 7).toByte() }
        for (compress in listOf(false, true)) {
            val buf = Unpooled.buffer()
            frame(body, compress).writeTo(buf)
            val decoded = CustomMessageDecoder.decodeMessage(buf)
            assertEquals(CommandEnum.CLIENT_CHATROOM_SEND.command, decoded.flags)
            assertEquals("7", String(decoded.headers[0].data))
            assertEquals("{\"roomid\":\"r1\"}", String(decoded.headers[1].data))
            assertEquals(if (compress) 3 else 2, decoded.headers.size)
            assertArrayEquals(body, decoded.body)
        }
    }

    @Test(expected = AccessMessageDecodeException::class)
    fun aFrameShorterThanItsLengthFieldIsRefused() {
        val buf = Unpooled.buffer()
        frame("hello".toByteArray(), false).writeTo(buf)
        // Slicing off the last 2 bytes leaves a frame whose length field counts more bytes than
        // the buffer holds.
        CustomMessageDecoder.decodeMessage(buf.slice(0, buf.readableBytes() - 2))
    }
}
