/*
 * Passes every Reader call straight to the wrapped reader, so a subclass overrides only the calls
 * it changes. The reader field is protected and not final, so a subclass can also swap the target.
 */
package com.velvatra.animation.io;

import java.io.IOException;

/**
 * A Reader that forwards to another.
 */
public class FilterReader implements Reader {
    protected Reader reader;

    public FilterReader(Reader in) {
        this.reader = in;
    }

    @Override
    public int read(byte[] buffer, int start, int byteCount) throws IOException {
        return reader.read(buffer, start, byteCount);
    }

    @Override
    public long skip(long total) throws IOException {
        return reader.skip(total);
    }

    @Override
    public int available() throws IOException {
        return reader.available();
    }

    @Override
    public void close() throws IOException {
        reader.close();
    }
}
