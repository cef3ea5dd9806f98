/*
 * Draws a rounded rectangle or a circle with a blurred drop shadow, filled with one color or a
 * horizontal gradient. Builder collects shape, corner radius, fill colors, shadow color, blur and
 * offsets, and build passes them to the private constructor, which bakes the shadow into a
 * transparent paint's shadow layer. Each applyShadow overload builds or takes a drawable, switches
 * the view to a software layer and sets the drawable as background. setBounds shrinks the drawing
 * rect to leave room for blur and offset, and draw paints shadow first and fill on top.
 */
package com.mivomex.common.view;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.core.view.ViewCompat;

import java.util.Arrays;

/**
 * 阴影
 */
public class ShadowDrawable extends Drawable {

    /**
     * Shape codes read by draw; any value other than SHAPE_RECTANGLE is drawn as a circle.
     */
    public static final int SHAPE_RECTANGLE = 1;
    public static final int SHAPE_OVAL = 2;

    private Paint shadowPaint;
    private Paint fillPaint;
    private RectF bounds;

    /**
     * One entry means a solid fill, more mean a gradient; this is the builder's own array, not a
     * copy.
     */
    private int[] colors;
    private int roundRadius;

    private int shadowRadius;
    private int shadowDx;
    private int shadowDy;

    private int shape;

