package com.ixrovio.beauty.glutils;

/**
 * One step of the texture transform of a camera frame: a rotation or a horizontal mirror.
 */
public enum ProcessType {
    ROTATE_0, ROTATE_90, ROTATE_180, ROTATE_270, FLIPPED_HORIZONTAL
}
