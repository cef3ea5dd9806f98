/*
 * Lets a page start or stop receiving Mercury byte pushes, with receivePushListener holding at
 * most one listener at a time. mercury_not_receive_server_push detaches any existing listener,
 * then attaches a new one that replies to that event. mercury_receive_server_push only detaches.
 */
package com.velvatra.android.h5container.plugin.mercury

import com.alibaba.fastjson.JSONObject
import com.bx.soraka.trace.core.AppMethodBeat
import com.velvatra.android.h5container.core.H5Event
import com.velvatra.android.h5container.core.H5EventFilter
import com.velvatra.android.h5container.plugin.H5SimplePlugin
import com.velvatra.android.h5container.web.H5BridgeContext
import com.velvatra.android.h5container.web.ResponseData
import com.velvatra.mercury.library.core.Mercury

class MercuryPlugin : H5SimplePlugin() {
    override fun onPrepare(h5EventFilter: H5EventFilter?) {
        AppMethodBeat.i(6054);
        h5EventFilter?.addEventName(ACTION_RECEIVE_SERVER_PUSH)
        h5EventFilter?.addEventName(ACTION_NOT_RECEIVE_SERVER_PUSH)
        AppMethodBeat.o(6054);
    }

    override fun handleEvent(bridgeContext: H5BridgeContext?, h5Event: H5Event?) {
        AppMethodBeat.i(6055);
        when (h5Event?.action) {
          ACTION_RECEIVE_SERVER_PUSH -> {
            // The isInitialized check is needed because the lateinit field stays unset until the
            // first subscription, and reading it earlier would throw.
            if (this::receivePushListener.isInitialized) {
              Mercury.removeByteListener(receivePushListener)
            }
          }
          ACTION_NOT_RECEIVE_SERVER_PUSH -> {
            if (this::receivePushListener.isInitialized) {
              Mercury.removeByteListener(receivePushListener)
            }
            // Each push is sent back through the bridge context and event captured from this call,
            // under the key content with code 0, so replies go only to the latest subscribing
            // event.
            receivePushListener = { message ->
              val data = JSONObject()
              data["content"] = message.toString()
              val responseData = ResponseData(0, "", data)
              bridgeContext?.sendBridgeResult(h5Event, responseData)
            }
            Mercury.addByteListener(receivePushListener)
          }
        }
        AppMethodBeat.o(6055);
    }

    private lateinit var receivePushListener: (ByteArray) -> Unit

    companion object {
        const val ACTION_RECEIVE_SERVER_PUSH = "mercury_receive_server_push"
        const val ACTION_NOT_RECEIVE_SERVER_PUSH = "mercury_not_receive_server_push"
    }
}
