/*
 * Draws a ring-shaped progress indicator: a full background circle, then a progress arc on top
 * that starts at 12 o'clock and sweeps clockwise in proportion to percentage. Colours, the
 * gradient switch and the stroke divisor come either from XML attributes in the two-argument
 * constructor or from the setters. Sizing happens in a fixed order: onMeasure forces a square,
 * onSizeChanged builds the gradient from the current start and end colours, and onDraw reuses one
 * Paint for both drawing passes. Only setPercentage triggers a redraw; the other setters take
 * effect on the next draw.
 */
package com.ixrovio.streaming.room.soundcontainer.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader
import android.util.AttributeSet
import android.view.View

import androidx.core.content.ContextCompat

import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.streaming.R

/**
 * 音浪百分比view
 */
class CirclePercentView : View {

    private var paint: Paint? = null

    private var progressRect: RectF? = null

    private var gradient: LinearGradient? = null

    private var bgColor = 0

    private var progressColor = 0

    private var startColor = 0

    private var endColor = 0

    private var gradientEnabled = false

    /**
     * Not a pixel radius but a divisor: the stroke width is half the view width divided by this,
     * so it must not be 0 or the integer division throws.
     */
    private var radius = DEFAULT_RADIUS

    /**
     * Read on a 0 to 100 scale, since onDraw sweeps percentage * 3.6 degrees; for example, 50
     * gives a 180 degree half ring.
     */
    private var percentage: Float = 0f


    /**
     * Reads no XML attributes, so the colour fields keep their initial 0 (fully transparent) until
     * setters change them; the three-argument constructor behaves the same.
     */
    constructor(context: Context?) : super(context) {
        AppMethodBeat.i(43966)
        initPaint()
        AppMethodBeat.o(43966)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        AppMethodBeat.i(43967)
        //获取自定义属性和默认值
        val typeArray = context.obtainStyledAttributes(attrs, R.styleable.stm_CirclePercentView)
        bgColor = typeArray.getColor(R.styleable.stm_CirclePercentView_stm_circleBgColor,
            ContextCompat.getColor(context,
                android.R.color.transparent))

        progressColor = typeArray.getColor(R.styleable.stm_CirclePercentView_stm_circleProgressColor,
            ContextCompat.getColor(context, android.R.color.white))

        radius = typeArray.getInt(R.styleable.stm_CirclePercentView_stm_circleRadius, DEFAULT_RADIUS)

        gradientEnabled = typeArray.getBoolean(R.styleable.stm_CirclePercentView_stm_circleIsGradient, false)

        startColor = typeArray.getColor(R.styleable.stm_CirclePercentView_stm_circleStartColor,
            ContextCompat.getColor(context, android.R.color.white))

        endColor = typeArray.getColor(R.styleable.stm_CirclePercentView_stm_circleEndColor,
            ContextCompat.getColor(context, android.R.color.black))
        typeArray.recycle()

        initPaint()
        AppMethodBeat.o(43967)
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        AppMethodBeat.i(43968)
        initPaint()
        AppMethodBeat.o(43968)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        AppMethodBeat.i(43961)
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // The height is replaced by the measured width, so the ring always gets a square box.
        setMeasuredDimension(measuredWidth, measuredWidth)
        AppMethodBeat.o(43961)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        AppMethodBeat.i(43962)
        super.onSizeChanged(w, h, oldw, oldh)
        // The gradient runs vertically along x = width, from the start colour at the top to the
        // end colour at the bottom. It captures the colours at this moment, so later setStartColor
        // or setEndColor calls apply only after the next size change.
        gradient = LinearGradient(width.toFloat(),
            0f,
            width.toFloat(),
            height.toFloat(),
            startColor,
            endColor,
            Shader.TileMode.MIRROR)
        AppMethodBeat.o(43962)
    }

    override fun onDraw(canvas: Canvas) {
        AppMethodBeat.i(43963)
        super.onDraw(canvas)
        // Half the width serves as both the centre coordinate and the outer radius. For example, a
        // 200 px view gives 100, and with radius 8 the stroke is 100 / 8 = 12.
        val width = width / 2
        val stroke = width / radius
        val paint = paint

        // The shared paint may still carry the gradient from the previous draw, so the shader is
        // cleared before the background is painted in bgColor.
        paint?.shader = null
        paint?.strokeWidth = stroke.toFloat()
        paint?.color = bgColor
        // Inset by half the stroke so the stroke's outer edge meets the bounds: 100 - 6 = 94 in
        // the example.
        paint?.let { canvas.drawCircle(width.toFloat(), width.toFloat(), (width - stroke / 2).toFloat(), it) }

        // Built only on the first draw and then kept, so a later size or radius change does not
        // move the arc; in the example it spans 6 to 194.
        if (progressRect == null) {
            progressRect = RectF((stroke / 2).toFloat(), (stroke / 2).toFloat(), (width * 2 - stroke / 2).toFloat(), (width * 2 - stroke / 2).toFloat())
        }

        if (gradientEnabled) {
            paint?.shader = gradient
        } else {
            paint?.color = progressColor
        }
        paint?.let {
            // Starts at -90 degrees, the top, with round caps from initPaint; useCenter false
            // draws only the arc, not a pie slice.
            canvas.drawArc(progressRect ?: RectF(), -90f, percentage * 3.6f, false, it)
        }
        AppMethodBeat.o(43963)
    }

    private fun initPaint() {
        AppMethodBeat.i(43964)
        paint = Paint().apply {
            style = Paint.Style.STROKE
            strokeCap = Paint.Cap.ROUND
            isAntiAlias = true
        }
        AppMethodBeat.o(43964)
    }

    fun setPercentage(percentage: Float) {
        AppMethodBeat.i(43965)
        this.percentage = percentage
        // This is the only setter that invalidates.
        invalidate()
        AppMethodBeat.o(43965)
    }

    fun setRadius(radius: Int) {
        this.radius = radius
    }

    fun setBgColor(bgColor: Int) {
        this.bgColor = bgColor
    }

    fun setProgressColor(progressColor: Int) {
        this.progressColor = progressColor
    }

    fun setStartColor(startColor: Int) {
        this.startColor = startColor
    }

    fun setEndColor(endColor: Int) {
        this.endColor = endColor
    }

    fun setGradient(gradient: Boolean) {
        gradientEnabled = gradient
    }

    companion object {

        const val DEFAULT_RADIUS = 8
    }
}
