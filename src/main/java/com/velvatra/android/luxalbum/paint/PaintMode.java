package com.velvatra.android.luxalbum.paint;

/**
 * What a finger drag does on the photo being painted: nothing, a doodle line, or mosaic.
 */
public enum PaintMode {
    NONE,
    DOODLE,
    MOSAIC
}
