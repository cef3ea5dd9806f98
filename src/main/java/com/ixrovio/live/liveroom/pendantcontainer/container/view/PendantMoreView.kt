/*
 * A "more" button that inflates its own layout and shows one of two icon-font glyphs in its text
 * view. It starts in the up state. The owning layout switches it to the down state while a return
 * to the top is pending, and back to up once the list is at the top again.
 */
package com.ixrovio.live.liveroom.pendantcontainer.container.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.lego.iconfont.IconFontUtils
import com.ixrovio.live.R

class PendantMoreView(context: Context, attrs: AttributeSet) : FrameLayout(context, attrs) {
    init {
        AppMethodBeat.i(49269)
        LayoutInflater.from(context).inflate(R.layout.live_pendant_more_view, this)
        layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )
        // The button starts in the same state the list is in after a return to the top.
        setViewState(true)
        AppMethodBeat.o(49269)
    }

    fun setViewState(isUp: Boolean) {
        AppMethodBeat.i(49268)
        val resId = if (isUp) {
            R.string.llux_xe6c7
        } else {
            R.string.llux_xe6c8
        }

        // The text view is looked up on every call, from the layout inflated in init.
        val moreTextView = findViewById<TextView>(R.id.pendantMoreViewText)
        IconFontUtils.applyIconFontWithResId(moreTextView, resId)
        AppMethodBeat.o(49268)
    }
}
