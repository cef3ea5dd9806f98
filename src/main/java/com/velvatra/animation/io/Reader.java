package com.velvatra.animation.io;

import java.io.IOException;

/**
 * A source of image bytes read from the start.
 */
public interface Reader {

    int read(byte[] buffer, int start, int byteCount) throws IOException;

    long skip(long total) throws IOException;

    int available() throws IOException;

    void close() throws IOException;
}
