/*
 * Encodes and decodes base-128 varints: seven value bits per byte, lowest group first, with the
 * high bit set on every byte but the last. Values are shifted unsigned, so negative ints take five
 * bytes and negative longs ten. Variants cover byte arrays with explicit offsets, NIO ByteBuffers
 * and Netty ByteBufs; the frame decoder uses the ByteBuf reader for header lengths.
 */
package com.velvatra.platform.mercury.common.util;

import io.netty.buffer.ByteBuf;

import java.nio.ByteBuffer;

public class VarIntUtil {

    /**
     * Upper bounds at seven bits per byte: 32 bits need 5 bytes, 64 bits need 10.
     */
    public final static int MAX_INT_BYTES = 5;
    public final static int MAX_LONG_BYTES = 10;

    private VarIntUtil() {
    }

    public static byte[] encodeInt(int value) {
        // Sizing first means writeInt never runs past the array.
        byte[] buf = new byte[sizeOfInt(value)];
        writeInt(value, buf, 0);
        return buf;
    }

    /**
     * Returns the offset just past the varint and hands the value back through outputRef[0]; i
     * steps 0, 7, 14, 21, 28, so five bytes that all carry the continuation bit make it throw.
     */
    public static int decodeInt(byte[] buf, int offset, int[] outputRef) {
        int result = 0;
        int i;
        for (i = 0; i < 32; i += 7) {
            byte b = buf[offset++];
            result |= (b & 0x7F) << i;
            if ((b & 0x80) == 0) {
                outputRef[0] = result;
                return (offset);
            }
        }
        throw new IndexOutOfBoundsException("varint too long");
    }

    /**
     * Example: 300 is written as 0xAC then 0x02, since its low seven bits are 0x2C plus the 128
     * continuation flag and 300 >>> 7 is 2. Returns the offset after the last byte; the caller
     * must leave room, as sizeOfInt computes.
     */
    public static int writeInt(int value, byte[] buf, int offset) {
        while (true) {
            int bits = value & 0x7F;
            value >>>= 7;
            if (value == 0) {
                buf[offset++] = (byte) (bits);
                break;
            } else {
                buf[offset++] = (byte) (bits + 128);
            }
        }
        return offset;
    }

    /**
     * A byte that is non-negative as a signed byte has no continuation bit and ends the value. The
     * fifth byte is shifted by 28 unmasked, so only its low four bits fit; further bytes are then
     * read until one lacks the high bit, and ignored.
     */
    public static int readInt(ByteBuffer bb) {
        byte b = bb.get();
        if (b >= 0) return b;
        int result = b & 0x7F;
        b = bb.get();
        if (b >= 0) {
            result |= b << 7;
        } else {
            result |= (b & 0x7F) << 7;
            b = bb.get();
            if (b >= 0) {
                result |= b << 14;
            } else {
                result |= (b & 0x7F) << 14;
                b = bb.get();
                if (b >= 0) {
                    result |= b << 21;
                } else {
                    result |= (b & 0x7F) << 21;
                    b = bb.get();
                    result |= b << 28;
                    while (b < 0) b = bb.get();
                }
            }
        }
        return result;
    }

    /**
     * Same steps as the ByteBuffer version, advancing the reader index; a truncated varint makes
     * readByte throw, which the decoder wraps.
     */
    public static int readInt(ByteBuf byteBuf) {
        byte b = byteBuf.readByte();
        if (b >= 0) return b;
        int result = b & 0x7F;
        b = byteBuf.readByte();
        if (b >= 0) {
            result |= b << 7;
        } else {
            result |= (b & 0x7F) << 7;
            b = byteBuf.readByte();
            if (b >= 0) {
                result |= b << 14;
            } else {
                result |= (b & 0x7F) << 14;
                b = byteBuf.readByte();
                if (b >= 0) {
                    result |= b << 21;
                } else {
                    result |= (b & 0x7F) << 21;
                    b = byteBuf.readByte();
                    result |= b << 28;
                    while (b < 0) b = byteBuf.readByte();
                }
            }
        }
        return result;
    }

    public static void writeInt(int value, ByteBuffer bb) {
        while (true) {
            int bits = value & 0x7F;
            value >>>= 7;
            if (value == 0) {
                bb.put((byte) (bits));
                break;
            } else {
                bb.put((byte) (bits + 128));
            }
        }
    }

    public static void writeInt(int value, ByteBuf byteBuf) {
        while (true) {
            int bits = value & 0x7F;
            value >>>= 7;
            if (value == 0) {
                byteBuf.writeByte((byte) (bits));
                break;
            } else {
                byteBuf.writeByte((byte) (bits + 128));
            }
        }
    }

    /**
     * b is a long, so every shift runs at 64-bit width; the tenth byte is shifted by 63, keeping
     * only its lowest bit.
     */
    public static long readLong(ByteBuffer bb) {
        long b = bb.get();
        long result = 0;
        if (b >=0 ) return b;
        result = b & 0x7F;
        b = bb.get();
        if (b >= 0) {
            result |= b << 7;
            return result;
        }
        result |= (b & 0x7F) << 7;
        b = bb.get();
        if (b >= 0) {
            result |= b << 14;
            return result;
        }
        result |= (b & 0x7F) << 14;
        b = bb.get();
        if (b >= 0) {
            result |= b << 21;
            return result;
        }  else {
            result |= (b & 0x7F) << 21;
        }

        b = bb.get();
        if (b >= 0) {
            result |= b << 28;
            return result;
        }  else {
            result |= (b & 0x7F) << 28;
        }

        b = bb.get();
        if (b >= 0) {
            result |= b << 35;
            return result;
        }  else {
            result |= (b & 0x7F) << 35;
        }

        b = bb.get();
        if (b >= 0) {
            result |= b << 42;
            return result;
        }  else {
            result |= (b & 0x7F) << 42;
        }

        b = bb.get();
        if (b >= 0) {
            result |= b << 49;
            return result;
        }  else {
            result |= (b & 0x7F) << 49;
        }

        b = bb.get();
        if (b >= 0) {
            result |= b << 56;
            return result;
        }  else {
            result |= (b & 0x7F) << 56;
        }

        b = bb.get();
        result |= b << 63;
        return result;
    }

    /**
     * Same layout as writeInt; the cast to int comes before the mask, which keeps the same low
     * seven bits.
     */
    public static void writeLong(long value, ByteBuffer bb) {
        while (true) {
            int bits = (int) value & 0x7F;
            value >>>= 7;
            if (value == 0) {
                bb.put((byte) bits);
                break;
            } else {
                bb.put((byte) (bits + 128));
            }
        }
    }

    /**
     * Computes size of array
     * 计算 value int型需要的空间
     * 正整数需要的大小最多5位，负整数固定需要5位
     */
    public static int sizeOfInt(int value) {
        int size = 0;
        while (true) {
            ++size;
            // For example 127 needs 1 byte, 128 needs 2, and -1 needs 5 because the unsigned shift
            // takes five steps to reach zero.
            value >>>= 7;
            if (value == 0) {
                break;
            }
        }
        return size;
    }

    /**
     * Computes size of array
     *
     * @param value long
     */
    public static int sizeOfLong(long value) {
        int size = 0;
        while (true) {
            ++size;
            // Same count at 64-bit width: 16384 (2^14) needs 3 bytes and a negative long needs 10.
            value >>>= 7;
            if (value == 0) {
                break;
            }
        }
        return size;
    }

}
