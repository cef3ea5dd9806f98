/*
 * Small helpers for copying bytes out of Netty buffers and reading a byte as unsigned.
 */
package com.velvatra.platform.mercury.common.util;

import io.netty.buffer.ByteBuf;

public class ByteUtil {

    public static final byte[] EMPTY = new byte[0];

    /**
     * Non-positive lengths return the shared EMPTY array without touching the buffer; otherwise
     * the reader index advances by length.
     */
    public static byte[] readBytes(ByteBuf buffer, int length) {
        if (length <= 0) {
            return EMPTY;
        }
        byte[] result = new byte[length];
        buffer.readBytes(result);
        return result;
    }

    /**
     * Copies from index 0, not from the reader index, up to the writer index, then restores the
     * reader index, so the buffer's position is unchanged.
     */
    public static byte[] readRemainingBytes(ByteBuf buffer) {
        buffer.markReaderIndex();
        buffer.readerIndex(0);
        byte[] bytes = new byte[buffer.readableBytes()];
        buffer.readBytes(bytes);
        buffer.resetReaderIndex();
        return bytes;
    }

    public static String readString(ByteBuf buffer, int length) {
        if (length <= 0) {
            return null;
        }
        byte[] stringBuffer = readBytes(buffer, length);
        return new String(stringBuffer);
    }

    /**
     * For example (byte) 0xF5, which is -11, becomes 245.
     */
    public static int toUnsignedInt(byte value) {
        return value & 0xFF;
    }

}
