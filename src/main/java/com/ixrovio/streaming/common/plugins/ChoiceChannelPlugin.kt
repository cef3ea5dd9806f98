/*
 * An H5 container plugin for the live_channel_select action. onPrepare adds the action name to the
 * event filter so that handleEvent receives it. parseH5Param then turns the params into two
 * notifications: a channel choice event on the default EventBus, and a Doric event that carries
 * the whole parameter object as a string.
 */
package com.ixrovio.streaming.common.plugins

import com.ixrovio.baselive.livebus.LiveEvent
import com.ixrovio.baselive.livebus.LiveHelper
import com.velvatra.android.h5container.core.H5Event
import com.velvatra.android.h5container.core.H5EventFilter
import com.velvatra.android.h5container.plugin.H5SimplePlugin
import com.velvatra.android.h5container.web.H5BridgeContext
import org.greenrobot.eventbus.EventBus

class ChoiceChannelPlugin: H5SimplePlugin() {
    companion object {
        private const val CHOICE_CHAEENL_ACTION = "live_channel_select"
    }

    override fun handleEvent(context: H5BridgeContext?, event: H5Event?) {
        val action = event?.action

        // Any other action falls through the when and is ignored.
        when(action){
            CHOICE_CHAEENL_ACTION -> {
                parseH5Param(event)
            }
        }
    }

    private fun parseH5Param(event: H5Event?) {
        // Nothing is posted when the event or its params are null.
        event?.params?.let {
            val tabId = it.getIntValue("tab")
            val categoryId = it.getIntValue("categoryId")
            // The constructor takes the category id first and the tab id second, the reverse of
            // the order in which they are read.
            EventBus.getDefault().post(LiveEvent.StmChannelChoiceEvent(categoryId, tabId))
            val stmUpdateCurrentGameEvent = LiveEvent.DoricEvent(
                "XYZAccompanyUpdateCurrentGame",
                it.toString(),
            )
            LiveHelper.postEvent(stmUpdateCurrentGameEvent)
        }
    }


    override fun onPrepare(filter: H5EventFilter?) {
        filter?.addEventName(CHOICE_CHAEENL_ACTION)
    }
}
