package com.ixrovio.live.liveroom.gamecontainer.avlink.shark

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.view.Gravity
import android.view.View
import android.widget.TextView
import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.lego.iconfont.IconFontUtils
import com.ixrovio.live.R
import com.velvatra.lux.utils.LuxScreenUtil
import com.velvatra.popup.BasePopupWindow
import com.velvatra.tracker.autopoint.AutoTrackerHelper

class SharkXRayGuidePopup constructor(context: Context) : BasePopupWindow(context) {
    init {
        AppMethodBeat.i(44903)
        l(Gravity.TOP)
        k(LuxScreenUtil.dp2px(-4.0f))
        m(true)
        k(false)
        // The alpha byte of 0xffffff is zero, so this ColorDrawable draws fully transparent.
        a((ColorDrawable(0xffffff as Int) as Drawable))
        AppMethodBeat.o(44903)
    }

    override fun a(): View {
        AppMethodBeat.i(44900)
        val contentView = super.f(R.layout.live_layout_popup_xray)

        AppMethodBeat.o(44900)
        return contentView
    }

    override fun a(contentView: View) {
        AppMethodBeat.i(44902)
        // The cast throws if btnClose in the inflated layout is not a TextView.
        val btnClose = g(R.id.btnClose) as TextView
        IconFontUtils.applyIconFont(btnClose)
        // This runs later, on click, so it opens and closes its own trace id, separate from 44902.
        btnClose.setOnClickListener { v ->
            AppMethodBeat.i(44897)
            H()
            AutoTrackerHelper.trackViewSelected(v)
            AppMethodBeat.o(44897)
        }
        AppMethodBeat.o(44902)
    }
}
