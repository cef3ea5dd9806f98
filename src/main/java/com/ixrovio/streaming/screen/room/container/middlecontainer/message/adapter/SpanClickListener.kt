/*
 * Makes ClickableSpans inside a TextView respond to taps. One instance is created lazily and
 * shared. On a down or up event it maps the touch point to a character offset through the text
 * layout. If a clickable span covers that offset, the event is consumed, and the span is clicked
 * only on up.
 */
package com.ixrovio.streaming.screen.room.container.middlecontainer.message.adapter

import android.text.Layout
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import com.bx.soraka.trace.core.AppMethodBeat

class SpanClickListener : View.OnTouchListener {

    override fun onTouch(v: View, event: MotionEvent): Boolean {
        AppMethodBeat.i(44694)
        val action = event.action
        // The cast throws if the listener is attached to anything other than a TextView.
        val widget = v as TextView
        val text = widget.text
        // Move and cancel events, and text that is not Spanned, return false so the view handles
        // them as usual.
        if (text !is Spanned || action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_DOWN) {
            AppMethodBeat.o(44694)
            return false
        }

        try {
            var x = event.x.toInt()
            var y = event.y.toInt()

            // The touch point is converted to layout coordinates. For example, a touch at x 50
            // with 10 px of left padding and scrollX 0 gives layout x 40.
            x -= widget.totalPaddingLeft
            y -= widget.totalPaddingTop

            x += widget.scrollX
            y += widget.scrollY

            val layout: Layout = widget.layout
            val line = layout.getLineForVertical(y)
            val off = layout.getOffsetForHorizontal(line, x.toFloat())

            val spans = text.getSpans(off, off, ClickableSpan::class.java)
            if (spans.size != 0) {
                // When spans overlap, only the first one returned is used.
                val link = spans[0]
                if (action == MotionEvent.ACTION_UP) {
                    link.onClick(widget)
                }
                AppMethodBeat.o(44694)
                // Down is consumed as well, so the matching up event reaches this listener.
                return true
            }
            AppMethodBeat.o(44694)
            return false

        } catch (e: Exception) {
            e.printStackTrace()
        }

        AppMethodBeat.o(44694)
        return false
    }

    companion object {
        private val lazyInstance by lazy { SpanClickListener() }

        fun getInstance() = lazyInstance
    }
}
