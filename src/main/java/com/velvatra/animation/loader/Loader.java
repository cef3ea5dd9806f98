package com.velvatra.animation.loader;

import com.velvatra.animation.io.Reader;

import java.io.IOException;

/**
 * Opens a new Reader on an image each time it is asked.
 */
public interface Loader {
    Reader obtain() throws IOException;
}
