package com.ixrovio.live.liveroom.bottomcontainer.bottompanel

import com.bx.soraka.trace.core.AppMethodBeat

/**
 * Reports a click on the boke button to the panel item listener.
 */
internal class BntPanelViewBokeClick(private val panelItemClick: BntPanelView.PanelItemClick?) : (Any?) -> Unit {

    override fun invoke(it: Any?) {
        AppMethodBeat.i(31658);
        dispatchClick(it)
        AppMethodBeat.o(31658);
    }

    /**
     * The click argument is never used, and a null listener turns the click into a no-op.
     */
    fun dispatchClick(@Suppress("UNUSED_PARAMETER") it: Any?) {
        AppMethodBeat.i(31659);
        panelItemClick?.onItemClick(BntPanelView.ButtonType.BOKE)
        AppMethodBeat.o(31659);
    }

}
