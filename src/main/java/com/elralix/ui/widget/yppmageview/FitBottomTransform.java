/*
 * A Glide bitmap transformation that scales the source to the output width and lines its bottom
 * edge up with the output's bottom. transform builds a scale-then-translate matrix, and
 * drawWithMatrix paints the source through it onto a pooled ARGB_8888 bitmap. All instances are
 * equal, share one fixed hash code and write the same ID bytes to the disk cache key, so Glide
 * treats them as one interchangeable transformation.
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
 * 按宽度缩放，底部对齐
 */
public class FitBottomTransform extends BitmapTransformation {
    public static final int VERSION = 6;

    private static final String ID = "com.bx.glide.bitmap.FitBottomTransform";
    private static final byte[] idBytes;
    private static final Paint paint;

    static {
        AppMethodBeat.i(20973);
        idBytes = ID.getBytes(CHARSET);
        paint = new Paint(Paint.DITHER_FLAG | Paint.FILTER_BITMAP_FLAG);
        AppMethodBeat.o(20973);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof FitBottomTransform;
    }

    @Override
    public int hashCode() {
        AppMethodBeat.i(20964);
        AppMethodBeat.o(20964);
        return -1840563877;
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        AppMethodBeat.i(20966);
        messageDigest.update(idBytes);
        AppMethodBeat.o(20966);
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap source, int outWidth, int outHeight) {
        AppMethodBeat.i(20968);
        // A source that already has the output size is returned as is, with no drawing.
        if (source.getWidth() == outWidth && source.getHeight() == outHeight) {
            AppMethodBeat.o(20968);
            return source;
        }

        float minScale = (float) outWidth / source.getWidth();
        // Shift that puts the scaled bottom on the output bottom: a 100x200 source into 300x400
        // gives scale 3, scaled height 600 and translate -200, so the top 200 rows are cut off; a
        // shorter scaled image leaves the area above it undrawn.
        float translate = outHeight - source.getHeight() * minScale;

        // 变换矩阵
        Matrix matrix = new Matrix();
        matrix.setScale(minScale, minScale);
        // Rounded by adding 0.5 and truncating, e.g. -200 becomes (int)(-199.5) = -199.
        matrix.postTranslate(0, (int) (translate + 0.5f));


        // 获取相同宽高，但是设定为ARGB_8888的bitmap
        Bitmap result = pool.get(outWidth, outHeight, Bitmap.Config.ARGB_8888);
        // Copies the source's hasAlpha flag to the result.
        TransformationUtils.setAlpha(source, result);

        drawWithMatrix(source, result, matrix);
        AppMethodBeat.o(20968);
        return result;
    }

    private static Bitmap.Config configOf(Bitmap bitmap) {
        AppMethodBeat.i(20970);
        Bitmap.Config config = bitmap.getConfig() != null ? bitmap.getConfig() : Bitmap.Config.ARGB_8888;
        AppMethodBeat.o(20970);
        return config;
    }

    public static void drawWithMatrix(Bitmap srcBitmap, Bitmap destBitmap, Matrix matrix) {
        AppMethodBeat.i(20972);
        Canvas canvas = new Canvas(destBitmap);
        canvas.drawBitmap(srcBitmap, matrix, paint);
        canvas.setBitmap(null);// 回收画布
        AppMethodBeat.o(20972);
    }
}
