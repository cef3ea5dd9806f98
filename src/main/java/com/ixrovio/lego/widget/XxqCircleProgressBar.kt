/*
 * Draws a circular progress ring in three layers: a translucent full track circle, a rounded arc
 * that starts at twelve o'clock and sweeps clockwise in proportion to progress, and the percentage
 * as centered text. Progress is a fraction, where 1 is a full circle. setProgress stores it and
 * asks for a redraw only when the value changes. onDraw reads it together with the colors and
 * stroke widths shared through the companion object.
 */
package com.ixrovio.lego.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

import com.bx.soraka.trace.core.AppMethodBeat
import com.velvatra.lux.utils.LuxScreenUtil

class XxqCircleProgressBar : View {
    constructor(context: Context) : super(context) {
        AppMethodBeat.i(21302)
        AppMethodBeat.o(21302)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        AppMethodBeat.i(21303)
        AppMethodBeat.o(21303)
    }

    private val paint = Paint()
    private var progress: Float = 0f

    override fun onDraw(canvas: Canvas) {
        AppMethodBeat.i(21296)
        super.onDraw(canvas)
        // Both the x and y of the circle's center come from half the width; the height is used
        // only for the text below.
        val width = width / 2
        val circleRadius = width.toFloat()
        // Insets the radius by half the stroke so the stroke's outer edge stays inside the view,
        // then truncates it; a 100 px wide view with an 8 px stroke gives center 50 and radius 46.
        val radius = (circleRadius - progressStrokeWidth / 2).toInt()
        paint.color = Color.parseColor(trackColor)
        paint.style = Paint.Style.STROKE
        paint.strokeWidth = trackStrokeWidth
        paint.isAntiAlias = true
        canvas.drawCircle(circleRadius, circleRadius, radius.toFloat(), paint)

        paint.color = Color.parseColor(progressColor)
        paint.strokeWidth = progressStrokeWidth
        paint.strokeCap = Paint.Cap.ROUND
        // The arc's bounding square matches the track circle, so the arc lies on top of it. It
        // starts at -90 degrees (the top) and sweeps 360 * progress degrees; progress 0.25 sweeps
        // 90 degrees, to three o'clock.
        canvas.drawArc(
            RectF(
                (width - radius).toFloat(), (width - radius).toFloat(), (width + radius).toFloat(), (width + radius).toFloat()
            ), -90f, 360 * progress, false, paint
        )

        paint.color = Color.parseColor(textColor)
        paint.textSize = LuxScreenUtil.dp2pxFloat(10f)
        paint.style = Paint.Style.FILL
        paint.textAlign = Paint.Align.CENTER
        val fontMetrics = paint.fontMetrics
        // Centers the text vertically. fontMetrics.top is negative and bottom is positive, so
        // subtracting half of each shifts the baseline from the middle by half the glyph box's
        // offset.
        val baseLine =
            (this@XxqCircleProgressBar.height / 2).toFloat() - fontMetrics.top / 2 - fontMetrics.bottom / 2
        // The percentage is truncated, not rounded: 0.499 shows as 49%.
        canvas.drawText("${(progress * 100).toInt()}%", (this@XxqCircleProgressBar.width / 2).toFloat(), baseLine, paint)
        AppMethodBeat.o(21296)
    }

    fun setProgress(currentProgressPercent: Float) {
        AppMethodBeat.i(21299)
        // An unchanged value returns before invalidate, so repeated identical updates trigger no
        // redraw.
        if (progress == currentProgressPercent) {
            AppMethodBeat.o(21299)
            return
        }
        progress = currentProgressPercent
        invalidate()
        AppMethodBeat.o(21299)
    }

    companion object {
        private var progressColor = "#FFFFFF"
        private var trackColor = "#80FFFFFF"
        private var textColor = "#FFFFFF"
        private val trackStrokeWidth = LuxScreenUtil.dp2pxFloat(4f)
        private val progressStrokeWidth = LuxScreenUtil.dp2pxFloat(4f)
    }
}
