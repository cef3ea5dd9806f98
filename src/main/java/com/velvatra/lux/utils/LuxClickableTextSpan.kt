/*
 * Clickable text span that draws its text in one fixed color with no underline and no shadow, and
 * passes clicks to an optional listener; with a null listener, clicks do nothing.
 */
package com.velvatra.lux.utils

import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import com.bx.soraka.trace.core.AppMethodBeat

class LuxClickableTextSpan constructor(private var listener: View.OnClickListener?, private var color: Int) : ClickableSpan() {

    override fun updateDrawState(ds: TextPaint) {
        AppMethodBeat.i(28132);
        ds.color = color
        ds.isUnderlineText = false  // 去掉下划线
        ds.clearShadowLayer() // 去掉阴影
        AppMethodBeat.o(28132);
    }

    override fun onClick(widget: View) {
        AppMethodBeat.i(28134);
        listener?.onClick(widget)
        AppMethodBeat.o(28134);
    }
}
