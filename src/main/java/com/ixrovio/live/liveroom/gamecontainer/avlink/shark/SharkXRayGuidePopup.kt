/*
 * A popup that opens at the top, inflates its layout and wires the close button so a tap dismisses
 * it and records a tracking event. createView inflates the layout and wires it through
 * onViewCreated before returning it, and showAt shows it against an anchor view. Each
 * AppMethodBeat.i call is paired with an o call that uses the same id in the same method.
 */
package com.ixrovio.live.liveroom.gamecontainer.avlink.shark

import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.TextView
import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.lego.iconfont.IconFontUtils
import com.ixrovio.live.R
import com.velvatra.popup.BasePopupWindow
import com.velvatra.tracker.autopoint.AutoTrackerHelper

class SharkXRayGuidePopup constructor(context: Context) : BasePopupWindow(context) {
    init {
        AppMethodBeat.i(44903)
        setPopupGravity(Gravity.TOP)
        setOutsideTouchable(true)
        setFocusable(false)
        AppMethodBeat.o(44903)
    }

    override fun createView(): View {
        AppMethodBeat.i(44900)
        val contentView = super.inflateView(R.layout.live_layout_popup_xray)
        // Runs before the view is returned, so the close button is already wired when the popup is
        // shown.
        onViewCreated(contentView)
        AppMethodBeat.o(44900)
        return contentView
    }

    override fun showAt(anchor: View) {
        showPopupWindow(anchor)
    }

    private fun onViewCreated(contentView: View) {
        AppMethodBeat.i(44902)
        // The cast throws if the layout has no btnClose or it is not a TextView.
        val btnClose = contentView.findViewById<View>(R.id.btnClose) as TextView
        IconFontUtils.applyIconFont(btnClose)
        btnClose.setOnClickListener { v ->
            AppMethodBeat.i(44897)
            dismiss()
            // Runs after dismiss and receives the tapped view.
            AutoTrackerHelper.trackViewSelected(v)
            AppMethodBeat.o(44897)
        }
        AppMethodBeat.o(44902)
    }
}
