/*
 * Adapts an InputStream to Reader and adds readAll, which drains any Reader into one array in 8 KB
 * reads.
 */
package com.velvatra.animation.io;

import java.io.IOException;
import java.io.InputStream;

/**
 * A Reader over an InputStream; read fills the whole count unless the stream ends.
 */
public class StreamReader implements Reader {
    private final InputStream in;

    public StreamReader(InputStream in) {
        this.in = in;
    }

    @Override
    public int read(byte[] buffer, int start, int byteCount) throws IOException {
        int total = 0;
        // InputStream.read may return fewer bytes than asked, so the loop keeps reading until the
        // count is filled or the stream ends.
        while (total < byteCount) {
            int n = in.read(buffer, start + total, byteCount - total);
            if (n < 0) {
                break;
            }
            total += n;
        }
        // Returns -1 only when the stream ended before any byte was read; a zero count returns 0.
        return total == 0 && byteCount > 0 ? -1 : total;
    }

    @Override
    public long skip(long total) throws IOException {
        return in.skip(total);
    }

    @Override
    public int available() throws IOException {
        return in.available();
    }

    @Override
    public void close() throws IOException {
        in.close();
    }

    /**
     * All bytes left in the reader.
     */
    public static byte[] readAll(Reader reader) throws IOException {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        // Stops on 0 as well as -1. With this class's read, 0 comes back only for a zero count,
        // which the 8192-byte buffer never asks for.
        while ((n = reader.read(buffer, 0, buffer.length)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
