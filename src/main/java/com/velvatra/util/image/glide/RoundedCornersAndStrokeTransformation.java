/*
 * Produces a copy of a bitmap clipped to a rounded rectangle, with a coloured rounded outline
 * drawn around it. The output size comes from the source bitmap, optionally squared to its shorter
 * side, rather than from the size Glide requests. Radius and border are given in dp and converted
 * with the system display density. equals, hashCode and updateDiskCacheKey depend only on the four
 * drawing values, so Glide can match and cache results for identical settings.
 */
package com.velvatra.util.image.glide;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;
import com.bx.soraka.trace.core.AppMethodBeat;

import java.security.MessageDigest;

/**
 * An image transformation that rounds corners and adds a stroke around the image.
 */
public class RoundedCornersAndStrokeTransformation implements Transformation<Bitmap> {

    /**
     * Prefix of the disk cache key; changing it makes previously cached outputs unreachable.
     */
    private static final String ID = "jp.wasabeef.glide.transformations.RoundedCornersAndStrokeTransformation";

    /**
     * Stored in pixels after density scaling, not in the dp passed to the constructor.
     */
    private float radius;
    private int color;
    private float border;
    private boolean square;      // crop to a square of the shorter side

    /**
     * Supplies the output bitmap and is handed to BitmapResource so the result can return to the
     * same pool.
     */
    private BitmapPool pool;

    /**
     * @param context evaluate Glide's BitmapPool from given context
     */
    public RoundedCornersAndStrokeTransformation(Context context, int radius, int color, int border, boolean square) {
        // Must run first, as Java requires for a delegating constructor, and fetches the pool from
        // Glide. With density 3, border 2 becomes 6 px and radius 10 becomes 30 px.
        this(Glide.get(context).getBitmapPool());
        AppMethodBeat.i(34165);
        this.color = color;
        this.square = square;
        this.border = Resources.getSystem().getDisplayMetrics().density * border;
        this.radius = Resources.getSystem().getDisplayMetrics().density * radius;
        AppMethodBeat.o(34165);
    }

    private RoundedCornersAndStrokeTransformation(BitmapPool pool) {
        this.pool = pool;
    }

    /**
     * Ignores the requested output size. For a 400x300 source with square true, width becomes
     * min(400, 300) = 300 and the output is 300x300. With square false, the output stays 400x300.
     */
    @Override
    public Resource<Bitmap> transform(Context context, Resource<Bitmap> resource, int outWidth, int outHeight) {
        AppMethodBeat.i(34166);
        Bitmap sourceBitmap = resource.get();
        int width = sourceBitmap.getWidth();
        int height = sourceBitmap.getHeight();
        width = Math.min(width, height);
        height = sourceBitmap.getHeight();
        outWidth = sourceBitmap.getWidth();
        if (square) {
            outWidth = width;
            outHeight = outWidth;
        } else {
            outHeight = height;
        }

        // A null from the pool falls back to a newly allocated bitmap of the same size and config.
        Bitmap bitmap = pool.get(outWidth, outHeight, Bitmap.Config.ARGB_8888);
        if (bitmap == null) {
            bitmap = Bitmap.createBitmap(outWidth, outHeight, Bitmap.Config.ARGB_8888);
        }

        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        // The shader has no matrix, so the source is drawn from the top-left corner. A square
        // output therefore shows the left or top part of the source, not its centre, and CLAMP
        // repeats edge pixels if the fill exceeds the source.
        paint.setShader(new BitmapShader(sourceBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        // draw rounded corners
        canvas.drawRoundRect(new RectF(border, border, outWidth - border, outHeight - border), radius, radius, paint);

        // draw border
        drawStroke(canvas, outWidth * 1f, outHeight * 1f);

        // Only the new bitmap is wrapped; the incoming resource is left for Glide to manage.
        BitmapResource bitmapResource = BitmapResource.obtain(bitmap, pool);
        AppMethodBeat.o(34166);
        return bitmapResource;
    }

    /**
     * A stroke is centred on its path, so the rectangle is inset by half the border to keep the
     * whole line inside the bitmap. With a 6 px border, the offset is 3 and the path runs from 3
     * to width - 3. The corner radius grows by the same 3 so the stroke's outer curve lines up
     * with the fill.
     */
    private void drawStroke(Canvas canvas, float width, float height) {
        AppMethodBeat.i(34167);
        Paint paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);
        // A colour of 0 is treated as unset and becomes black, so a fully transparent stroke
        // cannot be requested.
        if (color != 0) {
            paint.setColor(color);
        } else {
            paint.setColor(Color.BLACK);
        }
        paint.setStrokeWidth(border);

        float offset = border / 2;
        canvas.drawRoundRect(new RectF(offset, offset, width - offset, height - offset), radius + offset, radius + offset, paint);
        AppMethodBeat.o(34167);
    }

    @Override
    public String toString() {
        AppMethodBeat.i(34169);
        String str = "RoundedCornersAndStrokeTransformation(mRadius="
                + radius + ", mColor=" + color + ", mBorder=" + border + ", mSquare=" + square + ")";
        AppMethodBeat.o(34169);
        return str;
    }

    /**
     * Compares only radius, colour, border and square; the pool is ignored.
     */
    @Override
    public boolean equals(Object o) {
        if (o instanceof RoundedCornersAndStrokeTransformation) {
            RoundedCornersAndStrokeTransformation other = (RoundedCornersAndStrokeTransformation) o;
            return other.radius == radius && other.color == color
                    && other.border == border && other.square == square;
        }
        return false;
    }

    /**
     * Returns the same constant for every instance, which stays consistent with equals because
     * equal objects always share it.
     */
    @Override
    public int hashCode() {
        AppMethodBeat.i(34170);
        AppMethodBeat.o(34170);
        return 366090416;
    }

    /**
     * The key concatenates the ID with the pixel radius and border as floats, the colour and the
     * flag. Any change to these values yields a different cache entry.
     */
    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        AppMethodBeat.i(34171);
        messageDigest.update((ID + radius + color + border + square).getBytes(CHARSET));
        AppMethodBeat.o(34171);
    }
}
