/*
 * Draws a countdown ring over a background bitmap that is stretched to fill the view, and reports
 * the end of an uncancelled countdown to a listener. Ring colour, width, duration, starting
 * progress and background come from XML attributes and can be changed later with setters.
 * startCountDown runs a linear animator that moves progress from 1 to 0 and redraws on each
 * update. onDraw then sweeps an arc of progress × 360 degrees clockwise from the top.
 * onSizeChanged must run before anything is drawn, because the ring bounds and the scaled bitmap
 * both depend on the view size.
 */
package com.mivomex.common.view

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import android.view.animation.LinearInterpolator
import androidx.annotation.ColorInt
import androidx.annotation.Px
import androidx.core.content.ContextCompat
import com.mivomex.common.R
import com.velvatra.lux.utils.LuxScreenUtil

class RewardCountDownView @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : View(context, attrs, defStyleAttr) {

    /**
     * Notified only when a countdown reaches its end without being cancelled.
     */
    private var countDownListener: OnFinishCountDown? = null

    interface OnFinishCountDown {
        fun onFinish()
    }

    private var animator: ValueAnimator? = null
    // set when the running countdown is cancelled, so its end does not notify the listener
    private var cancelled = false

    /**
     * Copy of background stretched to the view size; it is null until the view has a non-zero
     * size.
     */
    private var scaledBackground: Bitmap? = null
    /**
     * Bitmap as decoded from the resource, kept so it can be scaled again whenever the size
     * changes.
     */
    private var background: Bitmap? = null

    private val ringPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val ringBounds = RectF()

    @Px
    private var ringWidth = 0
    @ColorInt
    private var ringColor = 0
    private var countdownTime = 0

    /**
     * Fraction of a full circle to draw: 1 is a closed ring, 0.25 is a quarter arc, and a negative
     * value sweeps counterclockwise.
     */
    private var progress = 0f

    init {
        val typeArray = context.obtainStyledAttributes(attrs, R.styleable.RewardCountDownView)
        val defaultRes = R.drawable.double_hint_bg
        val bgRes = typeArray.getResourceId(R.styleable.RewardCountDownView_cd_background, defaultRes)
        // Defaults to 20 px when the attribute is absent.
        ringWidth = typeArray.getDimensionPixelOffset(R.styleable.RewardCountDownView_cd_ring_width, 20)
        ringColor = typeArray.getColor(R.styleable.RewardCountDownView_cd_ring_color, ContextCompat.getColor(context, R.color.ring_color))
        // Countdown duration in milliseconds, 5000 by default.
        countdownTime = typeArray.getInteger(R.styleable.RewardCountDownView_cd_countdown_time, 5000)
        progress = typeArray.getFloat(R.styleable.RewardCountDownView_cd_current_progress, 0f)
        typeArray.recycle()

        ringPaint.strokeCap = Paint.Cap.ROUND
        ringPaint.style = Paint.Style.STROKE
        ringPaint.color = ringColor
        ringPaint.strokeWidth = ringWidth.toFloat()
        background = BitmapFactory.decodeResource(resources, bgRes)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        updateRingBounds()
        scaledBackground = scaleBitmap(background, measuredWidth, measuredHeight)
    }

    private fun updateRingBounds() {
        // Insets the oval by half the stroke width so the stroke stays inside the view, e.g. width
        // 200 and ringWidth 20 give left 10 and right 190.
        ringBounds[ringWidth / 2f, ringWidth / 2f, width - ringWidth / 2f] = height - ringWidth / 2f
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        scaledBackground?.also {
            canvas.drawBitmap(it, 0f, 0f, null)
        }
        // Starts at -90 degrees, which is 12 o'clock; progress 0.5 sweeps 180 degrees down to 6
        // o'clock.
        canvas.drawArc(ringBounds, -90f, progress * 360, false, ringPaint)
    }

    private fun createAnimator(duration: Long): ValueAnimator {
        // Counts from 1 down to 0, so the ring shrinks as time runs out.
        return ValueAnimator.ofFloat(1f, 0f).apply {
            setDuration(duration)
            setInterpolator(LinearInterpolator())
        }
    }

    /**
     * 设置进度
     *
     * @param process   进度，0-1
     * @param forward   是否朝着正方向进行环形增长
     */
    fun setProgress(process: Float, forward: Boolean = true) {
        // A negative sweep makes drawArc run counterclockwise from the top.
        this.progress = if (forward) process else -process
        invalidate()
    }

    fun cancelAnimation() {
        animator?.cancel()
    }

    /**
     * Cancels any running countdown first; that animator's end callback sees the cancel flag, so
     * it does not report a finish.
     */
    fun startCountDown() {
        animator?.cancel()
        resetProgress()
        animator = createAnimator(countdownTime.toLong())
        // Each frame writes the animated value into progress, and setProgress invalidates the view
        // so it redraws.
        animator!!.addUpdateListener { animation -> setProgress(animation.animatedValue as Float) }
        animator!!.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationCancel(animation: Animator) {
                cancelled = true
            }

            // Android calls onAnimationEnd after onAnimationCancel as well, so the flag is checked
            // here and then reset for the next run.
            override fun onAnimationEnd(animation: Animator) {
                if (!cancelled && countDownListener != null) {
                    countDownListener!!.onFinish()
                }
                cancelled = false
            }
        })
        animator!!.start()
    }

    private fun resetProgress() {
        progress = 1f
    }

    fun setCountDownListener(countDownListener: OnFinishCountDown) {
        this.countDownListener = countDownListener
    }

    /**
     * Takes effect only on the next startCountDown, because the running animator already has its
     * duration.
     */
    fun setCountdownTime(countdownTime: Int) {
        this.countdownTime = countdownTime
    }

    fun setRingColor(@ColorInt ringColor: Int) {
        this.ringColor = ringColor
        ringPaint.color = ringColor
        invalidate()
    }

    /**
     * Recomputes the bounds because the inset depends on the stroke width.
     */
    fun setRingWidth(@Px ringWidth: Int) {
        this.ringWidth = LuxScreenUtil.dp2px(ringWidth)
        ringPaint.strokeWidth = this.ringWidth.toFloat()
        updateRingBounds()
        invalidate()
    }

    fun setBackGround(resourceId: Int) {
        background = BitmapFactory.decodeResource(resources, resourceId)
        // Before layout the measured size is 0, so this yields null until onSizeChanged scales the
        // new bitmap.
        scaledBackground = scaleBitmap(background, measuredWidth, measuredHeight)
        invalidate()
    }

    /**
     * Stretches without keeping the aspect ratio, e.g. a 100×50 bitmap scaled into 200×200 uses
     * factors 2 and 4; it returns null for a missing or recycled bitmap or a non-positive size.
     */
    private fun scaleBitmap(origin: Bitmap?, newWidth: Int, newHeight: Int): Bitmap? {
        if (origin == null || origin.isRecycled || newWidth <= 0 || newHeight <= 0) {
            return null
        }
        val oldWidth = origin.width.toFloat()
        val oldHeight = origin.height.toFloat()
        val scaleWidth = newWidth.toFloat() / oldWidth
        val scaleHeight = newHeight.toFloat() / oldHeight
        val matrix = Matrix()
        matrix.postScale(scaleWidth, scaleHeight)
        return Bitmap.createBitmap(origin, 0, 0, oldWidth.toInt(), oldHeight.toInt(), matrix, true)
    }

}
