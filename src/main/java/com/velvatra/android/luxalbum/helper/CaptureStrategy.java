/*
 * Holder for capture settings: a public flag, an authority string and an optional directory, all
 * fixed at construction.
 */
package com.velvatra.android.luxalbum.helper;

/**
 * Strategy for capturing image.
 */
public class CaptureStrategy {

    public final boolean isPublic;

    public final String directory;

    public final String authority;

    public CaptureStrategy(boolean isPublic, String authority) {
        // Leaves directory null.
        this(isPublic, authority, null);
    }

    public CaptureStrategy(boolean isPublic, String authority, String directory) {
        this.isPublic = isPublic;
        this.authority = authority;
        this.directory = directory;
    }
}
