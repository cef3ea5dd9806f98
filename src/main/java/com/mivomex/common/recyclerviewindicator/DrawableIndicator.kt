/*
 * Draws a horizontal row of page markers, one bitmap per page, with a separate bitmap for the
 * current page. Both bitmaps come from styled attributes or setDrawables. Their pixel sizes are
 * cached by updateSizes, which must run after any bitmap change because onMeasure and onDraw
 * compute every position from those cached sizes. Page count, current position and recyclerView
 * are inherited from BasePageIndicator.
 */
package com.mivomex.common.recyclerviewindicator

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.os.Build
import android.util.AttributeSet
import androidx.core.graphics.drawable.DrawableCompat
import com.mivomex.common.R
import com.velvatra.util.base.ResourceUtils
import com.velvatra.util.base.ScreenUtil

class DrawableIndicator @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : BasePageIndicator(context, attrs, defStyleAttr) {
    private var unselectedBitmap: Bitmap? = null
    private var selectedBitmap: Bitmap? = null
    /**
     * Pixel sizes of the bitmaps, left at 0 while a bitmap is missing.
     */
    private var unselectedWidth = 0
    private var unselectedHeight = 0
    private var selectedWidth = 0
    private var selectedHeight = 0
    private var drawablePadding = 0

    init {
        val array = context.obtainStyledAttributes(attrs, R.styleable.DrawableIndicator)
        // The default gap between markers is 4dp converted to pixels.
        drawablePadding = array.getDimensionPixelSize(R.styleable.DrawableIndicator_drawablePadding, ScreenUtil.dp2px(4f))
        val selectResId = array.getResourceId(R.styleable.DrawableIndicator_selectDrawable, R.drawable.common_select_indicator)
        val unselectResId = array.getResourceId(R.styleable.DrawableIndicator_unSelectDrawable, R.drawable.common_normal_indicator)
        // decodeResource returns null for drawables that are not bitmap files, such as vector or
        // shape XML, so those are rasterized by createBitmap instead.
        unselectedBitmap = BitmapFactory.decodeResource(resources, unselectResId)
        selectedBitmap = BitmapFactory.decodeResource(resources, selectResId)
        if (unselectedBitmap == null) {
            unselectedBitmap = createBitmap(unselectResId)
        }
        if (selectedBitmap == null) {
            selectedBitmap = createBitmap(selectResId)
        }
        // Sizes are cached here so the first measure pass can read them.
        updateSizes()
        array.recycle()
    }

    fun setDrawables(normalRes: Int, selectedRes: Int) {
        unselectedBitmap = createBitmap(normalRes)
        selectedBitmap = createBitmap(selectedRes)
        updateSizes()
        invalidate()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // Height is the taller bitmap; width is the selected bitmap plus one unselected bitmap and
        // gap per other page, e.g. selected 20px, unselected 8px, gap 4px and 5 pages give 20 + 12
        // * 4 = 68.
        val measureHeight = Math.max(selectedHeight, unselectedHeight)
        val measureWidth = selectedWidth + (unselectedWidth + drawablePadding) * (getPageCount() - 1)
        setMeasuredDimension(measureWidth, measureHeight)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (recyclerView == null)
            return
        val count = getPageCount()
        if (count == 0)
            return
        val curr = currentPosition
        // A position past the last page is clamped through setCurrentItem, and this frame is
        // skipped.
        if (curr >= count) {
            setCurrentItem(count - 1)
            return
        }
        // A single page draws nothing, and neither does a missing bitmap.
        if (count > 1 && selectedBitmap != null && unselectedBitmap != null) {
            for (i in 1..count) {
                var bitmap = unselectedBitmap
                val left: Int
                var top: Int
                // i is 1-based, so i - 1 is the page index; every page before the current one is
                // unselected, so its left edge is the index times one unselected width plus gap.
                if (i - 1 < curr) {
                    left = (i - 1) * (unselectedWidth + drawablePadding)
                    // Each bitmap is centred vertically; a 6px marker in a 10px view gets top 5 -
                    // 3 = 2.
                    top = measuredHeight / 2 - unselectedHeight / 2
                } else if (i - 1 == curr) {
                    left = (i - 1) * (unselectedWidth + drawablePadding)
                    top = measuredHeight / 2 - selectedHeight / 2
                    bitmap = selectedBitmap
                } else {
                    // Pages after the current one are shifted by the wider selected bitmap: one
                    // selected width, a gap per earlier page and unselected widths for the rest.
                    // With the sizes above and current page 1, page 3 starts at 20 + 3 * 4 + 2 * 8
                    // = 48, and page 4 ends at 68, matching onMeasure.
                    left = selectedWidth + (i - 1) * drawablePadding + (i - 2) * unselectedWidth
                    top = measuredHeight / 2 - unselectedHeight / 2
                }
                bitmap?.let { canvas.drawBitmap(it, left.toFloat(), top.toFloat(), null) }
            }
        }
    }

    private fun updateSizes() {
        selectedBitmap?.let {
            selectedWidth = it.width
            selectedHeight = it.height
        }
        unselectedBitmap?.let {
            unselectedWidth = it.width
            unselectedHeight = it.height
        }
    }

    /**
     * Renders the drawable at its intrinsic size into an ARGB_8888 bitmap; a drawable with no
     * intrinsic size makes Bitmap.createBitmap throw IllegalArgumentException.
     */
    private fun createBitmap(res: Int): Bitmap {
        var drawable = ResourceUtils.getDrawable(res)
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            drawable = DrawableCompat.wrap(drawable).mutate()
        }
        val bitmap = Bitmap.createBitmap(drawable.intrinsicWidth, drawable.intrinsicHeight, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        // Bounds cover the whole bitmap so the drawable fills it exactly.
        drawable.setBounds(0, 0, canvas.width, canvas.height)
        drawable.draw(canvas)
        return bitmap
    }
}
