/*
 * Draws a bitmap with its upper part erased, so only a bottom slice in proportion to a 0–100
 * progress value shows. The view takes its size from a drawable read in the constructor.
 * setProgressBitmap supplies the image and resets progress, and setProgress moves the mask edge
 * and redraws. onDraw composites the image and the mask in an offscreen layer.
 */
package com.ixrovio.live.liveroom.giftcontainer.gift.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.live.R

class GiftProgressView : View {

    private val paint: Paint = Paint()

    private val xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_OUT)

    private val progressRect = RectF()

    private var progressBitmap: Bitmap? = null

    private var bitmapWidth = 0

    private var bitmapHeight = 0


    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context, attrs, defStyleAttr
    ) {
        AppMethodBeat.i(48175)
        // The decoded resource is used only for its width and height. If decoding returns null,
        // both stay 0 and onMeasure falls back to default measuring.
        var bitmap = BitmapFactory.decodeResource(resources, R.drawable.live_two_gift_progress)
        bitmap?.apply {
            bitmapWidth = width
            bitmapHeight = height
        }
        paint.isAntiAlias = true
        paint.style = Paint.Style.FILL
        paint.isDither = true
        paint.isFilterBitmap = true
        AppMethodBeat.o(48175)
    }

    public fun setProgressBitmap(sourceBitmap: Bitmap) {
        AppMethodBeat.i(48171)
        progressBitmap = sourceBitmap
        progressRect.left = 0f
        progressRect.top = 0f
        progressRect.right = bitmapWidth.toFloat()
        progressRect.bottom = bitmapHeight.toFloat()
        // Starts at 1, which masks 99% of the height: for a 100px-tall resource the mask covers
        // rows 0 to 99.
        setProgress(1f)
        AppMethodBeat.o(48171)
    }

    /**
     * @param progress 绘制1~100的进度
     * */
    public fun setProgress(progress: Float) {
        AppMethodBeat.i(48172)
        runCatching {
            // The mask runs from the top down to this edge. For height 100 and progress 30 the
            // edge is 70, so the bottom 30px stay visible; progress 100 hides nothing.
            progressRect.bottom = bitmapHeight - bitmapHeight * (progress / 100)
            invalidate()
        }
        AppMethodBeat.o(48172)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        AppMethodBeat.i(48173)
        if (bitmapWidth > 0 && bitmapHeight > 0) {
            setMeasuredDimension(bitmapWidth, bitmapHeight)
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        }
        AppMethodBeat.o(48173)
    }

    override fun onDraw(canvas: Canvas) {
        AppMethodBeat.i(48174)
        super.onDraw(canvas)
        progressBitmap?.let {
            val saveCount = canvas.saveLayer(0f, 0f, bitmapWidth.toFloat(), bitmapHeight.toFloat(), paint)

            canvas.drawBitmap(it, 0f, 0f, null)
            // DST_OUT erases the layer's pixels wherever the rect is drawn. The mode is cleared
            // afterwards because the same paint is passed to saveLayer on the next draw.
            paint.xfermode = xfermode
            paint.color = Color.WHITE
            canvas.drawRect(progressRect, paint)
            paint.xfermode = null

            canvas.restoreToCount(saveCount)
            AppMethodBeat.o(48174)
            return
        }
        AppMethodBeat.o(48174)
    }

}
