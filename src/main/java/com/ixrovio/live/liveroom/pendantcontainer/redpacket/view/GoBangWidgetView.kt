/*
 * Gomoku pendant view that inflates its own layout into itself, wraps its content inside a
 * LinearLayout parent, and stacks its children vertically, centred horizontally. Callers switch it
 * on and off with show and hide.
 */
package com.ixrovio.live.liveroom.pendantcontainer.redpacket.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.live.R
import com.ixrovio.live.liveroom.common.view.BasePartView

/**
 * desc   : 五子棋挂件
 */
class GoBangWidgetView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : BasePartView(context, attrs, defStyleAttr) {

    init {
        AppMethodBeat.i(50142)
        LayoutInflater.from(context).inflate(R.layout.live_layout_gobang_widget, this,
            true)
        layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT)
        gravity = Gravity.CENTER_HORIZONTAL
        orientation = VERTICAL
        AppMethodBeat.o(50142)
    }

    fun show() {
        AppMethodBeat.i(50139)
        visibility = VISIBLE
        AppMethodBeat.o(50139)
    }

    fun hide() {
        AppMethodBeat.i(50140)
        // Uses INVISIBLE rather than GONE, so the pendant keeps its layout space while hidden and
        // neighbouring pendants do not shift.
        visibility = View.INVISIBLE
        AppMethodBeat.o(50140)
    }

    fun setGobangWidgetClickListener(function: () -> Unit) {
        AppMethodBeat.i(50141)
        AppMethodBeat.o(50141)

    }
}
