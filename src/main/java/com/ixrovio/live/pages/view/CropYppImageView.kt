/*
 * Image view that places its drawable through the image matrix after each measure. The scale is
 * the larger of the two view-to-image ratios, so the image always covers the padded area.
 * SCALE_UNIFORM pins the scaled image to the top-left corner. SCALE_FILL stretches the bottom
 * strip of the image, as tall as the view's height divided by the scale, onto the view.
 */
package com.ixrovio.live.pages.view

import android.content.Context
import android.graphics.Matrix
import android.graphics.RectF
import android.util.AttributeSet
import com.ixrovio.live.R
import com.elralix.ui.widget.yppmageview.YppImageView

class CropYppImageView(context: Context, attrs: AttributeSet?) : YppImageView(context, attrs) {

    companion object {
        const val SCALE_UNIFORM = 0 //等比例填充
        const val SCALE_FILL = 1 //截取丢丢
    }

    private val srcRect = RectF()
    private val dstRect = RectF()

    private var scaleStyle: Int

    init {
        // The matrix is only honored in MATRIX mode.
        scaleType = ScaleType.MATRIX
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.CropYppImageView)
        scaleStyle = typedArray.getInt(R.styleable.CropYppImageView_scaleStyle, SCALE_UNIFORM)
        typedArray.recycle()
    }

    fun createResourceListener(style: Int) {
        // Only stores the style, so it takes effect on the next measure pass.
        scaleStyle = style
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        drawable ?: return
        val matrix = this.imageMatrix
        val w = measuredWidth - paddingLeft - paddingRight
        val h = measuredHeight - paddingTop - paddingBottom
        val iw = drawable.intrinsicWidth
        val ih = drawable.intrinsicHeight

        val scale: Float
        // View 100x100 with image 200x400: 20000 is not greater than 40000, so the scale is
        // 100/200 = 0.5.
        scale = if (iw * h > ih * w) {
            h / ih.toFloat()
        } else {
            w / iw.toFloat()
        }

        if (scaleStyle == SCALE_UNIFORM){
            matrix.setScale(scale, scale)
        }
        else if (scaleStyle == SCALE_FILL){
            // With the same numbers the top is 400 - 100/0.5 = 200, so rows 200 to 400 are shown.
            srcRect[0f, ih - h / scale, iw.toFloat()] = ih.toFloat()
            dstRect[0f, 0f, w.toFloat()] = h.toFloat()
            matrix.setRectToRect(srcRect, dstRect, Matrix.ScaleToFit.FILL)
            imageMatrix = matrix
        }

        this.imageMatrix = matrix

    }
}
