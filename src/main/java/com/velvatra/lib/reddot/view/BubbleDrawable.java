/*
 * Draws a speech-bubble shape in one paint color: a rounded rectangle plus a triangular pointer
 * above or below it. The bounds height is split so that arrowHeight is reserved on the pointer
 * side and the rectangle fills the rest. Every draw call rebuilds the triangle from the current
 * bounds, alignment, radius and arrow size. Each setter stores its value and calls invalidateSelf
 * so the change is drawn. getPadding adds arrowHeight on the pointer side so a view's content
 * stays inside the rectangle. While autoRadius is set, each bounds change resets the radius to
 * half the bounds height, replacing any earlier setRadius value.
 */
package com.velvatra.lib.reddot.view;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

public class BubbleDrawable extends Drawable {


    public static final int LOCATION_TOP = 1;

    public static final int LOCATION_BOTTOM = 2;

    /**
     * Marks int fields and parameters that are meant to hold LOCATION_TOP or LOCATION_BOTTOM.
     */
    public @interface PointerLocation {

    }

    public static final int ALIGN_LEFT = 0;

    public static final int ALIGN_CENTER = 1;

    public static final int ALIGN_RIGHT = 2;

    /**
     * Marks int fields and parameters that are meant to hold ALIGN_LEFT, ALIGN_CENTER or
     * ALIGN_RIGHT.
     */
    public @interface PointerAlign {

    }

    private Paint paint;

    private Path path;
    /*
    箭头高度
     */
    private int arrowHeight;

    /**
     * Both arrow sizes stay 0 until setArrowSize is called, so until then the triangle has no area
     * and nothing of it shows.
     */
    private int arrowWidth;

    @PointerLocation
    private int pointerLocation = LOCATION_BOTTOM;

    @PointerAlign
    private int pointerAlign = ALIGN_CENTER;

    /**
     * Used both as the corner radius and as the inset of a left- or right-aligned arrow.
     */
    private float radius;

    /**
     * Nothing in this class sets it false, so onBoundsChange always derives the radius from the
     * height.
     */
    private boolean autoRadius = true;

    public BubbleDrawable(@PointerLocation int pointerLocation, @PointerAlign int pointerAlign) {
        super();
        this.pointerLocation = pointerLocation;
        this.pointerAlign = pointerAlign;
        paint = new Paint();
        paint.setAntiAlias(true);
    }

    public BubbleDrawable(@PointerAlign int pointerAlign) {
        this(LOCATION_BOTTOM, pointerAlign);
    }

    @Override
    public void setAlpha(int alpha) {

    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {

    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    public void setPaintColor(int color) {
        paint.setColor(color);
        invalidateSelf();
    }

    /**
     * 指定箭头方向位置
     */
    public void setPointerLocation(@PointerLocation int pointerLocation) {
        this.pointerLocation = pointerLocation;
        invalidateSelf();
    }

    /**
     * 指定箭头显示位置
     */
    public void setPointerAlign(@PointerAlign int pointerAlign) {
        this.pointerAlign = pointerAlign;
        invalidateSelf();
    }

    /**
     * 指定圆角的值
     */
    public void setRadius(float radius) {
        this.radius = radius;
        invalidateSelf();
    }

    /**
     * 指定箭头的宽高
     */
    public void setArrowSize(int w, int h) {
        this.arrowWidth = w;
        this.arrowHeight = h;
        invalidateSelf();
    }

    private void buildPath() {

        // A new Path is built on every draw, so it always matches the current bounds and settings.
        path = new Path();
        path.setFillType(Path.FillType.EVEN_ODD);
        // The start point lies on the rectangle's edge. For a bottom pointer it is the rectangle's
        // bottom (height - arrowHeight); for a top pointer it is y = arrowHeight.
        path.moveTo(computeArrowX(), pointerLocation == LOCATION_BOTTOM ?
                getBounds().height() - arrowHeight : arrowHeight);
        path.rLineTo(arrowWidth, 0);
        // Goes half the width back and out to the tip, then the next segment returns to the edge.
        // For width 100, height 40, arrow 20x10, centered and at the bottom, the path runs (40,30)
        // to (60,30) to (50,40) and back.
        path.rLineTo(-(arrowWidth / 2), pointerLocation == LOCATION_BOTTOM ?
                arrowHeight : -arrowHeight);
        path.rLineTo(-(arrowWidth / 2), pointerLocation == LOCATION_BOTTOM ?
                -arrowHeight : arrowHeight);
        path.close();

    }

    private float computeArrowX() {
        float x = 0;
        switch (pointerAlign) {
            case ALIGN_LEFT:
                // Starts the arrow at 0.9 times the radius from the left edge. With a radius of 20
                // it begins at x = 18, close to where the corner's curve ends.
                x = radius * .9f;
                break;
            case ALIGN_CENTER:
                // Both halves use integer division. For a width of 100 and an arrow 20 wide, x =
                // 50 - 10 = 40.
                x = getBounds().width() / 2 - arrowWidth / 2;
                break;
            case ALIGN_RIGHT:
                // Mirrors the left case. For a width of 100, a radius of 20 and an arrow 20 wide,
                // x = 100 - 18 - 20 = 62, so the arrow ends at 82.
                x = getBounds().width() - (radius * .9f) - arrowWidth;
                break;
            // An unknown align value puts the arrow at the left edge, x = 0.
            default:
                break;
        }

        return x;
    }

    private float computeTop() {

        // A top pointer pushes the rectangle down by arrowHeight to make room for the triangle.
        return pointerLocation == LOCATION_BOTTOM ? 0 : arrowHeight;
    }

    private float computeBottom() {
        return pointerLocation == LOCATION_BOTTOM ?
                getBounds().height() - arrowHeight : getBounds().height();
    }

    @Override
    public void draw(Canvas canvas) {

        // The rectangle spans the full width and only the part of the height not reserved for the
        // arrow.
        RectF rectF = new RectF(0, computeTop(), getBounds().width(), computeBottom());
        canvas.drawRoundRect(rectF, radius, radius, paint);
        // The triangle is drawn after the rectangle with the same paint, so the two fill as one
        // shape.
        buildPath();
        canvas.drawPath(path, paint);
    }

    @Override
    public boolean getPadding(Rect padding) {
        // Drawable's default clears padding to zero, so the += below starts from 0.
        super.getPadding(padding);
        if (pointerLocation == LOCATION_BOTTOM) {
            padding.bottom += arrowHeight;
        } else {
            padding.top += arrowHeight;
        }

        // Returning true tells the caller that this drawable supplies padding.
        return true;
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        if (autoRadius) {
            // Half the height makes the short sides fully round, giving a pill shape.
            setRadius(bounds.height() / 2f);
        }
    }
}
