package com.ixrovio.live.liveroom.bottomcontainer.bottompanel

import com.bx.soraka.trace.core.AppMethodBeat

/**
 * Reports a click on the game button to the panel item listener.
 */
internal class BntPanelViewGameClick(private val panelItemClick: BntPanelView.PanelItemClick?) : (Any?) -> Unit {

    override fun invoke(it: Any?) {
        AppMethodBeat.i(31646);
        dispatchClick(it)
        AppMethodBeat.o(31646);
    }

    /**
     * The click argument is never used, and a null listener turns the click into a no-op.
     */
    fun dispatchClick(@Suppress("UNUSED_PARAMETER") it: Any?) {
        AppMethodBeat.i(31648);
        panelItemClick?.onItemClick(BntPanelView.ButtonType.GAME)
        AppMethodBeat.o(31648);
    }

}
