/*
 * Popup that shows the PK link seat notice, placed at the bottom; createView builds its content by
 * inflating the notice layout.
 */
package com.ixrovio.live.liveroom.gamecontainer.avlink.pk

import android.content.Context
import android.view.Gravity
import android.view.View
import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.live.R
import com.velvatra.popup.BasePopupWindow

class PKLinkSeatNoticePopupWindow(context: Context) : BasePopupWindow(context) {
	init {
		AppMethodBeat.i(44100)
		setPopupGravity(Gravity.BOTTOM)
		AppMethodBeat.o(44100)
	}

	override fun createView(): View {
		AppMethodBeat.i(44099)
		var view = inflateView(R.layout.live_layout_popup_link_pk_seat_notice)
		AppMethodBeat.o(44099)
		return view
	}
}
