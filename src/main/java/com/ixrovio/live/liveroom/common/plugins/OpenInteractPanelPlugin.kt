/*
 * Opens one of the room's interaction panels for an H5 page. handleEvent reads the integer
 * panelType from the event params and posts the matching LiveEvent through LiveHelper, leaving the
 * panel itself to the bus listeners.
 */
package com.ixrovio.live.liveroom.common.plugins

import com.ixrovio.baselive.livebus.LiveEvent
import com.ixrovio.baselive.livebus.LiveHelper
import com.velvatra.android.h5container.core.H5Event
import com.velvatra.android.h5container.core.H5EventFilter
import com.velvatra.android.h5container.plugin.H5SimplePlugin
import com.velvatra.android.h5container.web.H5BridgeContext

/**
 * 打开RC互动玩法的面板
 */
class OpenInteractPanelPlugin : H5SimplePlugin() {
    companion object {
        private const val BRIDGE_NAME = "yrlive_openLiveInteractPanel"
        private const val PANEL_TYPE = "panelType"
    }

    override fun handleEvent(bridgeContext: H5BridgeContext?, h5Event: H5Event?) {
        h5Event ?: return
        if (BRIDGE_NAME == h5Event.action) {
            // panelTypeInt is null only when params is absent, and a missing key gives 0 through
            // getIntValue. In either case, as with any value outside 1 to 6, no branch matches and
            // nothing is posted.
            val panelTypeInt = h5Event.params?.getIntValue(PANEL_TYPE)

            when {
                // Each type maps to one event whose fixed arguments are passed as they stand:
                // panelType 1 posts TimeBoxPanelEvent(11, 0), while 6 posts OpenGuessPanel, which
                // takes no arguments.
                panelTypeInt == 1 -> {
                    LiveHelper.postEvent(LiveEvent.TimeBoxPanelEvent(11, 0))
                }
                panelTypeInt == 2 -> {
                    LiveHelper.postEvent(LiveEvent.BokePetEvent(1, 0))
                }
                panelTypeInt == 3 -> {
                    //绘制
                    LiveHelper.postEvent(LiveEvent.DoodleClickEvent(1))
                }
                panelTypeInt == 4 -> {
                    LiveHelper.postEvent(LiveEvent.AdventurePanelEvent(1))
                }
                panelTypeInt == 5 -> {
                    LiveHelper.postEvent(LiveEvent.FlappyBokePanelEvent(1))
                }
                panelTypeInt == 6 -> {
                    //猜
                    LiveHelper.postEvent(LiveEvent.OpenGuessPanel)
                }
            }

        }


    }

    override fun onPrepare(h5EventFilter: H5EventFilter?) {
        h5EventFilter?.addEventName(BRIDGE_NAME)

    }
}
