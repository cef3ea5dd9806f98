package com.ixrovio.live.liveroom.gamecontainer.avlink.pk

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

/**
 * PK score bar: PKProgressContainer hands blue's points to [addLeftScore] and red's to [addRightScore],
 * so the left, red part grows with the right score and the right, blue part with the left score;
 * equal scores (both 0 at the start) split the bar in the middle. Each draw reports the x of the
 * boundary between the parts to the indicator listener.
 */
class PKProgressView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    View(context, attrs, defStyleAttr) {

    interface OnDrawIndicatorListener {
        fun onDrawIndicator(x: Float)
    }

    private val leftPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.parseColor("#FF4D6A") }
    private val rightPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.parseColor("#3D8BFF") }
    private var leftScore = 0L
    private var rightScore = 0L
    private var listener: OnDrawIndicatorListener? = null

    fun setOnDrawIndicatorListener(listener: OnDrawIndicatorListener?) {
        this.listener = listener
    }

    fun addLeftScore(score: Int) {
        leftScore += score
        invalidate()
    }

    fun addRightScore(score: Int) {
        rightScore += score
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val total = leftScore + rightScore
        val ratio = if (total <= 0) 0.5f else rightScore.toFloat() / total
        val boundary = width * ratio
        canvas.drawRect(0f, 0f, boundary, height.toFloat(), leftPaint)
        canvas.drawRect(boundary, 0f, width.toFloat(), height.toFloat(), rightPaint)
        val location = IntArray(2).also { getLocationOnScreen(it) }
        listener?.onDrawIndicator(location[0] + boundary)
    }
}
