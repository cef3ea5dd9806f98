package com.ixrovio.live.liveroom.bottomcontainer.bottompanel

import com.bx.soraka.trace.core.AppMethodBeat

/**
 * Reports a click on the more button to the panel item listener.
 */
internal class BntPanelViewMoreClick(private val panelItemClick: BntPanelView.PanelItemClick?) : (Any?) -> Unit {

    override fun invoke(it: Any?) {
        AppMethodBeat.i(31643);
        dispatchClick(it)
        AppMethodBeat.o(31643);
    }

    /**
     * The click argument is never used, and a null listener turns the click into a no-op.
     */
    fun dispatchClick(@Suppress("UNUSED_PARAMETER") it: Any?) {
        AppMethodBeat.i(31644);
        panelItemClick?.onItemClick(BntPanelView.ButtonType.MORE)
        AppMethodBeat.o(31644);
    }

}
