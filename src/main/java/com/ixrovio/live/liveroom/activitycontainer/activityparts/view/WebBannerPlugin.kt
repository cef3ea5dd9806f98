/*
 * Relays messages from an H5 page to the live room. During preparation it registers two bridge
 * action names on the event filter. When the page sends one of them, handleEvent posts a matching
 * event on the live bus through LiveHelper. The scroll action carries no data, and the page-report
 * action passes two string params along unchanged.
 */
package com.ixrovio.live.liveroom.activitycontainer.activityparts.view

import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.baselive.livebus.LiveEvent
import com.ixrovio.baselive.livebus.LiveHelper
import com.velvatra.android.h5container.core.H5Event
import com.velvatra.android.h5container.core.H5EventFilter
import com.velvatra.android.h5container.plugin.H5SimplePlugin
import com.velvatra.android.h5container.web.H5BridgeContext

/**
 * Forwards banner actions sent from the H5 page as live events.
 */
class WebBannerPlugin : H5SimplePlugin() {

    companion object {
        private const val ACTION_JUMP_NEXT = "liveBanner_scrollToNext"
        private const val ACTION_NOW_PAGE = "liveBanner_currentHtmlPage"
    }

    override fun onPrepare(h5EventFilter: H5EventFilter) {
        AppMethodBeat.i(31600);
        h5EventFilter.addEventName(ACTION_JUMP_NEXT)
        h5EventFilter.addEventName(ACTION_NOW_PAGE)
        AppMethodBeat.o(31600);
    }

    override fun handleEvent(bridgeContext: H5BridgeContext, h5Event: H5Event) {
        AppMethodBeat.i(31601);
        // Any other action falls to the empty else branch and posts nothing.
        when (h5Event.action) {
            ACTION_JUMP_NEXT -> {
                LiveHelper.postEvent(LiveEvent.BannerScrollEvent)
            }
            ACTION_NOW_PAGE -> {
                // If the event has no params, the safe calls give null for both currentType and
                // jumpUrl, and the event is still posted with those nulls.
                LiveHelper.postEvent(LiveEvent.RankChangeEvent(h5Event.params?.getString("currentType"), h5Event.params?.getString("jumpUrl")))
            }
            else -> {
            }
        }
        AppMethodBeat.o(31601);
    }
}
