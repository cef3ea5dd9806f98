package com.mivomex.common.util;

import android.graphics.BitmapFactory;

import java.io.File;

/**
 * Sizes of images: read from a file's header without decoding the pixels, and fitted into the
 * box they are shown in.
 */
public class BitmapDecoder {

    /** {width, height} of the image file; {0, 0} when it is missing or not an image. */
    public static int[] decodeSize(File file) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        if (file != null) {
            BitmapFactory.decodeFile(file.getPath(), options);
        }
        return new int[]{Math.max(options.outWidth, 0), Math.max(options.outHeight, 0)};
    }

    /**
     * Scales width x height down, keeping the ratio, until it fits maxWidth x maxHeight; a smaller
     * image keeps its size, and an unknown size gets the whole box.
     */
    public static ImageSize getDisplaySize(int width, int height, int maxWidth, int maxHeight) {
        if (width <= 0 || height <= 0) {
            return new ImageSize(maxWidth, maxHeight);
        }
        float scale = Math.min(1f, Math.min((float) maxWidth / width, (float) maxHeight / height));
        return new ImageSize(Math.round(width * scale), Math.round(height * scale));
    }

    /** Fits width x height into a maxSize square, scaling up or down and keeping the ratio. */
    public static ImageSize getScaledSize(int width, int height, int maxSize) {
        if (width <= 0 || height <= 0) {
            return new ImageSize(maxSize, maxSize);
        }
        float scale = (float) maxSize / Math.max(width, height);
        return new ImageSize(Math.round(width * scale), Math.round(height * scale));
    }
}
