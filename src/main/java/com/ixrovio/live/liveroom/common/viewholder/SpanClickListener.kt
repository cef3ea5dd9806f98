/*
 * Handles touches on TextViews whose text holds ClickableSpans by mapping the touch point to a
 * character offset and firing the first span found at that offset. One lazily created instance is
 * shared by every row, which works because the handler keeps no state between events.
 */
package com.ixrovio.live.liveroom.common.viewholder

import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.MotionEvent
import android.view.View
import android.widget.TextView

/**
 * 为富文本提供响应点击
 */
class SpanClickListener : View.OnTouchListener {
    companion object {
        /**
         * By default, lazy creation is synchronized, so concurrent first access still yields a
         * single instance.
         */
        val instance: SpanClickListener by lazy() {
            SpanClickListener()
        }
    }

    override fun onTouch(v: View, event: MotionEvent): Boolean {
        val action = event.action
        val tv = v as TextView
        val text = tv.text
        if (text is Spanned) {
            // Over a span, both down and up are consumed so the gesture stays with this view, but
            // only up calls onClick; other actions fall through to false.
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN) {
                try {
                    var x = event.x.toInt()
                    var y = event.y.toInt()

                    // Removing the padding and adding the scroll turns view coordinates into
                    // layout coordinates.
                    x -= tv.totalPaddingLeft
                    y -= tv.totalPaddingTop

                    x += tv.scrollX
                    y += tv.scrollY

                    val layout = tv.layout
                    val line = layout.getLineForVertical(y)
                    val off = layout.getOffsetForHorizontal(line, x.toFloat())

                    // A zero-length range at the offset returns the spans that cover that
                    // character.
                    val link = text.getSpans(off, off, ClickableSpan::class.java)
                    if (link.isNotEmpty()) {
                        val click = link[0]
                        if (action == MotionEvent.ACTION_UP) {
                            click.onClick(tv)
                        }
                        return true
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }

            }
        }
        return false
    }
}
