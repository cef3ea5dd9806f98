/*
 * Opens a new FileInputStream on the path for each obtain; a missing file fails there with an
 * IOException, not at construction.
 */
package com.velvatra.animation.loader;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Loads a file from its path.
 */
public class FileLoader extends StreamLoader {
    private final String path;

    public FileLoader(String path) {
        this.path = path;
    }

    @Override
    protected InputStream getInputStream() throws IOException {
        return new FileInputStream(path);
    }
}
