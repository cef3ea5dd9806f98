/*
 * ScrollView that caps its own height. A maximum read from the stm_maxHeight attribute replaces
 * the parent's height spec with an AT_MOST limit during measuring.
 */
package com.ixrovio.streaming.view

import android.content.Context
import android.util.AttributeSet
import android.widget.ScrollView
import com.ixrovio.streaming.R

class MaxHeightScrollView : ScrollView {
    private var maxHeight = 0

    /**
     * Without attributes maxHeight stays 0, so the view measures like a plain ScrollView.
     */
    constructor(context: Context?) : super(context)
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initAttrs(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        initAttrs(context, attrs)
    }

    private fun initAttrs(context: Context, attrs: AttributeSet) {
        val ta = context.obtainStyledAttributes(attrs, R.styleable.stm_MaxHeightScrollView)
        // getLayoutDimension returns negative values for match_parent or wrap_content, and the
        // check for a value above 0 in onMeasure treats them as no cap.
        maxHeight =
            ta.getLayoutDimension(R.styleable.stm_MaxHeightScrollView_stm_maxHeight, maxHeight)
        ta.recycle()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        var heightMeasureSpec = heightMeasureSpec
        if (maxHeight > 0) {
            heightMeasureSpec =
                MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST)
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }
}
