/*
 * A Glide Transformation that redraws a bitmap at the requested output size, with optional circle,
 * oval, rounded-corner, border and scale-type settings. The fluent setters store each setting in a
 * YppTransFormationHelper. transform gives that helper the source and target rectangles and a
 * shader over the source, then lets it draw onto a new ARGB_8888 bitmap. equals and
 * updateDiskCacheKey read the same settings back, so transformations set up alike share cached
 * results and those set up differently do not. For that reason the settings should be fixed before
 * the instance is handed to Glide.
 */
package com.elralix.ui.widget.yppmageview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.graphics.Shader;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;
import com.bx.soraka.trace.core.AppMethodBeat;

import java.security.MessageDigest;

public class YppTransformation implements Transformation<Bitmap> {
    private static final String ID = "com.elralix.ui.widget.yppmageview.YppTransformation";
    /**
     * Taken from Glide at construction. It supplies the output bitmap and is passed on to the
     * result resource, so the bitmap can go back to the pool.
     */
    private BitmapPool pool;
    private YppTransFormationHelper helper;
    /**
     * Kept here as well as in the helper, together with scaleType, because equals and the cache
     * key read these two values directly and not through the helper.
     */
    private boolean oval;
    private ImageView.ScaleType scaleType;

    /**
     * The helper is created after delegating to the private constructor, which sets only the pool.
     * That private path is reached only from here, so every instance ends up with a helper.
     */
    public YppTransformation(Context context) {
        this(Glide.get(context).getBitmapPool());
        AppMethodBeat.i(21539);
        helper = new YppTransFormationHelper();
        AppMethodBeat.o(21539);
    }

    private YppTransformation(BitmapPool pool) {
        this.pool = pool;
    }

