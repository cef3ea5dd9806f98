/*
 * Starts a moment share through LiveRepository when the web page raises yrlive_shareBxMoment; it
 * sends no result back to the page.
 */
package com.ixrovio.live.liveroom.common.plugins

import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.live.liveroom.common.LiveRepository
import com.velvatra.android.h5container.core.H5Event
import com.velvatra.android.h5container.core.H5EventFilter
import com.velvatra.android.h5container.plugin.H5SimplePlugin
import com.velvatra.android.h5container.web.H5BridgeContext

class ShareToBxMomentPlugin : H5SimplePlugin() {
    /**
     * The same string is both registered in onPrepare and matched in handleEvent.
     */
    private val SHARE_TO_BX_MOMENT = "yrlive_shareBxMoment"

    override fun onPrepare(h5EventFilter: H5EventFilter?) {
        AppMethodBeat.i(41488);
        h5EventFilter?.addEventName(SHARE_TO_BX_MOMENT)
        AppMethodBeat.o(41488);
    }

    override fun handleEvent(bridgeContext: H5BridgeContext?, h5Event: H5Event?) {
        AppMethodBeat.i(41489);
        // Events with any other action are ignored.
        if (h5Event?.action == SHARE_TO_BX_MOMENT) {
            //动态分享
            LiveRepository.instance().shareToBx()
        }

        AppMethodBeat.o(41489);
    }


}
