package com.ixrovio.live.liveroom.bottomcontainer.bottompanel

import com.bx.soraka.trace.core.AppMethodBeat

/**
 * Reports a click on the fans button to the panel item listener.
 */
internal class BntPanelViewFinsClick(private val panelItemClick: BntPanelView.PanelItemClick?) : (Any?) -> Unit {

    override fun invoke(it: Any?) {
        AppMethodBeat.i(31655);
        dispatchClick(it)
        AppMethodBeat.o(31655);
    }

    /**
     * The click argument is never used, and a null listener turns the click into a no-op.
     */
    fun dispatchClick(@Suppress("UNUSED_PARAMETER") it: Any?) {
        AppMethodBeat.i(31656);
        panelItemClick?.onItemClick(BntPanelView.ButtonType.FINS)
        AppMethodBeat.o(31656);
    }

}
