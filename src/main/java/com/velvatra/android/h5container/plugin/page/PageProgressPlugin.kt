/*
 * Adds page_loadProgress to the event filter so that action is routed to this plugin. The handler
 * does nothing with it.
 */
package com.velvatra.android.h5container.plugin.page

import com.bx.soraka.trace.core.AppMethodBeat
import com.velvatra.android.h5container.core.H5Event
import com.velvatra.android.h5container.core.H5EventFilter
import com.velvatra.android.h5container.plugin.H5SimplePlugin
import com.velvatra.android.h5container.web.H5BridgeContext
import com.velvatra.android.h5container.widget.H5WebView

class PageProgressPlugin(val webView: H5WebView): H5SimplePlugin() {

    companion object {
        const val ACTION_PAGE_LOAD_PROGRESS = "page_loadProgress"
    }

    override fun onPrepare(h5EventFilter: H5EventFilter) {
        AppMethodBeat.i(6090);
        h5EventFilter.addEventName(ACTION_PAGE_LOAD_PROGRESS)
        AppMethodBeat.o(6090);
    }

    /**
     * The body is empty, so page_loadProgress events reaching this plugin get no bridge result and
     * cause no change.
     */
    override fun handleEvent(bridgeContext: H5BridgeContext?, h5Event: H5Event?) {

    }
}
