/*
 * Text view that shortens its measured height by the blank space below the last line's descent. It
 * also redraws the whole view when one of several animated image drawables invalidates itself.
 */
package com.ixrovio.live.pages.view

import android.content.Context
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import com.bumptech.glide.load.resource.gif.GifDrawable
import com.mivomex.common.view.animation.AnimateTextView
import com.velvatra.animation.apng.APNGDrawable
import com.velvatra.animation.webp.WebPDrawable

/**
 * 测量时去掉最后一行下方多出的空白
 */
class LastLineNoSpaceTextView : AnimateTextView {

    private val textBounds = Rect()

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attributeSet: AttributeSet?) : super(context, attributeSet)

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // Trimming is applied after the normal measure, so the width stays unchanged.
        val scaleHeight = measuredHeight - lastLineSpace
        setMeasuredDimension(measuredWidth, scaleHeight)
    }

    private val lastLineSpace: Int
        get() {
            val lastLineIndex  = lineCount - 1
            if (lastLineIndex  < 0) {
                return 0
            }
            val layout = layout
            // getLineBounds returns the baseline and fills textBounds, and both carry the same top
            // offset, which cancels out below.
            val lastLineBottom: Int = getLineBounds(lastLineIndex, textBounds)
            // 测量高度与布局高度不一致时不处理
            return if (measuredHeight != layout.height) {
                0
            } else textBounds.bottom - (lastLineBottom + layout.paint.fontMetricsInt.descent)
        }

    override fun invalidateDrawable(drawable: Drawable) {
        // 针对动态图片兼容
        if (drawable is APNGDrawable
            || drawable is GifDrawable
            || drawable is com.velvatra.animation.gif.GifDrawable
            || drawable is WebPDrawable
        ) {
            // These drawables trigger a redraw of the full view instead of the default drawable
            // handling.
            postInvalidate()
        } else {
            super.invalidateDrawable(drawable)
        }
    }

    override fun scheduleDrawable(who: Drawable, what: Runnable, `when`: Long) {
        super.scheduleDrawable(who, what, `when`)
    }

    override fun unscheduleDrawable(who: Drawable?) {
        super.unscheduleDrawable(who)
    }

}
