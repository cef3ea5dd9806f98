/*
 * Lets web content switch a native scroll gesture on and off. onPrepare registers two action names
 * with the event filter, and handleEvent maps each one to enabling or disabling the scroll gesture
 * module that H5Manager provides.
 */
package com.velvatra.android.h5container.plugin

import com.bx.soraka.trace.core.AppMethodBeat
import com.velvatra.android.h5container.H5Manager
import com.velvatra.android.h5container.core.H5Event
import com.velvatra.android.h5container.core.H5EventFilter
import com.velvatra.android.h5container.web.H5BridgeContext

/**
 * @description 用于处理H5发送的native scroll 事件
 */
class ScrollGesturePlugin : H5SimplePlugin() {

    private val ACTION_SCROLL_TRIGGER_START = "ui_scrollGestureTriggerStart"
    private val ACTION_SCROLL_TRIGGER_STOP = "ui_scrollGestureTriggerStop"

    override fun onPrepare(h5EventFilter: H5EventFilter) {
        AppMethodBeat.i(5487);
        h5EventFilter.addEventName(ACTION_SCROLL_TRIGGER_START);
        h5EventFilter.addEventName(ACTION_SCROLL_TRIGGER_STOP);
        AppMethodBeat.o(5487);
    }

    override fun handleEvent(bridgeContext: H5BridgeContext, h5Event: H5Event) {
        AppMethodBeat.i(5489);
        val action = h5Event.action
        // Other action names fall through with no effect. If H5Manager returns no scroll gesture
        // module, the call is skipped. Neither branch sends a bridge result.
        when (action) {
            ACTION_SCROLL_TRIGGER_START -> {
                H5Manager.getScrollGestureModule()?.enableScrollGesture();
            }
            ACTION_SCROLL_TRIGGER_STOP -> {
                H5Manager.getScrollGestureModule()?.disableScrollGesture();
            }
        }
        AppMethodBeat.o(5489);
    }
}
