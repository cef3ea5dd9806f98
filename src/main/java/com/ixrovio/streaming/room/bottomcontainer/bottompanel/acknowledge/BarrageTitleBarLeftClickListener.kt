/*
 * Runs the supplied action on each click and then hands the clicked view, which may be null, to
 * AutoTrackerHelper.trackViewSelected.
 */
package com.ixrovio.streaming.room.bottomcontainer.bottompanel.acknowledge

import android.view.View

import com.bx.soraka.trace.core.AppMethodBeat
import com.velvatra.tracker.autopoint.AutoTrackerHelper

class BarrageTitleBarLeftClickListener(private val action: () -> Unit) : View.OnClickListener{
    override fun onClick(v: View?) {
        AppMethodBeat.i(38940)
        action();
        AutoTrackerHelper.trackViewSelected(v);
        AppMethodBeat.o(38940)
    }

}
