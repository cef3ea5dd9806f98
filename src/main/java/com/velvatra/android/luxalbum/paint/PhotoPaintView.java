/*
 * Draws a bitmap scaled to fit the view and centred, and turns finger drags into strokes on it.
 * Each touch is mapped through the inverse of the fit matrix, so every stroke path is stored in
 * bitmap pixels. The same list can then be drawn on screen through the matrix and onto a full-size
 * copy in exportBitmap. A stroke joins the list only once the finger moves past a small threshold,
 * which keeps taps and strokes apart. The delegate hears when strokes start, end and when the list
 * changes.
 */
package com.velvatra.android.luxalbum.paint;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows a picture and lets a finger paint on it: a coloured line in DOODLE mode, a mosaic line in
 * MOSAIC mode, nothing in NONE mode (a touch is then a tap). Strokes are kept in picture
 * coordinates, can be undone one by one and are burnt in by {@link #exportBitmap()}.
 */
public class PhotoPaintView extends View {

    /**
     * onStrokeStart fires when a drag passes the move threshold. onStrokeEnd fires on up or cancel
     * of that drag. onDataChanged fires after a new image, an undo or a finished stroke.
     */
    public interface PhotoPaintViewDelegate {
        void onStrokeStart();

        void onStrokeEnd();

        void onDataChanged();
    }

    /**
     * Fired on ACTION_UP when the finger never passed the move threshold, in any paint mode.
     */
    public interface OnTapListener {
        void onTap();
    }

    /**
     * Pixels per side of one mosaic block. A 1600x1200 picture shrinks to 100x75 and is blown back
     * up, so each block is 16x16 pixels.
     */
    private static final int MOSAIC_BLOCK = 16;

    /**
     * Captures the mode and colour at touch-down, so later setMode or setCurrentColor calls don't
     * change strokes already drawn.
     */
    private static class Stroke {
        final Path path = new Path();
        final PaintMode mode;
        final int color;

        Stroke(PaintMode mode, int color) {
            this.mode = mode;
            this.color = color;
        }
    }

    private final List<Stroke> strokes = new ArrayList<>();
    /**
     * toView maps bitmap pixels to view pixels for drawing, and toBitmap is its inverse for
     * mapping touches.
     */
    private final Matrix toView = new Matrix();
    private final Matrix toBitmap = new Matrix();
    private Bitmap bitmap;
    /**
     * Cached mosaic of the current bitmap, built lazily and dropped when a new bitmap is set.
     */
    private Bitmap mosaic;
    private PaintMode mode = PaintMode.NONE;
    private int currentColor = Color.RED;
    /**
     * The stroke under the finger. It is only added to strokes after the move threshold.
     */
    private Stroke current;
    private float downX;
    private float downY;
    private boolean moved;
    private PhotoPaintViewDelegate delegate;
    private OnTapListener onTapListener;

    public PhotoPaintView(Context context) {
        this(context, null);
    }

    public PhotoPaintView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Clears the strokes, so the undo history belongs to one picture only.
     */
    public void setImageBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        this.mosaic = null;
        strokes.clear();
        invalidate();
        notifyDataChanged();
    }

    public PaintMode getMode() {
        return mode;
    }

    public void setMode(PaintMode mode) {
        this.mode = mode;
    }

    public int getCurrentColor() {
        return currentColor;
    }

    public void setCurrentColor(int color) {
        this.currentColor = color;
    }

    public void setDelegate(PhotoPaintViewDelegate delegate) {
        this.delegate = delegate;
    }

    public void setOnTapListener(OnTapListener listener) {
        this.onTapListener = listener;
    }

    public boolean hasChanges() {
        return !strokes.isEmpty();
    }

    public void undo() {
        if (!strokes.isEmpty()) {
            strokes.remove(strokes.size() - 1);
            invalidate();
            notifyDataChanged();
        }
    }

    /** The picture with every stroke drawn on it, at the picture's own size; null without one. */
    public Bitmap exportBitmap() {
        if (bitmap == null) {
            return null;
        }
        // Strokes are already in bitmap coordinates, so they are drawn straight onto a copy of the
        // same size without a matrix.
        Bitmap out = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        canvas.drawBitmap(bitmap, 0, 0, null);
        drawStrokes(canvas);
        return out;
    }

    private void drawStrokes(Canvas canvas) {
        for (Stroke stroke : strokes) {
            canvas.drawPath(stroke.path, paintFor(stroke));
        }
    }

    /**
     * Widths scale with the picture's longer side, not with the view. For a 1600x1200 picture a
     * mosaic stroke is about 106.7 pixels wide and a doodle is 20. The mosaic shader uses the
     * pixelated copy at the same size and origin, so the stroke shows the blocks that lie under
     * it.
     */
    private Paint paintFor(Stroke stroke) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        float side = Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (stroke.mode == PaintMode.MOSAIC) {
            paint.setStrokeWidth(side / 15f);
            paint.setShader(new BitmapShader(mosaicBitmap(), Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        } else {
            paint.setStrokeWidth(side / 80f);
            paint.setColor(stroke.color);
        }
        return paint;
    }

    /** The picture shrunk by MOSAIC_BLOCK and blown up again without filtering: square blocks. */
    private Bitmap mosaicBitmap() {
        if (mosaic == null) {
            // Pictures narrower or shorter than 16 pixels still get at least 1 pixel, because a
            // scaled bitmap needs a positive size.
            int w = Math.max(1, bitmap.getWidth() / MOSAIC_BLOCK);
            int h = Math.max(1, bitmap.getHeight() / MOSAIC_BLOCK);
            // Scaling without filtering in both steps keeps each block one flat colour with hard
            // edges.
            Bitmap small = Bitmap.createScaledBitmap(bitmap, w, h, false);
            mosaic = Bitmap.createScaledBitmap(small, bitmap.getWidth(), bitmap.getHeight(), false);
        }
        return mosaic;
    }

    private void updateMatrix() {
        toView.reset();
        // Before layout the view size is 0. The matrix then stays identity instead of getting a
        // zero scale that can't be inverted.
        if (bitmap == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        // Fit-centre. For a 1080x1920 view and a 1600x1200 picture the scale is min(0.675, 1.6) =
        // 0.675. The picture is drawn 1080x810, with a top offset of (1920 - 810) / 2 = 555.
        float scale = Math.min((float) getWidth() / bitmap.getWidth(), (float) getHeight() / bitmap.getHeight());
        toView.postScale(scale, scale);
        toView.postTranslate((getWidth() - bitmap.getWidth() * scale) / 2, (getHeight() - bitmap.getHeight() * scale) / 2);
        toView.invert(toBitmap);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap == null) {
            return;
        }
        updateMatrix();
        canvas.save();
        // After concat the bitmap and strokes are drawn in bitmap coordinates.
        canvas.concat(toView);
        canvas.drawBitmap(bitmap, 0, 0, null);
        drawStrokes(canvas);
        canvas.restore();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Without a picture the view falls back to plain View touch handling.
        if (bitmap == null) {
            return super.onTouchEvent(event);
        }
        // Rebuilt here too, so touches map correctly even if the size changed since the last draw.
        updateMatrix();
        float[] point = {event.getX(), event.getY()};
        toBitmap.mapPoints(point);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The raw view position is kept, so the move threshold is measured in screen
                // pixels whatever the picture's scale.
                downX = event.getX();
                downY = event.getY();
                moved = false;
                // In NONE mode no stroke is begun, so the gesture can only end as a tap.
                if (mode != PaintMode.NONE) {
                    current = new Stroke(mode, currentColor);
                    current.path.moveTo(point[0], point[1]);
                }
                // Returning true claims the gesture, so the move and up events arrive here.
                return true;
            case MotionEvent.ACTION_MOVE:
                // The drag counts as a stroke after more than 8 view pixels from the down point.
                // The stroke is added to the list only then, so a tap never leaves an empty
                // stroke.
                if (!moved && Math.hypot(event.getX() - downX, event.getY() - downY) > 8) {
                    moved = true;
                    if (current != null) {
                        strokes.add(current);
                        if (delegate != null) {
                            delegate.onStrokeStart();
                        }
                    }
                }
                if (moved && current != null) {
                    current.path.lineTo(point[0], point[1]);
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Cancel ends a stroke like up, but the branch below only fires a tap on a real
                // ACTION_UP.
                if (moved && current != null) {
                    if (delegate != null) {
                        delegate.onStrokeEnd();
                    }
                    notifyDataChanged();
                } else if (!moved && event.getActionMasked() == MotionEvent.ACTION_UP && onTapListener != null) {
                    onTapListener.onTap();
                }
                current = null;
                return true;
            default:
                return true;
        }
    }

    private void notifyDataChanged() {
        if (delegate != null) {
            delegate.onDataChanged();
        }
    }
}
