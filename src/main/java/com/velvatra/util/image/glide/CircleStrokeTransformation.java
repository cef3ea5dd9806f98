/*
 * Glide bitmap transformation that crops the center square of a bitmap and draws it as a circle.
 * When built with a border, it also strokes a colored ring along the circle's edge. The output
 * bitmap is taken from Glide's bitmap pool when possible and returned wrapped so the pool can
 * reclaim it. equals, hashCode and updateDiskCacheKey all depend on the border settings, so Glide
 * reuses cached output only for matching borders.
 */
package com.velvatra.util.image.glide;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;
import com.bx.soraka.trace.core.AppMethodBeat;

import java.security.MessageDigest;

public class CircleStrokeTransformation implements Transformation<Bitmap> {
    private static final String ID = "jp.wasabeef.glide.transformations.CircleStrokeTransformation";
    private BitmapPool bitmapPool;
    private Paint borderPaint;
    private float borderWidth;

    public CircleStrokeTransformation(Context context, int borderWidthDp, int borderColor) {
        // Delegates to the pool constructor first, so the pool is set before the border paint is
        // configured.
        this(Glide.get(context).getBitmapPool());
        AppMethodBeat.i(34107);
        // Converts dp to pixels with the system display density; at a density of 3.0, a 2 dp
        // border becomes 6 px.
        this.borderWidth = Resources.getSystem().getDisplayMetrics().density * (float) borderWidthDp;
        this.borderPaint = new Paint();
        this.borderPaint.setDither(true);
        this.borderPaint.setAntiAlias(true);
        this.borderPaint.setColor(borderColor);
        this.borderPaint.setStyle(Paint.Style.STROKE);
        this.borderPaint.setStrokeWidth(this.borderWidth);
        AppMethodBeat.o(34107);
    }

    /**
     * With this constructor borderPaint stays null and borderWidth stays 0, so transform draws no
     * border.
     */
    public CircleStrokeTransformation(BitmapPool bitmapPool) {
        this.bitmapPool = bitmapPool;
    }

    @Override
    public Resource<Bitmap> transform(Context context, Resource<Bitmap> resource, int outWidth, int outHeight) {
        AppMethodBeat.i(34110);
        Bitmap source = resource.get();
        int width = source.getWidth();
        int height = source.getHeight();
        // Crops to the shorter side, centered. For example, a 300 by 200 source gives size 200, x
        // 50 and y 0.
        int size = Math.min(width, height);
        int x = (width - size) / 2;
        int y = (height - size) / 2;
        // Reuses a pooled ARGB_8888 bitmap of exactly the square size, and creates a new bitmap if
        // the pool returns null.
        Bitmap squared = this.bitmapPool.get(size, size, Bitmap.Config.ARGB_8888);
        if (squared == null) {
            squared = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        }

        Canvas canvas = new Canvas(squared);
        Paint paint = new Paint();
        BitmapShader shader = new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        // The shader samples the source from its top-left corner, so translating by (-x, -y)
        // brings the centered square into the canvas. With no crop offset, the matrix is skipped.
        if (x != 0 || y != 0) {
            Matrix matrix = new Matrix();
            matrix.setTranslate((float) (-x), (float) (-y));
            shader.setLocalMatrix(matrix);
        }
        paint.setShader(shader);

        paint.setAntiAlias(true);
        float r = (float) size / 2.0F;
        canvas.drawCircle(r, r, r, paint);
        if (this.borderPaint != null) {
            // The stroke is centered on the same radius as the fill, so the outer half of the
            // stroke lies beyond the bitmap edge. For example, a 6 px border shows only its inner
            // 3 px.
            canvas.drawCircle(r, r, r, this.borderPaint);
        }
        // Wrapping the bitmap with the pool lets Glide return it to the pool when the resource is
        // released.
        Resource result = BitmapResource.obtain(squared, this.bitmapPool);
        AppMethodBeat.o(34110);
        return result;
    }

    @Override
    public String toString() {
        AppMethodBeat.i(34111);
        String result = "CircleStrokeTransformation(mBorderWidth=" + this.borderWidth + ")";
        AppMethodBeat.o(34111);
        return result;
    }

    @Override
    public boolean equals(Object o) {
        // Equality and the disk cache key depend on borderWidth and border color; the constant
        // hashCode agrees with that.
        return o instanceof CircleStrokeTransformation && ((CircleStrokeTransformation) o).borderWidth == this.borderWidth
                && sameBorderColor((CircleStrokeTransformation) o);
    }

    /**
     * Two instances without a border paint count as equal; an instance with a paint never equals
     * one without. Otherwise the two paint colors are compared.
     */
    private boolean sameBorderColor(CircleStrokeTransformation other) {
        if (this.borderPaint == null || other.borderPaint == null) {
            return this.borderPaint == other.borderPaint;
        }
        return this.borderPaint.getColor() == other.borderPaint.getColor();
    }

    @Override
    public int hashCode() {
        AppMethodBeat.i(34112);
        AppMethodBeat.o(34112);
        // A fixed value keeps the hashCode contract for every equals result, since equal objects
        // always share it.
        return -999680376;
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        AppMethodBeat.i(34113);
        // Feeds the ID, the border width in pixels and, when a paint exists, # followed by its
        // color int. For example, width 6.0 and color -1 append 6.0#-1.
        messageDigest.update((ID + this.borderWidth
                + (this.borderPaint == null ? "" : "#" + this.borderPaint.getColor())).getBytes(CHARSET));
        AppMethodBeat.o(34113);
    }
}