    @Override
    public Resource<Bitmap> transform(Context context, Resource<Bitmap> resource, int outWidth, int outHeight) {
        AppMethodBeat.i(21542);
        // The incoming resource stays Glide's; this method reads its bitmap and does not recycle
        // it.
        Bitmap source = resource.get();

        //计算缩放大小
        int width = source.getWidth();
        int height = source.getHeight();

        RectF srcRect = new RectF(0, 0, width, height);
        RectF dstRect = new RectF(0, 0, outWidth, outHeight);

        // The helper is shared by every call on this instance, so both rectangles are reset from
        // this call's sizes before updateBounds. For example, a 100x200 source into 300x300 gives
        // srcRect (0,0,100,200) and dstRect (0,0,300,300).
        helper.setBitmapRect(srcRect, width, height);
        helper.setBoundsRect(dstRect);
        helper.updateBounds();

        Bitmap avatar = pool.a(outWidth, outHeight, Bitmap.Config.ARGB_8888);
        // When the pool call yields null, a fresh bitmap of the output size is allocated, so
        // drawing always has a target.
        if (avatar == null) {
            avatar = Bitmap.createBitmap(outWidth, outHeight, Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(avatar);
        // Paint intializations
        BitmapShader shader = new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        helper.setShader(shader);

        // draw
        helper.draw(canvas);
        // Wrapping the bitmap with the pool lets Glide return it to the pool once the resource is
        // released.
        Resource<Bitmap> transformed = BitmapResource.obtain(avatar, pool);
        AppMethodBeat.o(21542);
        return transformed;

    }

    // 圆形
    public YppTransformation setOval(boolean isOval) {
        AppMethodBeat.i(21543);
        this.oval = isOval;
        helper.setOval(isOval);
        AppMethodBeat.o(21543);
        return this;
    }

    public YppTransformation setCircle(boolean circle) {
        AppMethodBeat.i(21544);
        helper.setCircle(circle);
        AppMethodBeat.o(21544);
        return this;
    }

    // 圆角
    public YppTransformation setRadius(float mRadius) {
        AppMethodBeat.i(21545);
        helper.setRadius(mRadius);
        AppMethodBeat.o(21545);
        return this;
    }

    public YppTransformation setCornersRounded(boolean leftTop, boolean rightTop, boolean rightBottom, boolean leftBottom) {
        AppMethodBeat.i(21548);
        helper.setCornersRounded(leftTop, rightTop, rightBottom, leftBottom);
        AppMethodBeat.o(21548);
        return this;
    }

    // 边框
    public YppTransformation setBorderColor(int borderColor) {
        AppMethodBeat.i(21550);
        helper.setBorderColor(borderColor);
        AppMethodBeat.o(21550);
        return this;
    }

    public YppTransformation setBorderWidth(float borderWidth) {
        AppMethodBeat.i(21553);
        helper.setBorderWidth(borderWidth);
        AppMethodBeat.o(21553);
        return this;
    }

    // 缩放
    public YppTransformation setScaleType(ImageView.ScaleType scaleType) {
        AppMethodBeat.i(21554);
        this.scaleType = scaleType;
        helper.setScaleType(scaleType);
        AppMethodBeat.o(21554);
        return this;
    }

    /**
     * Checks a candidate configuration against the helper: circle, radius, the four corner flags,
     * and border width and color, with floats compared exactly. Unlike equals it ignores oval and
     * scale type, and cornersRounded must hold an entry at each helper corner index.
     */
    public boolean isSameConfig(boolean isCircle, float radius, boolean[] cornersRounded, float borderWidth, int borderColor) {
        AppMethodBeat.i(21555);
        boolean result = helper.isCircle() == isCircle
                && helper.getRadius() == radius
                && helper.getCornersRounded()[YppTransFormationHelper.CORNER_TOP_LEFT] == cornersRounded[YppTransFormationHelper.CORNER_TOP_LEFT]
                && helper.getCornersRounded()[YppTransFormationHelper.CORNER_TOP_RIGHT] == cornersRounded[YppTransFormationHelper.CORNER_TOP_RIGHT]
                && helper.getCornersRounded()[YppTransFormationHelper.CORNER_BOTTOM_RIGHT] == cornersRounded[YppTransFormationHelper.CORNER_BOTTOM_RIGHT]
                && helper.getCornersRounded()[YppTransFormationHelper.CORNER_BOTTOM_LEFT] == cornersRounded[YppTransFormationHelper.CORNER_BOTTOM_LEFT]
                && helper.getBorderWidth() == borderWidth
                && helper.getBorderColor() == borderColor;
        AppMethodBeat.o(21555);
        return result;
    }

    @Override
    public String toString() {
        AppMethodBeat.i(21557);
        // Each corner is labelled mCornersRounded, in the order top left, top right, bottom right,
        // bottom left; oval and scale type are not shown.
        String result = "YppTransformation(" +
                "mRadius=" + helper.getRadius() +
                ", mCornersRounded=" + helper.getCornersRounded()[YppTransFormationHelper.CORNER_TOP_LEFT] +
                ", mCornersRounded=" + helper.getCornersRounded()[YppTransFormationHelper.CORNER_TOP_RIGHT] +
                ", mCornersRounded=" + helper.getCornersRounded()[YppTransFormationHelper.CORNER_BOTTOM_RIGHT] +
                ", mCornersRounded=" + helper.getCornersRounded()[YppTransFormationHelper.CORNER_BOTTOM_LEFT] +
                ", mBorderColor=" + helper.getBorderColor() +
                ", mBorderWidth=" + helper.getBorderWidth() +
                ", isCircle=" + helper.isCircle() +
                ')';
        AppMethodBeat.o(21557);
        return result;
    }

    /**
     * Must compare the same settings as updateDiskCacheKey; oval and scale type are included in
     * both.
     */
    @Override
    public boolean equals(Object o) {
        AppMethodBeat.i(21560);
        // Anything that is not a YppTransformation, including null, gives false; scaleType is an
        // enum and is compared by identity.
        boolean result = false;
        if (o instanceof YppTransformation) {
            YppTransFormationHelper other = ((YppTransformation) o).helper;
            result = other.getRadius() == this.helper.getRadius()
                    && other.getCornersRounded()[YppTransFormationHelper.CORNER_TOP_LEFT] == this.helper.getCornersRounded()[YppTransFormationHelper.CORNER_TOP_LEFT]
                    && other.getCornersRounded()[YppTransFormationHelper.CORNER_TOP_RIGHT] == this.helper.getCornersRounded()[YppTransFormationHelper.CORNER_TOP_RIGHT]
                    && other.getCornersRounded()[YppTransFormationHelper.CORNER_BOTTOM_RIGHT] == this.helper.getCornersRounded()[YppTransFormationHelper.CORNER_BOTTOM_RIGHT]
                    && other.getCornersRounded()[YppTransFormationHelper.CORNER_BOTTOM_LEFT] == this.helper.getCornersRounded()[YppTransFormationHelper.CORNER_BOTTOM_LEFT]
                    && other.getBorderColor() == this.helper.getBorderColor()
                    && other.getBorderWidth() == this.helper.getBorderWidth()
                    && other.isCircle() == this.helper.isCircle()
                    && ((YppTransformation) o).oval == this.oval
                    && ((YppTransformation) o).scaleType == this.scaleType;
        }
        AppMethodBeat.o(21560);
        return result;
    }

    @Override
    public int hashCode() {
        AppMethodBeat.i(21561);
        AppMethodBeat.o(21561);
        // A constant hash gives equal instances equal hashes; hash-based lookups then rely on
        // equals alone to tell settings apart.
        return 1091686066;
    }

    /**
     * Settings are appended after the ID with no separators, e.g. radius 8.0, corners true, true,
     * false, false, color 0, width 2.0 and not circle give the ID followed by
     * "8.0truetruefalsefalse02.0false", then the scale type and the oval flag.
     */
    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        AppMethodBeat.i(21564);
        StringBuilder builder = new StringBuilder(ID);
        builder.append(helper.getRadius());
        builder.append(helper.getCornersRounded()[YppTransFormationHelper.CORNER_TOP_LEFT]);
        builder.append(helper.getCornersRounded()[YppTransFormationHelper.CORNER_TOP_RIGHT]);
        builder.append(helper.getCornersRounded()[YppTransFormationHelper.CORNER_BOTTOM_RIGHT]);
        builder.append(helper.getCornersRounded()[YppTransFormationHelper.CORNER_BOTTOM_LEFT]);
        builder.append(helper.getBorderColor());
        builder.append(helper.getBorderWidth());
        builder.append(helper.isCircle());
        // A null scale type appends the text null.
        builder.append(scaleType);
        builder.append(oval);
        // CHARSET is the key charset that Transformation inherits from Glide's Key interface.
        messageDigest.update(builder.toString().getBytes(CHARSET));
        AppMethodBeat.o(21564);
    }
}
