package com.mivomex.common.util;

import com.velvatra.util.image.crop.UrlFormat;

/**
 * Image URLs sized for display: avatars as thumbnails, chat images at the size they are shown.
 */
public class PhotoUtils {

    /** Side in px of an avatar thumbnail. */
    private static final int THUMBNAIL_SIZE = 200;

    public static String getThumbnailUrl(String url) {
        return buildImageUrl(url, THUMBNAIL_SIZE, THUMBNAIL_SIZE);
    }

    public static String buildImageUrl(String url, int width, int height) {
        if (url == null || url.isEmpty()) {
            return url;
        }
        return UrlFormat.resizeUrl(url, width, height);
    }
}
