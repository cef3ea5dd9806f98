/*
 * Draws a divider: a plain View that falls back to the lux_c8 colour when no background is given,
 * and is 0.5dp tall unless the parent demands an exact height.
 */
package com.velvatra.lux.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.bx.soraka.trace.core.AppMethodBeat
import com.velvatra.lux.R
import com.velvatra.lux.utils.LuxScreenUtil
import com.velvatra.lux.utils.getColor

/**
 * desc   : 分割线
 */
class LuxLine @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : View(context, attrs, defStyleAttr) {

    init {
        AppMethodBeat.i(29680)
        // A background from XML or a style is kept; only its absence triggers the default colour.
        if (background == null) {
            setBackgroundColor(getColor(R.color.lux_c8))
        }
        AppMethodBeat.o(29680)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        AppMethodBeat.i(29678)
        val heightSpecMode = MeasureSpec.getMode(heightMeasureSpec)
        // Width is passed through unchanged; only the height spec is replaced.
        if (heightSpecMode == MeasureSpec.AT_MOST || heightSpecMode == MeasureSpec.UNSPECIFIED) {
            val fixHeightMeasureSpec = MeasureSpec.makeMeasureSpec(LuxScreenUtil.dp2px(0.5f), MeasureSpec.EXACTLY)
            super.onMeasure(widthMeasureSpec, fixHeightMeasureSpec)
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        }
        AppMethodBeat.o(29678)
    }

}
