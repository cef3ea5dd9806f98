/*
 * Caps the height of a FrameLayout. A positive maxHeight replaces the parent's height spec with an
 * AT_MOST spec before FrameLayout measures its children; zero or less passes the parent's spec
 * through unchanged.
 */
package com.velvatra.lux.base

import android.content.Context
import android.view.View
import android.widget.FrameLayout

/**
 * 限制最大高度的FrameLayout：a positive max height caps the height its content measures to.
 */
class MaxHeightFrameLayout(context: Context) : FrameLayout(context) {

    private var maxHeight = 0

    fun setMaxHeight(height: Int) {
        maxHeight = height
        requestLayout()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        var heightSpec = heightMeasureSpec
        if (maxHeight > 0) {
            val size = View.MeasureSpec.getSize(heightMeasureSpec)
            val mode = View.MeasureSpec.getMode(heightMeasureSpec)
            // Example with a cap of 500: EXACTLY 800 becomes AT_MOST 500, so the content may end
            // up shorter than the parent asked. UNSPECIFIED has no size to compare against, so the
            // cap is used alone.
            val limit = if (mode == View.MeasureSpec.UNSPECIFIED) maxHeight else minOf(size, maxHeight)
            heightSpec = View.MeasureSpec.makeMeasureSpec(limit, View.MeasureSpec.AT_MOST)
        }
        super.onMeasure(widthMeasureSpec, heightSpec)
    }
}
