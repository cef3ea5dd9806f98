package com.ixrovio.live.liveroom.bottomcontainer.bottompanel

import android.view.View
import com.bx.soraka.trace.core.AppMethodBeat
import com.velvatra.tracker.autopoint.AutoTrackerHelper

/**
 * Reports a click on the like button to the panel item listener and the tracker.
 */
internal class BntPanelViewLikeClickListener(private val panelItemClick: BntPanelView.PanelItemClick?) : View.OnClickListener {

    /**
     * The listener is told before the tracker. With a null listener, only the tracker sees the
     * click.
     */
    override fun onClick(v: View) {
        AppMethodBeat.i(31652);
        panelItemClick?.onItemClick(BntPanelView.ButtonType.LIKE)
        AutoTrackerHelper.trackViewSelected(v)
        AppMethodBeat.o(31652);
    }

}
