/*
 * Draws a small centred text label whose background is a rounded GradientDrawable holding fill and
 * stroke, built from XML attributes with dp defaults. The constructor reads the radius first, then
 * setBackgroundColor and updateStroke share one shapeDrawable: whichever runs first builds it and
 * stacks it over any existing background in a LayerDrawable, and later calls only change it.
 * setRadius edits the same shape. onMeasure pins the height to 14dp unless the parent gives an
 * exact height.
 */
package com.velvatra.lux.widget

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import androidx.appcompat.widget.AppCompatTextView
import com.bx.soraka.trace.core.AppMethodBeat
import com.velvatra.lux.R
import com.velvatra.lux.utils.LuxShapeBuilder
import com.velvatra.lux.utils.dp2px
import com.velvatra.lux.utils.dp2pxFloat
import com.velvatra.lux.utils.getColor
import com.velvatra.lux.utils.getDimension

class LuxLabelView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : AppCompatTextView(context, attrs, defStyleAttr) {
    private val androidNamespace = "http://schemas.android.com/apk/res/android"

    // 背景shape
    private var shapeDrawable: GradientDrawable? = null
    /**
     * Corner radius in px, stored before the shape exists so that the first build uses it.
     */
    private var radius: Float = 0.toFloat()

    init {
        AppMethodBeat.i(29670)
        gravity = Gravity.CENTER
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.LuxLabelView, defStyleAttr, 0)
        // Read before setBackgroundColor below, because that call may build the shape with this
        // radius.
        radius = typedArray.getDimension(R.styleable.LuxLabelView_lux_radius, dp2pxFloat(2f))
        val strokeWidth = typedArray.getDimension(R.styleable.LuxLabelView_lux_strokeWidth, dp2pxFloat(0.5f))
        val strokeColor = typedArray.getColor(R.styleable.LuxLabelView_lux_strokeColor, getColor(R.color.lux_c20_30))
        val textSize = typedArray.getDimension(R.styleable.LuxLabelView_android_textSize, getDimension(R.dimen.lux_f10))
        val paddingStart = typedArray.getDimension(R.styleable.LuxLabelView_android_paddingStart, dp2pxFloat(2f))
        val paddingEnd = typedArray.getDimension(R.styleable.LuxLabelView_android_paddingEnd, dp2pxFloat(2f))
        // Only an explicit lux_backgroundColor creates a filled shape here. Without it, the shape
        // built later by updateStroke has a stroke only.
        if (typedArray.hasValue(R.styleable.LuxLabelView_lux_backgroundColor)) {
            setBackgroundColor(typedArray.getColor(R.styleable.LuxLabelView_lux_backgroundColor, Color.TRANSPARENT))
        }
        typedArray.recycle()

        // textColor
        if (TextUtils.isEmpty(attrs?.getAttributeValue(androidNamespace, "textColor"))) {
            setTextColor(getColor(R.color.lux_c20))
        }

        setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)
        // The start and end values go into the left and right slots. Top and bottom keep whatever
        // padding the view already has.
        setPadding(paddingStart.toInt(), paddingTop, paddingEnd.toInt(), paddingBottom)
        // Always the last step of init, so after construction shapeDrawable is non-null and later
        // setters reuse it.
        updateStroke(strokeWidth, strokeColor)
        AppMethodBeat.o(29670)
    }

    fun updateStroke(strokeWidth: Float, strokeColor: Int) {
        AppMethodBeat.i(29663)
        // Reusing the shape keeps its fill colour; only the stroke changes.
        shapeDrawable?.let {
            it.setStroke(strokeWidth.toInt(), strokeColor)
            invalidate()
        } ?: run {
            shapeDrawable = LuxShapeBuilder()
                .setCornerRadius(255, radius)
                .setStroke(strokeWidth.toInt(), strokeColor)
                .build()
            // An existing background, such as one from android:background, stays underneath, and
            // the shape is drawn on top as the last layer.
            background = background?.let { LayerDrawable(arrayOf(it, shapeDrawable)) }
                ?: shapeDrawable
        }
        AppMethodBeat.o(29663)
    }

    override fun setBackgroundColor(color: Int) {
        AppMethodBeat.i(29665)
        // Once the shape exists, only its fill changes; stroke and radius stay as they were.
        shapeDrawable?.let {
            it.setColor(color)
            invalidate()
        } ?: run {
            shapeDrawable = LuxShapeBuilder()
                    .setSolidColor(color)
                    .setCornerRadius(255, radius)
                    .build()
            background = background?.let { LayerDrawable(arrayOf(it, shapeDrawable)) }
                    ?: shapeDrawable
        }
        AppMethodBeat.o(29665)
    }

    /**
     * 可以调用修改切角#ParamRadius
     *
     * @param radius radius
     */
    fun setRadius(radius: Float) {
        AppMethodBeat.i(29667)
        // An equal radius returns early and skips the redraw.
        if (this.radius == radius) {
            AppMethodBeat.o(29667)
            return
        }
        this.radius = radius
        // Does nothing while shapeDrawable is null; the stored radius is then used when the shape
        // is built.
        shapeDrawable?.setCornerRadius(radius)
        invalidate()
        AppMethodBeat.o(29667)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        AppMethodBeat.i(29669)
        val heightSpecMode = MeasureSpec.getMode(heightMeasureSpec)
        // An AT_MOST or UNSPECIFIED height, such as wrap_content, becomes exactly 14dp whatever
        // the text size. Only an exact parent height is respected.
        if (heightSpecMode != MeasureSpec.EXACTLY) {
            val fixHeightMeasureSpec = MeasureSpec.makeMeasureSpec(dp2px(14f), MeasureSpec.EXACTLY)
            super.onMeasure(widthMeasureSpec, fixHeightMeasureSpec)
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        }
        AppMethodBeat.o(29669)
    }
}
