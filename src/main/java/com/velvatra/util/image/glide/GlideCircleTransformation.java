/*
 * Glide bitmap transformation that turns the center square of a bitmap into a circle. When
 * constructed with a border, it also draws a stroked ring whose outer edge meets the bitmap edge.
 * Output bitmaps come from Glide's bitmap pool, the result is handed back wrapped with that pool,
 * and the disk cache key reflects the border width and color.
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

public class GlideCircleTransformation implements Transformation<Bitmap> {
    private BitmapPool bitmapPool;
    private float borderWidth;
    private Paint borderPaint;

    public GlideCircleTransformation(Context context, int borderWidthDp, int borderColor) {
        this(Glide.get(context).getBitmapPool());
        AppMethodBeat.i(34115);
        // The density-scaled width in pixels; transform uses it both as the stroke width and to
        // inset the ring.
        this.borderWidth = Resources.getSystem().getDisplayMetrics().density * (float) borderWidthDp;
        this.borderPaint = new Paint();
        this.borderPaint.setDither(true);
        this.borderPaint.setAntiAlias(true);
        this.borderPaint.setColor(borderColor);
        this.borderPaint.setStyle(Paint.Style.STROKE);
        this.borderPaint.setStrokeWidth(this.borderWidth);
        AppMethodBeat.o(34115);
    }

    /**
     * Leaves borderPaint null and borderWidth 0, so transform produces a plain circle and the
     * cache key holds no color.
     */
    public GlideCircleTransformation(BitmapPool bitmapPool) {
        this.bitmapPool = bitmapPool;
    }

    @Override
    public Resource<Bitmap> transform(Context context, Resource<Bitmap> resource, int outWidth, int outHeight) {
        AppMethodBeat.i(34117);
        Bitmap source = resource.get();
        int width = source.getWidth();
        int height = source.getHeight();
        // The largest centered square; for example, a 120 by 400 source gives size 120, x 0 and y
        // 140.
        int size = Math.min(width, height);
        int x = (width - size) / 2;
        int y = (height - size) / 2;
        // Uses a pooled bitmap when the pool returns one, and allocates a new one otherwise.
        Bitmap squared = this.bitmapPool.get(size, size, Bitmap.Config.ARGB_8888);
        if (squared == null) {
            squared = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        }

        Canvas canvas = new Canvas(squared);
        Paint paint = new Paint();
        BitmapShader shader = new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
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
            // Pulls the stroke inward by half its width so the whole ring stays inside the bitmap.
            // For example, size 100 with a 6 px border gives radius 47, and the ring covers radii
            // 44 to 50.
            canvas.drawCircle(r, r, r - this.borderWidth / 2.0F, this.borderPaint);
        }
        // Wrapping the bitmap with the pool lets Glide recycle it once the resource is released.
        Resource result = BitmapResource.obtain(squared, this.bitmapPool);
        AppMethodBeat.o(34117);
        return result;
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        // Without a border, the key is just the class name followed by 0.0.
        messageDigest.update(("GlideCircleTransformation" + this.borderWidth
                + (this.borderPaint == null ? "" : "#" + this.borderPaint.getColor())).getBytes(CHARSET));
    }
}
