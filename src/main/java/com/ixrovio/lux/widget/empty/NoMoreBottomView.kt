/*
 * Shows a single footer text from an inflated layout, and falls back to the
 * llux_no_more_bottom_content string whenever no text is given. The constructor reads the text
 * attribute and sends it through setContentText. Both setters return the view so calls can be
 * chained.
 */
package com.ixrovio.lux.widget.empty

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.lux.R

/**
 * attrs is nullable here. With null attrs, the styled read yields no text, and the default string
 * is shown.
 */
class NoMoreBottomView(context: Context, attrs: AttributeSet?) :
        FrameLayout(context, attrs) {

    init {
        AppMethodBeat.i(23719)
        LayoutInflater.from(context).inflate(R.layout.llux_no_more_bottom_view, this)
        val ta = context.obtainStyledAttributes(attrs, R.styleable.NoMoreBottomView)

        setContentText(ta.getString(R.styleable.NoMoreBottomView_llux_no_more_bottom_txt))

        ta.recycle()
        AppMethodBeat.o(23719)
    }

    /**
     * Null maps to the default string resource, so passing null restores the default rather than
     * clearing the text.
     */
    fun setContentText(text: CharSequence?): NoMoreBottomView {
        AppMethodBeat.i(23716)
        findViewById<TextView>(R.id.noMoreBottomTxt).text =
                text ?: resources.getString(R.string.llux_no_more_bottom_content)
        AppMethodBeat.o(23716)
        return this
    }

    /**
     * Takes a colour resource id, not an ARGB value. ContextCompat.getColor resolves the id and
     * throws if it is not a colour resource.
     */
    fun setContentTextColor(colorRes: Int): NoMoreBottomView {
        AppMethodBeat.i(23717)
        findViewById<TextView>(R.id.noMoreBottomTxt).setTextColor(ContextCompat.getColor(context, colorRes))
        AppMethodBeat.o(23717)
        return this
    }

    fun getContentTxt(): TextView {
        AppMethodBeat.i(23718)
        val textView = findViewById<TextView>(R.id.noMoreBottomTxt)
        AppMethodBeat.o(23718)
        return textView
    }
}
