/*
 * A ProgressBar drawn on its side that the user drags up and down to set a 0 to 100 percent.
 * onSizeChanged swaps width and height, and onDraw rotates and shifts the canvas so the normal
 * horizontal bar paints bottom to top; onDraw also records the height used for touch math. Drag
 * steps go to moveProgress, which keeps a pixel position inside 0..viewHeight, reports the percent
 * to the ProgressInterface listener and sets progress at ten times the percent. setNowProgress
 * supplies the starting percent, which the first drag turns into that pixel position.
 */
package com.ixrovio.streaming.room.soundcontainer.mixture.panel

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.ProgressBar

import com.bx.soraka.trace.core.AppMethodBeat

/**
 * @desc  竖直seekBar
 */
class VerticalProgressBar : ProgressBar {
    private var lastTouchY = 0f

    private var currentTouchY = 0f

    private var viewHeight = 0 //组件高度

    private var nowProgress = 0f

    private var progressInterface: ProgressInterface? = null

    //-1 表示尚未根据当前进度初始化
    private var progressPosition = -1f

    fun setNowProgress(voice:Float) {
        nowProgress = voice
    }

    constructor(context: Context?) : super(context) {}
    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {}
    constructor(context: Context?, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {}

    //宽高互换，配合 onDraw 中的旋转
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        AppMethodBeat.i(43727);
        super.onSizeChanged(h, w, oldh, oldw)
        AppMethodBeat.o(43727);
    }

    @Synchronized
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        AppMethodBeat.i(43728);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // Re-applies the stored percent at ten times its value on each measure, so 45 becomes
        // progress 450.
        setProgress((nowProgress * 1000 / 100).toInt())
        AppMethodBeat.o(43728);
    }

    //旋转画布，使进度条竖直绘制
    @Synchronized
    override fun onDraw(canvas: Canvas) {
        AppMethodBeat.i(43730);
        canvas.rotate(-90f)
        canvas.translate(-height.toFloat(), 0f)
        viewHeight = height
        super.onDraw(canvas)
        AppMethodBeat.o(43730);
    }

    @Synchronized
    override fun onTouchEvent(event: MotionEvent): Boolean {
        AppMethodBeat.i(43732);
        when (event.action) {
            MotionEvent.ACTION_DOWN -> lastTouchY = event.y
            MotionEvent.ACTION_MOVE -> {
                currentTouchY = event.y
                // Dragging upward lowers y, so lastTouchY minus currentTouchY is positive and
                // raises the bar.
                moveProgress(lastTouchY - currentTouchY)
                lastTouchY = event.y
            }
        }
        AppMethodBeat.o(43732);
        // Returning true for every event keeps ACTION_DOWN consumed, so the following ACTION_MOVE
        // events reach this view.
        return true
    }

    private fun moveProgress(dis: Float) {
        AppMethodBeat.i(43733);
        // Seeded only on the first drag: with a height of 300 and nowProgress 40, the position
        // starts at 120. Later setNowProgress calls do not move it.
        if (progressPosition == -1f) {
            progressPosition = viewHeight * nowProgress / 100
        }
        val currentY = (progressPosition + dis).coerceIn(0f, viewHeight.toFloat())
        // A step that would leave 0..viewHeight is clamped to the nearest end. With a height of 300
        // and a position of 290, a step of +20 moves the position to 300.
        progressPosition = currentY
        post {
            AppMethodBeat.i(43722);
            // Position 150 of a 300 pixel height gives 50 percent here and progress 500 on the
            // next line.
            val percent = progressPosition * 100 / viewHeight

            progressInterface?.onProgressChanged(percent)
            setProgress((progressPosition * 1000 / viewHeight).toInt())
            AppMethodBeat.o(43722);
        }
        AppMethodBeat.o(43733);
    }

    interface ProgressInterface {
        fun onProgressChanged(progress: Float)
    }

    fun setProgressInterface(progressInter: ProgressInterface) {
        AppMethodBeat.i(43735);
        progressInterface = progressInter
        AppMethodBeat.o(43735);
    }

}
