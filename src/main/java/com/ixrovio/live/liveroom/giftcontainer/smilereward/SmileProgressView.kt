/*
 * Shows a bitmap as a progress bar that fills from the left. setProgressBitmap stores the image
 * and an erase rectangle covering all of it, setProgress moves the rectangle's left edge, and
 * onDraw erases the rectangle from a layered copy of the bitmap. setProgress does nothing until a
 * bitmap is set.
 */
package com.ixrovio.live.liveroom.giftcontainer.smilereward

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.baselive.extension.intOrZero

/** 笑脸礼物进度条 */
class SmileProgressView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    /** 进度 */
    private var progressBitmap: Bitmap? = null

    /** bitmap宽度 */
    private var bitmapWidth = 0f

    /** bitmap高度 */
    private var bitmapHeight = 0f

    private val paint = Paint()
    /**
     * DST_OUT clears destination pixels wherever the opaque source rectangle is drawn.
     */
    private val xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_OUT)
    private val clipRect = RectF()

    init {
        AppMethodBeat.i(48554)
        paint.isAntiAlias = true
        paint.style = Paint.Style.FILL
        paint.isDither = true
        paint.isFilterBitmap = true
        AppMethodBeat.o(48554)
    }

    fun setProgressBitmap(sourceBitmap: Bitmap) {
        AppMethodBeat.i(48550)
        progressBitmap = sourceBitmap
        bitmapWidth = sourceBitmap.width.intOrZero().toFloat()
        bitmapHeight = sourceBitmap.height.intOrZero().toFloat()
        clipRect.left = 0F
        clipRect.top = 0F
        // Because the rectangle covers the whole bitmap, nothing shows until setProgress moves the
        // left edge.
        clipRect.right = bitmapWidth
        clipRect.bottom = bitmapHeight
        AppMethodBeat.o(48550)
    }

    fun setProgress(progress: Float) {
        AppMethodBeat.i(48551)
        progressBitmap ?: run {
            AppMethodBeat.o(48551)
            return
        }
        // With width 200 and progress 0.25, left becomes 50, so x 50 to 200 is erased and the left
        // quarter shows. Progress is not clamped.
        clipRect.left = bitmapWidth * progress
        invalidate()
        AppMethodBeat.o(48551)
    }

    fun resetProgress() {
        AppMethodBeat.i(48552)
        // A left edge of 0 erases everything again, leaving an empty bar.
        clipRect.left = 0F
        invalidate()
        AppMethodBeat.o(48552)
    }

    override fun onDraw(canvas: Canvas?) {
        AppMethodBeat.i(48553)
        super.onDraw(canvas)
        progressBitmap?.let { bitmap ->
            if (canvas != null) {
                // The layer keeps the erase confined to the bitmap's pixels, so content drawn
                // beneath the view is not cleared.
                val saveCount: Int = canvas.saveLayer(0F, 0F, bitmapWidth, bitmapHeight, paint)
                canvas.drawBitmap(bitmap, 0F, 0F, null)
                paint.xfermode = xfermode
                paint.color = -0x1
                canvas.drawRect(clipRect, paint)
                // This is reset because the same paint goes to saveLayer on the next draw.
                paint.xfermode = null
                canvas.restoreToCount(saveCount)
            }
        }
        AppMethodBeat.o(48553)
    }
}
