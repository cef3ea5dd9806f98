/*
 * Keeps the colour, border and radius settings in fields and rebuilds the whole background from
 * them after every setter. The rebuilt background is a StateListDrawable that holds one
 * GradientDrawable per state. shape turns a colour array into a solid or gradient drawable using
 * the current radius and stroke. updateBackground decides which states get a shape and in what
 * order. Until normal colours are set, the view keeps its existing background. Disabling the
 * button only fades it through alpha.
 */
package com.velvatra.lux.widget.button

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.StateListDrawable
import android.util.AttributeSet
import android.view.Gravity
import androidx.appcompat.widget.AppCompatTextView
import com.velvatra.lux.utils.LuxScreenUtil

/**
 * A rounded button whose background is one colour or a gradient, with its own colours when
 * selected; a disabled button is drawn half transparent.
 */
open class LuxButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatTextView(context, attrs, defStyleAttr) {

    /**
     * Required: updateBackground does nothing until this array is non-null and non-empty.
     */
    private var normalColors: IntArray? = null
    /**
     * Also used for the pressed and disabled shapes, which have no orientation of their own.
     */
    private var normalOrientation: GradientDrawable.Orientation? = null
    private var selectedColors: IntArray? = null
    private var selectedOrientation: GradientDrawable.Orientation? = null
    private var pressedColors: IntArray? = null
    private var disabledColors: IntArray? = null
    private var strokeWidth = 0
    private var strokeColor: ColorStateList? = null
    /**
     * 100dp is more than half of ordinary button heights, and GradientDrawable clamps the radius
     * to half the shorter side, so the ends come out fully round.
     */
    private var radius = LuxScreenUtil.dp2pxFloat(100f)

    init {
        gravity = Gravity.CENTER
        // A TextView is not clickable by default. Without this flag it would never enter the
        // pressed state that the pressed shape needs.
        isClickable = true
    }

    /** 0: rounded ends; any other style: small corners. */
    fun setStyle(style: Int) {
        // Style 0 gives a 100dp pill. Style 1, or any other value, gives 4dp corners.
        radius = if (style == 0) LuxScreenUtil.dp2pxFloat(100f) else LuxScreenUtil.dp2pxFloat(4f)
        updateBackground()
    }

    fun setSolidColor(color: Int) = setColors(intArrayOf(color))

    fun setColors(colors: IntArray?) = setNormalColors(colors, null)

    fun setNormalColors(colors: IntArray?, orientation: GradientDrawable.Orientation?) {
        normalColors = colors
        normalOrientation = orientation
        updateBackground()
    }

    fun setSelectedColors(colors: IntArray?, orientation: GradientDrawable.Orientation?) {
        selectedColors = colors
        selectedOrientation = orientation
        updateBackground()
    }

    /** Colours for the normal, pressed and disabled states, drawn with one gradient orientation. */
    fun setStateColors(normal: IntArray?, pressed: IntArray?, disabled: IntArray?, orientation: GradientDrawable.Orientation?) {
        // Selected colours are left as they were. The normal orientation set here is shared by all
        // three given states.
        normalColors = normal
        pressedColors = pressed
        disabledColors = disabled
        normalOrientation = orientation
        updateBackground()
    }

    /** The border: its width in px and its colour per state. */
    fun setBorder(width: Int, color: ColorStateList?) {
        // The stroke is only drawn when the width is above 0 and the colour is non-null.
        strokeWidth = width
        strokeColor = color
        updateBackground()
    }

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        // Alpha fades the text as well as the background. Disabled colours, if set, still apply on
        // top of the fade.
        alpha = if (enabled) 1f else 0.5f
    }

    private fun shape(colors: IntArray, orientation: GradientDrawable.Orientation?): GradientDrawable {
        val drawable = GradientDrawable()
        // A one-element array gives a solid fill. For example, [red, blue] with a null orientation
        // becomes a left-to-right gradient from red to blue.
        if (colors.size == 1) {
            drawable.setColor(colors[0])
        } else {
            drawable.orientation = orientation ?: GradientDrawable.Orientation.LEFT_RIGHT
            drawable.colors = colors
        }
        drawable.cornerRadius = radius
        if (strokeWidth > 0 && strokeColor != null) {
            drawable.setStroke(strokeWidth, strokeColor)
        }
        return drawable
    }

    private fun updateBackground() {
        val normal = normalColors?.takeIf { it.isNotEmpty() } ?: return
        // StateListDrawable uses the first entry that matches the current state, so the order sets
        // priority. A disabled, selected button shows disabled colours, and a selected, pressed
        // one shows selected colours.
        val states = StateListDrawable()
        disabledColors?.takeIf { it.isNotEmpty() }?.let {
            states.addState(intArrayOf(-android.R.attr.state_enabled), shape(it, normalOrientation))
        }
        selectedColors?.takeIf { it.isNotEmpty() }?.let {
            states.addState(intArrayOf(android.R.attr.state_selected), shape(it, selectedOrientation))
        }
        pressedColors?.takeIf { it.isNotEmpty() }?.let {
            states.addState(intArrayOf(android.R.attr.state_pressed), shape(it, normalOrientation))
        }
        // The empty state set matches every state, so this entry must be added last as the
        // catch-all.
        states.addState(intArrayOf(), shape(normal, normalOrientation))
        background = states
    }

    companion object {
        /** The orientation attribute's index: 0 top-bottom, then clockwise in 45° steps as GradientDrawable lists them. */
        @JvmStatic
        fun toGradientOrientation(index: Int): GradientDrawable.Orientation {
            val values = GradientDrawable.Orientation.values()
            // Out-of-range indexes are clamped rather than thrown: -1 becomes TOP_BOTTOM, and 99
            // becomes the last orientation.
            return values[index.coerceIn(0, values.size - 1)]
        }
    }
}
