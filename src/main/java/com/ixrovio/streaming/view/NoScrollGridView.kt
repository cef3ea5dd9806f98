/*
 * GridView measured with a very large AT_MOST height, so it sizes itself to all its rows instead
 * of scrolling. This suits nesting it inside another scrolling view.
 */
package com.ixrovio.streaming.view

import android.content.Context
import android.util.AttributeSet
import android.widget.GridView

class NoScrollGridView : GridView {
    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context?) : super(context)
    constructor(
        context: Context?,
        attrs: AttributeSet?,
        defStyle: Int
    ) : super(context, attrs, defStyle)

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Shifting Int.MAX_VALUE right by 2 keeps the size within the bits a MeasureSpec has for
        // size.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Int.MAX_VALUE shr 2, MeasureSpec.AT_MOST))
    }
}
