package com.velvatra.android.luxalbum.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;

/**
 * Image sizes read from the file's header (nothing is decoded): the raw size, the size fitted to
 * the screen width, and the aspect ratio.
 */
public final class PhotoMetadataUtils {

    private PhotoMetadataUtils() {
    }

    /** Width and height in pixels; 0 by 0 when the image can't be read. */
    public static Point getImageSize(Uri uri, Context context) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        if (uri == null || context == null) {
            return new Point(0, 0);
        }
        ContentResolver resolver = context.getContentResolver();
        try (InputStream in = resolver.openInputStream(uri)) {
            BitmapFactory.decodeStream(in, null, options);
        } catch (IOException | SecurityException e) {
            return new Point(0, 0);
        }
        return new Point(Math.max(options.outWidth, 0), Math.max(options.outHeight, 0));
    }

    /** The size to show the image at: the screen width, and the height that keeps its ratio. */
    public static Point getBitmapSize(Uri uri, Context context) {
        Point size = getImageSize(uri, context);
        if (size.x == 0 || size.y == 0 || context == null) {
            return size;
        }
        int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        return new Point(screenWidth, (int) ((long) size.y * screenWidth / size.x));
    }

    /** Width divided by height of the image file at path; 1 when it can't be read. */
    public static float getAspectRatio(String path, Context context) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return 1f;
        }
        return (float) options.outWidth / options.outHeight;
    }
}
