/*
 * Draws a rounded rectangle filled with one linear gradient and outlined with another, both
 * spanning the drawable's current size. A bounds change copies the size into boundsRect and
 * rebuilds both shaders, because gradient end points are fixed in pixels when each shader is
 * created. draw then paints the fill and the border on the same rectangle, inset by half the
 * border width. Before bounds are first set the size is zero, so the first shaders are zero-length
 * gradients.
 */
package com.ixrovio.live.liveroom.common.view

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Shader
import android.graphics.drawable.Drawable

/**
 * 渐变色背景+边框
 */
class GradientBorderDrawable : Drawable {

    private var borderWidth: Float = DEFAULT_BORDER_WIDTH
    private var corner: Float = DEFAULT_CORNER

    private var borderColors: IntArray = DEFAULT_COLORS
    private var bgColors: IntArray = DEFAULT_COLORS

    /**
     * Fixed at construction. The ORIENTATION_* constants are the expected values, and
     * createGradient treats any other value as horizontal.
     */
    private val borderAngle: Int
    private var bgAngle: Int = ORIENTATION_HORIZONTAL

    private val boundsRect = RectF()
    private val insetRect = RectF()

    /**
     * The fill uses FILL_AND_STROKE with the border width, so the background reaches the outer
     * edge of the border instead of stopping at the inset path.
     */
    private val fillPaint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.DITHER_FLAG)
    private val strokePaint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.DITHER_FLAG)

    constructor() {
        borderAngle = ORIENTATION_HORIZONTAL
        fillPaint.style = Paint.Style.FILL_AND_STROKE
        strokePaint.style = Paint.Style.STROKE
        applyStrokeWidth(borderWidth)
        updateShaders()
    }

    constructor(
        borderColors: IntArray = DEFAULT_COLORS,
        bgColors: IntArray = DEFAULT_COLORS,
        borderWidth: Float = DEFAULT_BORDER_WIDTH,
        corner: Float = DEFAULT_CORNER,
        borderAngle: Int = ORIENTATION_HORIZONTAL,
        bgAngle: Int = ORIENTATION_HORIZONTAL
    ) {
        this.borderColors = borderColors
        this.bgColors = bgColors
        this.borderWidth = borderWidth
        this.corner = corner

        this.borderAngle = borderAngle
        this.bgAngle = bgAngle

        fillPaint.style = Paint.Style.FILL_AND_STROKE
        strokePaint.style = Paint.Style.STROKE
        applyStrokeWidth(this.borderWidth)
        updateShaders()
    }

    fun setCorner(corner: Float) {
        this.corner = corner
        invalidateSelf()
    }

    fun setBorderWidth(borderWidth: Float) {
        this.borderWidth = borderWidth
        applyStrokeWidth(this.borderWidth)
        invalidateSelf()
    }

    private fun applyStrokeWidth(strokeWidth: Float) {
        strokePaint.strokeWidth = strokeWidth
        fillPaint.strokeWidth = strokeWidth
    }

    /**
     * This must run again whenever the size changes, because both gradients read their coordinates
     * from boundsRect at this moment.
     */
    private fun updateShaders() {
        fillPaint.shader = createGradient(bgColors, bgAngle)
        strokePaint.shader = createGradient(borderColors, borderAngle)
    }

    /**
     * Every gradient starts at x = 0 in local coordinates. Null positions spread the colors
     * evenly, and CLAMP repeats the end colors past the line. For 200x50 bounds, the diagonal case
     * runs from (0,0) to (200,50).
     */
    private fun createGradient(colors: IntArray, angle: Int): LinearGradient {
        val left = 0.0F
        val right: Float
        val top: Float
        val bottom: Float
        when (angle) {
            ORIENTATION_HORIZONTAL -> {
                top = 0.0F
                right = boundsRect.width()
                bottom = 0.0F
            }
            ORIENTATION_VERTICAL -> {
                top = 0.0F
                right = 0.0F
                bottom = boundsRect.height()
            }
            ORIENTATION_DIAGONAL -> {
                top = 0.0F
                right = boundsRect.width()
                bottom = boundsRect.height()
            }
            ORIENTATION_VERTICAL_REVERSE -> {
                // runs straight from the bottom edge up to the top edge
                top = boundsRect.height()
                right = 0.0F
                bottom = 0.0F
            }
            else -> {
                top = 0.0F
                right = boundsRect.width()
                bottom = 0.0F
            }
        }
        return LinearGradient(
            left,
            top,
            right,
            bottom,
            colors,
            null,
            Shader.TileMode.CLAMP
        )
    }

    /**
     * Reports the size last passed through onBoundsChange, so it is 0 until bounds are set.
     */
    override fun getIntrinsicWidth(): Int = boundsRect.width().toInt()

    override fun getIntrinsicHeight(): Int = boundsRect.height().toInt()

    override fun onBoundsChange(bounds: Rect) {
        super.onBoundsChange(bounds)
        boundsRect.set(bounds)
        updateShaders()
    }

    override fun draw(canvas: Canvas) {
        // The stroke is centred on the path, so insetting by half its width keeps the border
        // inside the bounds. For example, width 5 on 100x40 bounds gives the rect
        // (2.5,2.5)-(97.5,37.5), whose stroke covers 0-100 by 0-40.
        val inset = borderWidth / 2.0F
        insetRect.set(inset, inset, boundsRect.width() - inset, boundsRect.height() - inset)
        canvas.drawRoundRect(insetRect, corner, corner, fillPaint)
        // With zero or negative width only the fill is drawn.
        if (borderWidth > 0) {
            canvas.drawRoundRect(insetRect, corner, corner, strokePaint)
        }
    }

    /**
     * Applies the same alpha to both gradients.
     */
    override fun setAlpha(alpha: Int) {
        fillPaint.alpha = alpha
        strokePaint.alpha = alpha
    }

    override fun setColorFilter(colorFilter: ColorFilter?) = Unit

    /**
     * Always reported as translucent, since gradient colors may carry alpha.
     */
    override fun getOpacity(): Int = PixelFormat.TRANSLUCENT

    companion object {
        const val ORIENTATION_NONE = 0
        const val ORIENTATION_HORIZONTAL = 1
        const val ORIENTATION_VERTICAL = 2
        const val ORIENTATION_DIAGONAL = 3
        const val ORIENTATION_VERTICAL_REVERSE = 4

        /**
         * Field initialisers read these mutable defaults when an instance is created, so changing
         * them affects only drawables built afterwards.
         */
        @JvmField
        var DEFAULT_BORDER_WIDTH = 5.0F
        @JvmField
        var DEFAULT_CORNER = 10.0F

        @JvmField
        val DEFAULT_COLORS = intArrayOf(
            Color.TRANSPARENT,
            Color.TRANSPARENT
        )
    }
}
