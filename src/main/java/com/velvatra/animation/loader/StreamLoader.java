/*
 * Turns a subclass's stream factory into a Loader: each obtain calls getInputStream afresh and
 * wraps the stream in a StreamReader, which the caller must close.
 */
package com.velvatra.animation.loader;

import com.velvatra.animation.io.Reader;
import com.velvatra.animation.io.StreamReader;

import java.io.IOException;
import java.io.InputStream;

/**
 * A Loader over a fresh InputStream.
 */
public abstract class StreamLoader implements Loader {

    protected abstract InputStream getInputStream() throws IOException;

    @Override
    public Reader obtain() throws IOException {
        return new StreamReader(getInputStream());
    }
}
