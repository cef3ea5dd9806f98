/*
 * Answers native_pickOneFriend by fetching info from the native module held by H5Manager and
 * returning it to the page with code 0.
 */
package com.velvatra.android.h5container.plugin.natively

import com.bx.soraka.trace.core.AppMethodBeat
import com.velvatra.android.h5container.H5Manager
import com.velvatra.android.h5container.core.H5Event
import com.velvatra.android.h5container.core.H5EventFilter
import com.velvatra.android.h5container.plugin.H5SimplePlugin
import com.velvatra.android.h5container.web.H5BridgeContext
import com.velvatra.android.h5container.web.ResponseData

class NativePlugin : H5SimplePlugin() {

    override fun handleEvent(bridgeContext: H5BridgeContext, h5Event: H5Event) {
        AppMethodBeat.i(6057);
        when (h5Event.action) {
            ACTION_PICK_ONE_FRIEND -> {
                val nativeInfo =
                    H5Manager.getNativeModule()?.getNativeInfo()
                // When no native module is set, or it returns null, no result is sent, so the page
                // gets no reply to this call.
                nativeInfo?.let {
                    bridgeContext.sendBridgeResult(h5Event, ResponseData(0, "", it))
                }

            }
        }
        AppMethodBeat.o(6057);
    }

    override fun onPrepare(h5EventFilter: H5EventFilter) {
        AppMethodBeat.i(6058);
        // Registering the name here is what routes the action to handleEvent.
        h5EventFilter.addEventName(ACTION_PICK_ONE_FRIEND)
        AppMethodBeat.o(6058);
    }

    companion object {
        public const val ACTION_PICK_ONE_FRIEND = "native_pickOneFriend"
    }
}
