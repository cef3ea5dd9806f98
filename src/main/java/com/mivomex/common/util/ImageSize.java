/*
 * Holds a width and height in px that callers can read and change through getters and setters.
 */
package com.mivomex.common.util;

/**
 * A width and height in px.
 */
public class ImageSize {
    private int width;
    private int height;

    /**
     * Neither value is checked, so zero or negative sizes are kept as given.
     */
    public ImageSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }
}
