/*
 * Accumulates bytes in an array that starts at 64 bytes. skip only advances the position, so the
 * skipped bytes stay zero because nothing was ever written there.
 */
package com.velvatra.animation.io;

import java.util.Arrays;

/**
 * Writes bytes into a growing buffer; skip leaves zero bytes.
 */
public class ByteBufferWriter {
    private byte[] buffer = new byte[64];
    private int position;

    private void ensure(int more) {
        if (position + more > buffer.length) {
            // Grows to double or to just enough, whichever is larger: 64 bytes with 100 needed
            // becomes 128, and with 200 needed becomes 200.
            buffer = Arrays.copyOf(buffer, Math.max(buffer.length * 2, position + more));
        }
    }

    public void write(byte b) {
        ensure(1);
        buffer[position++] = b;
    }

    public void skip(int length) {
        ensure(length);
        position += length;
    }

    public int position() {
        return position;
    }

    public byte[] toByteArray() {
        return Arrays.copyOf(buffer, position);
    }
}
