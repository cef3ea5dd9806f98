package com.ixrovio.live.liveroom.chatcontainer.privatemessage.business

import android.view.View
import com.bx.soraka.trace.core.AppMethodBeat
import com.velvatra.tracker.autopoint.AutoTrackerHelper

// Consumes clicks on the session area so they don't reach the views below
internal object RlSessionClickListener : View.OnClickListener {
    /**
     * This only records the click. Having a listener at all makes the view clickable.
     */
    override fun onClick(v: View) {
        AppMethodBeat.i(33669)
        AutoTrackerHelper.trackViewOnClick(v)
        AppMethodBeat.o(33669)
    }
}
