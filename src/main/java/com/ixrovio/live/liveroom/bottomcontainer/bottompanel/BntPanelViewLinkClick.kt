package com.ixrovio.live.liveroom.bottomcontainer.bottompanel

import com.bx.soraka.trace.core.AppMethodBeat

/**
 * Reports a click on the link button to the panel item listener.
 */
internal class BntPanelViewLinkClick(private val panelItemClick: BntPanelView.PanelItemClick?) : (Any?) -> Unit {

    override fun invoke(it: Any?) {
        AppMethodBeat.i(31640);
        dispatchClick(it)
        AppMethodBeat.o(31640);
    }

    /**
     * The click argument is never used, and a null listener turns the click into a no-op.
     */
    fun dispatchClick(@Suppress("UNUSED_PARAMETER") it: Any?) {
        AppMethodBeat.i(31641);
        panelItemClick?.onItemClick(BntPanelView.ButtonType.LINK)
        AppMethodBeat.o(31641);
    }

}
