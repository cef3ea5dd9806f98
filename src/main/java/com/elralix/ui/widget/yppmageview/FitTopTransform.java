/*
 * A Glide bitmap transformation that scales the source to the output width and keeps its top edge
 * at the output's top. transform builds a scale-only matrix, and drawWithMatrix paints the source
 * through it onto a pooled ARGB_8888 bitmap. All instances are equal, share one fixed hash code
 * and write the same ID bytes to the disk cache key, so Glide treats them as one interchangeable
 * transformation.
 */
package com.elralix.ui.widget.yppmageview;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;
import com.bx.soraka.trace.core.AppMethodBeat;

import java.security.MessageDigest;

/**
 * 功能：缩放的规则，按宽度缩放，顶部对齐.
 * 说明：当view高度很大时，会出现黑屏。切记。
 */
public class FitTopTransform extends BitmapTransformation {
    public static final int VERSION = 6;

    private static final String ID = "com.bx.glide.bitmap.FitTopTransform";
    private static final byte[] idBytes;
    private static final Paint paint;

    static {
        AppMethodBeat.i(20981);
        idBytes = ID.getBytes(CHARSET);
        paint = new Paint(Paint.DITHER_FLAG | Paint.FILTER_BITMAP_FLAG);
        AppMethodBeat.o(20981);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof FitTopTransform;
    }

    @Override
    public int hashCode() {
        AppMethodBeat.i(20974);
        AppMethodBeat.o(20974);
        return -1089204227;
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        AppMethodBeat.i(20975);
        messageDigest.update(idBytes);
        AppMethodBeat.o(20975);
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap source, int outWidth, int outHeight) {
        AppMethodBeat.i(20977);
        // A source that already has the output size is returned unchanged, with no drawing.
        if (source.getWidth() == outWidth && source.getHeight() == outHeight) {
            AppMethodBeat.o(20977);
            return source;
        }

        // Only the width sets the scale, and no translation follows, so any overflow is cut at the
        // bottom: a 100x200 source into 300x400 gives scale 3 and 600 scaled rows, of which rows
        // 400 to 600 fall outside; a shorter scaled image leaves the area below it undrawn.
        float minScale = (float) outWidth / source.getWidth();


        // 变换矩阵
        Matrix matrix = new Matrix();
        matrix.setScale(minScale, minScale);

        // 获取相同宽高，但是设定为ARGB_8888的bitmap
        Bitmap result = pool.get(outWidth, outHeight, Bitmap.Config.ARGB_8888);
        TransformationUtils.setAlpha(source, result);

        drawWithMatrix(source, result, matrix);
        AppMethodBeat.o(20977);
        return result;
    }

    private static Bitmap.Config configOf(Bitmap bitmap) {
        AppMethodBeat.i(20978);
        Bitmap.Config config = bitmap.getConfig() != null ? bitmap.getConfig() : Bitmap.Config.ARGB_8888;
        AppMethodBeat.o(20978);
        return config;
    }

    /**
     * The shared paint has bitmap filtering on, so scaled pixels are smoothed.
     */
    public static void drawWithMatrix(Bitmap srcBitmap, Bitmap destBitmap, Matrix matrix) {
        AppMethodBeat.i(20980);
        Canvas canvas = new Canvas(destBitmap);
        canvas.drawBitmap(srcBitmap, matrix, paint);
        canvas.setBitmap(null);// 回收画布
        AppMethodBeat.o(20980);
    }
}
