/*
 * Lets an H5 page show or close the live room's activity container. onPrepare registers the two
 * action names with the event filter, and handleEvent turns each matching action into a LiveEvent
 * posted through LiveHelper, leaving the visible change to the bus listeners.
 */
package com.ixrovio.live.liveroom.common.plugins

import com.ixrovio.baselive.livebus.LiveEvent
import com.ixrovio.baselive.livebus.LiveHelper
import com.velvatra.android.h5container.core.H5Event
import com.velvatra.android.h5container.core.H5EventFilter
import com.velvatra.android.h5container.plugin.H5SimplePlugin
import com.velvatra.android.h5container.web.H5BridgeContext

/**
 * 显示/关闭活动容器
 */
class ActivityPlayerPlugin : H5SimplePlugin() {


    companion object {

        private const val SHOW_ACTIVITY_CONTAINER = "yrlive_showActivityContainer"
        private const val CLOSE_ACTIVITY_CONTAINER = "yrlive_closeActivityContainer"

    }


    /**
     * Any other action, or a null event, falls through the when with no effect, and no bridge
     * result is sent back to the page.
     */
    override fun handleEvent(ctx: H5BridgeContext?, event: H5Event?) {
        when (event?.action) {
            SHOW_ACTIVITY_CONTAINER -> LiveHelper.postEvent(LiveEvent.ShowActivityContainerEvent)
            CLOSE_ACTIVITY_CONTAINER -> LiveHelper.postEvent(LiveEvent.CloseActivityContainerEvent)
        }
    }

    override fun onPrepare(h5EventFilter: H5EventFilter?) {
        h5EventFilter?.addEventName(SHOW_ACTIVITY_CONTAINER)
        h5EventFilter?.addEventName(CLOSE_ACTIVITY_CONTAINER)
    }
}