    private ShadowDrawable(int shape, int[] color, int roundRadius, int senceColor, int senceRadius,
                           int dx, int dy) {
        this.shape = shape;
        this.colors = color;
        this.roundRadius = roundRadius;

        this.shadowRadius = senceRadius;
        this.shadowDx = dx;
        this.shadowDy = dy;

        // The paint itself is transparent, so only its shadow layer shows where it draws.
        shadowPaint = new Paint();
        shadowPaint.setColor(Color.TRANSPARENT);
        shadowPaint.setAntiAlias(true);
        shadowPaint.setShadowLayer(senceRadius, dx, dy, senceColor);
        shadowPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_ATOP));

        fillPaint = new Paint();
        fillPaint.setAntiAlias(true);
    }

    public static void applyShadow(View view, Drawable drawable) {
        // Paint.setShadowLayer on shapes is not drawn under hardware acceleration on many API
        // levels, so the view is moved to a software layer.
        view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        ViewCompat.setBackground(view, drawable);
    }

    /**
     * Keeps the builder's transparent fill and default rectangle shape, so only the shadow shows
     * behind the view's content.
     */
    public static void applyShadow(View view, int radius, int shadowColor, int shadowRadius,
                                   int dx, int dy) {
        Builder builder = new Builder();
        builder.setRadius(radius)
                .setColor(shadowColor)
                .setBlur(shadowRadius)
                .setOffsetX(dx)
                .setOffsetY(dy);
        ShadowDrawable drawable = builder.build();
        view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        ViewCompat.setBackground(view, drawable);
    }

    public static void applyShadow(View view, int shape, int backgroundColor, int radius, int shadowColor, int shadowRadius,
                                   int dx, int dy) {
        Builder builder = new Builder();
        builder.setShape(shape)
                .setSingleColor(backgroundColor)
                .setRadius(radius)
                .setColor(shadowColor)
                .setBlur(shadowRadius)
                .setOffsetX(dx)
                .setOffsetY(dy);
        ShadowDrawable drawable = builder.build();
        view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        ViewCompat.setBackground(view, drawable);
    }

    public static void applyShadow(View view, int backgroundColor, int radius,
                                   int shadowColor, int shadowRadius, int dx, int dy) {
        Builder builder = new Builder();
        builder.setSingleColor(backgroundColor)
                .setRadius(radius)
                .setColor(shadowColor)
                .setBlur(shadowRadius)
                .setOffsetX(dx)
                .setOffsetY(dy);
        ShadowDrawable drawable = builder.build();
        view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        ViewCompat.setBackground(view, drawable);
    }

    public static void applyShadow(View view, int[] backgroundColors, int radius, int shadowColor,
                                   int shadowRadius, int dx, int dy) {
        Builder builder = new Builder();
        builder.setColors(backgroundColors)
                .setRadius(radius)
                .setColor(shadowColor)
                .setBlur(shadowRadius)
                .setOffsetX(dx)
                .setOffsetY(dy);
        ShadowDrawable drawable = builder.build();
        view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        ViewCompat.setBackground(view, drawable);
    }

    @Override
    public void setBounds(int left, int top, int right, int bottom) {
        super.setBounds(left, top, right, bottom);
        // Insets by the blur radius on each side and shifts against the offset so the shifted
        // shadow still fits: bounds 0,0,100,60 with blur 18, dx 0, dy 4 give 18,14,82,38.
        bounds = new RectF(left + shadowRadius - shadowDx,
                top + shadowRadius - shadowDy,
                right - shadowRadius - shadowDx,
                bottom - shadowRadius - shadowDy);
    }

    @Override
    public void draw(Canvas canvas) {
        if (colors != null) {
            if (colors.length == 1) {
                fillPaint.setColor(colors[0]); // 设置画笔颜色
            } else {
                // Runs horizontally from left to right edge with evenly spread stops, since
                // positions are null; the shader is rebuilt on each draw.
                fillPaint.setShader(new LinearGradient(bounds.left,
                        bounds.height() / 2, bounds.right,
                        bounds.height() / 2, colors, null, Shader.TileMode.CLAMP));
            }
        }
        // Shadow before fill so the fill covers the inner part of the shadow; the circle's radius
        // is half the shorter side of the rect.
        if (shape == SHAPE_RECTANGLE) {
            canvas.drawRoundRect(bounds, roundRadius, roundRadius, shadowPaint);
            canvas.drawRoundRect(bounds, roundRadius, roundRadius, fillPaint);
        } else {
            canvas.drawCircle(bounds.centerX(), bounds.centerY(), Math.min(bounds.width(), bounds.height()) / 2, shadowPaint);
            canvas.drawCircle(bounds.centerX(), bounds.centerY(), Math.min(bounds.width(), bounds.height()) / 2, fillPaint);
        }
    }

    @Override
    public void setAlpha(int alpha) {
        // Alpha and color filter reach only the shadow paint, not the fill.
        shadowPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        shadowPaint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;//半透明
    }

    /**
     * Defaults are a rectangle, radius 12, blur 18, no offset, the parsed shadow color and a
     * single transparent fill.
     */
    public static class Builder {

        private int dx = 0;
        private int dy = 0;
        private int shape = SHAPE_RECTANGLE;
        // 圆角半径
        private int radius = 12;
        private int[] colors;
        // 阴影颜色
        private int color = Color.parseColor("#4d000000");
        // 模糊半径
        private int blur = 18;

        public Builder() {
            dx = 0;
            dy = 0;
            colors = new int[1];
            colors[0] = Color.TRANSPARENT;
        }

        public Builder setShape(int shape) {
            this.shape = shape;
            return this;
        }

        public Builder setRadius(int radius) {
            this.radius = radius;
            return this;
        }

        public Builder setColor(int color) {
            this.color = color;
            return this;
        }

        public Builder setBlur(int blur) {
            this.blur = blur;
            return this;
        }

        public Builder setOffsetX(int dx) {
            this.dx = dx;
            return this;
        }

        public Builder setOffsetY(int dy) {
            this.dy = dy;
            return this;
        }

        /**
         * @param color 单色背景，渐变色使用setColors
         */
        public Builder setSingleColor(int color) {
            // Writes into the first slot of the current array, so after setColors it replaces only
            // the first gradient stop. Because build hands this same array to the drawable, a
            // later call also changes drawables already built.
            this.colors[0] = color;
            return this;
        }

        /**
         * 渐变色
         */
        public Builder setColors(int[] colors) {
            // Null or empty input is ignored and the previous colors stay; otherwise a copy is
            // kept, so later edits to the caller's array do not reach it.
            if (colors != null && colors.length > 0) {
                this.colors = Arrays.copyOf(colors, colors.length);
            }
            return this;
        }

        public ShadowDrawable build() {
            // blur becomes the shadow radius, used both for the shadow layer and for the inset in
            // setBounds.
            return new ShadowDrawable(shape, colors, radius, color, blur, dx, dy);
        }
    }
}
