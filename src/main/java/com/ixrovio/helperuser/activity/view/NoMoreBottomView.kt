/*
 * Shows a fixed message at the end of a list: the text comes from the llux_no_more_bottom_txt XML
 * attribute, or a built-in default when that is absent or set to null.
 */
package com.ixrovio.helperuser.activity.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.TextView

import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.helperuser.R

class NoMoreBottomView : FrameLayout {

    /**
     * Inflates its layout into itself first so noMoreBottomTxt exists before the attribute text is
     * applied. The TypedArray is recycled once read.
     */
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        AppMethodBeat.i(17008);
        LayoutInflater.from(context).inflate(R.layout.llux_no_more_bottom_view, this)
        val ta = context.obtainStyledAttributes(attrs, R.styleable.NoMoreBottomView)
        setContentTxt(ta.getString(R.styleable.NoMoreBottomView_llux_no_more_bottom_txt))
        ta.recycle()
        AppMethodBeat.o(17008);
    }

    fun setContentTxt(txt: CharSequence?){
        AppMethodBeat.i(17007);
        // A null argument falls back to the default text rather than clearing the view.
        findViewById<TextView>(R.id.noMoreBottomTxt).text = txt ?: "没有更多了"
        AppMethodBeat.o(17007);
    }
}
