/*
 * Builds a GradientDrawable through chained setters that store values in mutable fields and return
 * the builder. build() copies these fields into a new drawable. Corner radii are kept as eight
 * floats, an x and y pair per corner, and the array is allocated on the first radius call. build()
 * also rewrites the builder's own state when the gradient has a single color, and it applies a
 * stroke on every call.
 */
package com.velvatra.lux.utils

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import androidx.annotation.ColorInt

class LuxShapeBuilder {
    /**
     * Source-only marker annotation. It enforces no range on its own.
     */
    @Retention(AnnotationRetention.SOURCE)
    @Target(AnnotationTarget.VALUE_PARAMETER, AnnotationTarget.FIELD)
    annotation class Shape

    companion object {
        /**
         * This value lies outside 0..3, so setCornerRadius can tell it apart from a single-corner
         * index.
         */
        const val ALL_CORNERS = 0xff
        /**
         * Corner index n owns array slots n*2 and n*2+1, in the order top-left, top-right,
         * bottom-right, bottom-left.
         */
        const val TOP_LEFT = 0
        const val TOP_RIGHT = 1
        const val BOTTOM_RIGHT = 2
        const val BOTTOM_LEFT = 3
    }
    private var shape: Int = 0
    /**
     * Stays null until a radius is set. build() then assigns null, so the drawable gets no
     * per-corner radii.
     */
    private var cornerRadii: FloatArray? = null
    private var gradientColors: IntArray? = null
    /**
     * When null, build() never calls setColor.
     */
    private var solidColor: Int? = null
    private var strokeColor: Int = Color.WHITE
    private var strokeWidth: Int = 0
    private var orientation: GradientDrawable.Orientation = GradientDrawable.Orientation.LEFT_RIGHT

    /**
     * Example: corner = BOTTOM_RIGHT (2) gives offset 4, so slots 4 and 5 get the radius. A corner
     * value outside these cases still allocates the array but changes nothing.
     */
    fun setCornerRadius(corner: Int = LuxShapeBuilder.ALL_CORNERS, radius: Float): LuxShapeBuilder {
        if (cornerRadii == null) cornerRadii = FloatArray(8)
        when {
            corner == LuxShapeBuilder.ALL_CORNERS -> cornerRadii?.let {
                for (i in it.indices) {
                    cornerRadii!![i] = radius
                }
            }
            corner in 0..3 -> cornerRadii?.let {
                val offset = corner * 2
                it[offset] = radius
                it[offset + 1] = radius
            }
        }
        return this
    }

    fun setCornerRadius(radius: Float): LuxShapeBuilder = setCornerRadius(LuxShapeBuilder.ALL_CORNERS, radius)

    fun setShape(@Shape shape: Int): LuxShapeBuilder {
        this.shape = shape
        return this
    }

    fun setSolidColor(@ColorInt color: Int): LuxShapeBuilder {
        this.solidColor = color
        return this
    }

    fun setStroke(width: Int, @ColorInt color: Int): LuxShapeBuilder {
        this.strokeColor = color
        this.strokeWidth = width
        return this
    }

    fun setGradientColors(gradientColors: IntArray?): LuxShapeBuilder {
        this.gradientColors = gradientColors
        return this
    }

    fun setOrientation(orientation: GradientDrawable.Orientation): LuxShapeBuilder {
        this.orientation = orientation
        return this
    }

    fun build(): GradientDrawable {
        val drawable = GradientDrawable()
        drawable.cornerRadii = cornerRadii
        drawable.shape = shape
        // 如果只有一个颜色，只表示纯色
        if (gradientColors?.size == 1) {
            // This overwrites any color from setSolidColor and clears the gradient in the builder
            // itself, so later build() calls see a solid color.
            solidColor = gradientColors!![0]
            gradientColors = null
        }
        solidColor?.let {
            drawable.setColor(it)
        }
        // This runs after setColor, so when the gradient has two or more colors it is the fill
        // applied last.
        gradientColors?.let {
            drawable.colors = it
        }
        drawable.orientation = orientation
        // With the defaults, width 0 and white, the stroke is still set.
        drawable.setStroke(strokeWidth, strokeColor)
        return drawable
    }
}
