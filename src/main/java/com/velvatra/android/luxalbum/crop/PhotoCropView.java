/*
 * Holds a source bitmap, the orientation given with it and a user rotation in steps of 90 degrees.
 * onDraw fits the turned picture into the view, draws it rotated about its centre, then darkens
 * everything outside a centred frame of the crop ratio. getBitmap repeats the same turn and
 * centred cut on the full-size bitmap through BitmapLoadUtils, and saveImage writes that result on
 * the shared executor. The delegate hears each rotate and reset, with true when the user rotation
 * is back at zero.
 */
package com.velvatra.android.luxalbum.crop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.velvatra.android.luxalbum.helper.SelectionSpec;
import com.velvatra.android.luxalbum.listener.OnSaveImageListener;
import com.velvatra.android.luxalbum.utils.SaveImageHelper;

/**
 * Shows a picture with the crop frame of SelectionSpec.cropRatio (the whole picture when it is 0)
 * centred on it; rotate turns the picture by 90 degrees, reset undoes the rotations. The cropped
 * result is {@link #getBitmap()}.
 */
public class PhotoCropView extends View {

    public interface PhotoCropViewDelegate {
        /** reset: the view shows the picture as it was set. */
        void onChange(boolean reset);
    }

    private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Paint maskPaint = new Paint();
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF imageRect = new RectF();
    private final RectF cropRect = new RectF();
    private Bitmap source;
    /**
     * Degrees from setBitmap, added to rotation both when drawing and when building the result.
     */
    private int sourceOrientation;
    /**
     * Kept to 0, 90, 180 or 270 by rotate's modulo and the resets to 0.
     */
    private int rotation;
    private PhotoCropViewDelegate delegate;

    public PhotoCropView(Context context) {
        this(context, null);
    }

    public PhotoCropView(Context context, AttributeSet attrs) {
        super(context, attrs);
        maskPaint.setColor(0x99000000);
        framePaint.setColor(Color.WHITE);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    public void setDelegate(PhotoCropViewDelegate delegate) {
        this.delegate = delegate;
    }

    public void setBitmap(Bitmap bitmap, int orientation, boolean freeform, boolean animated) {
        source = bitmap;
        sourceOrientation = orientation;
        rotation = 0;
        invalidate();
    }

    public void prepareCrop() {
        rotation = 0;
    }

    public void startCrop() {
        refresh();
    }

    public void refresh() {
        invalidate();
    }

    public void rotate() {
        // Four calls bring it back to 0, and the delegate then gets reset=true.
        rotation = (rotation + 90) % 360;
        invalidate();
        notifyChange();
    }

    public void reset() {
        rotation = 0;
        invalidate();
        notifyChange();
    }

    public void resetCrop() {
        reset();
    }

    /** The picture turned and cut to the frame; null before a picture is set. */
    public Bitmap getBitmap() {
        if (source == null) {
            return null;
        }
        Bitmap turned = BitmapLoadUtils.rotate(source, sourceOrientation + rotation);
        return BitmapLoadUtils.cropCenter(turned, SelectionSpec.getInstance().cropRatio);
    }

    public void saveImage(String path, OnSaveImageListener listener) {
        // The bitmap is built on the calling thread; only the writing moves to the executor.
        Bitmap result = getBitmap();
        if (result == null) {
            listener.onSaveFailure(new IllegalStateException("no bitmap"));
            return;
        }
        BitmapLoadUtils.EXECUTOR.execute(() -> SaveImageHelper.save(result, path, listener));
    }

    private void notifyChange() {
        if (delegate != null) {
            delegate.onChange(rotation == 0);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (source == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        int degrees = (sourceOrientation + rotation) % 360;
        // At 90 or 270 degrees the drawn width and height swap, so the fitting below uses the
        // swapped sides.
        boolean sideways = degrees % 180 != 0;
        float bw = sideways ? source.getHeight() : source.getWidth();
        float bh = sideways ? source.getWidth() : source.getHeight();
        // Take a 4000x3000 source at 90 degrees in a 1080x1920 view: bw=3000 and bh=4000, so
        // scale=min(0.36, 0.48)=0.36, giving a 1080x1440 image rect centred vertically.
        float scale = Math.min(getWidth() / bw, getHeight() / bh);
        float w = bw * scale;
        float h = bh * scale;
        imageRect.set((getWidth() - w) / 2, (getHeight() - h) / 2, (getWidth() + w) / 2, (getHeight() + h) / 2);
        canvas.save();
        canvas.rotate(degrees, imageRect.centerX(), imageRect.centerY());
        // The unturned size is used for the destination so that, after the canvas turns about the
        // rect's centre, the picture covers imageRect.
        float sw = source.getWidth() * scale;
        float sh = source.getHeight() * scale;
        RectF dst = new RectF(imageRect.centerX() - sw / 2, imageRect.centerY() - sh / 2,
                imageRect.centerX() + sw / 2, imageRect.centerY() + sh / 2);
        canvas.drawBitmap(source, null, dst, bitmapPaint);
        canvas.restore();

        float ratio = SelectionSpec.getInstance().cropRatio;
        float cw = w;
        // Same fitting as cropCenter, but in view pixels on the image rect; a ratio of 0 or less
        // gives the whole rect.
        float ch = ratio > 0 ? w / ratio : h;
        if (ch > h) {
            ch = h;
            cw = h * ratio;
        }
        cropRect.set(imageRect.centerX() - cw / 2, imageRect.centerY() - ch / 2,
                imageRect.centerX() + cw / 2, imageRect.centerY() + ch / 2);
        Path outside = new Path();
        // EVEN_ODD fills the area inside the outer rect but outside cropRect, so the mask leaves
        // the frame clear.
        outside.setFillType(Path.FillType.EVEN_ODD);
        outside.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
        outside.addRect(cropRect, Path.Direction.CW);
        canvas.drawPath(outside, maskPaint);
        canvas.drawRect(cropRect, framePaint);
    }
}
