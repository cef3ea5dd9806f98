/*
 * Lists the image and video MIME types the picker knows, each enum value holding its MIME string.
 * The static factories return fresh EnumSets for the pickers, and the is* checks classify a raw
 * MIME string from a media row.
 */
package com.velvatra.android.luxalbum.helper;

import java.util.EnumSet;
import java.util.Set;

/**
 * The media types the picker can show, with the sets the pickers ask for.
 */
public enum MimeType {
    JPEG("image/jpeg"),
    PNG("image/png"),
    GIF("image/gif"),
    BMP("image/x-ms-bmp"),
    WEBP("image/webp"),
    MPEG("video/mpeg"),
    MP4("video/mp4"),
    QUICKTIME("video/quicktime"),
    THREEGPP("video/3gpp"),
    THREEGPP2("video/3gpp2"),
    MKV("video/x-matroska"),
    WEBM("video/webm"),
    TS("video/mp2ts"),
    AVI("video/avi");

    /**
     * The exact MIME string, such as "image/png", that equality checks and toString use.
     */
    private final String mimeTypeName;

    MimeType(String mimeTypeName) {
        this.mimeTypeName = mimeTypeName;
    }

    /**
     * Returns the MIME string rather than the constant name, so PNG prints as "image/png".
     */
    @Override
    public String toString() {
        return mimeTypeName;
    }

    /**
     * Still images, without GIF.
     */
    public static Set<MimeType> ofImage() {
        return EnumSet.of(JPEG, PNG, BMP, WEBP);
    }

    /**
     * Same as ofImage with GIF added.
     */
    public static Set<MimeType> ofImageIncludeGif() {
        return EnumSet.of(JPEG, PNG, GIF, BMP, WEBP);
    }

    public static Set<MimeType> ofVideo() {
        return EnumSet.of(MPEG, MP4, QUICKTIME, THREEGPP, THREEGPP2, MKV, WEBM, TS, AVI);
    }

    /**
     * Matches on the prefix only, so any "image..." string counts, including types not listed
     * here. A null string gives false.
     */
    public static boolean isImage(String mimeType) {
        return mimeType != null && mimeType.startsWith("image");
    }

    /**
     * Needs an exact match with "image/gif". A null string gives false, because equals is called
     * on the constant's string.
     */
    public static boolean isGif(String mimeType) {
        return GIF.mimeTypeName.equals(mimeType);
    }

    public static boolean isVideo(String mimeType) {
        return mimeType != null && mimeType.startsWith("video");
    }
}
