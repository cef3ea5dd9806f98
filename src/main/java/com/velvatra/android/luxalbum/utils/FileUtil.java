package com.velvatra.android.luxalbum.utils;

import android.content.Context;

import java.io.File;

/** Where the album keeps its own files: edited images in the caches, video thumbnails. */
public class FileUtil {
    private static final String DIR = "luxalbum";

    public static File getCacheDir(Context context) {
        return new File(context.getCacheDir(), DIR);
    }

    /** The external cache when there is one, else the internal cache. */
    public static File getExtraCacheDir(Context context) {
        File external = context.getExternalCacheDir();
        return new File(external != null ? external : context.getCacheDir(), DIR);
    }

    public static String getThumbnailDir(Context context) {
        File dir = new File(getCacheDir(context), "thumbnail");
        dir.mkdirs();
        return dir.getPath();
    }

    /** A new file path in the thumbnail folder. */
    public static String getThumbnailCachePath(Context context) {
        return getThumbnailDir(context) + File.separator + System.currentTimeMillis() + ".jpg";
    }
}
