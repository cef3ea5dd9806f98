package com.ixrovio.live.liveroom.gamecontainer.avlink.pk

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.view.Gravity
import android.view.View
import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.live.R
import com.velvatra.popup.BasePopupWindow

class PKLinkSeatNoticePopupWindow(context: Context) : BasePopupWindow(context) {
	init {
		AppMethodBeat.i(44100)
		l(Gravity.BOTTOM)
		// 0xFFFFFF has a zero alpha byte, so this background is fully transparent.
		a(ColorDrawable(0xFFFFFF) as Drawable)
		AppMethodBeat.o(44100)
	}

	override fun a(): View {
		AppMethodBeat.i(44099)
		var view = f(R.layout.live_layout_popup_link_pk_seat_notice)
		AppMethodBeat.o(44099)
		return view
	}
}
