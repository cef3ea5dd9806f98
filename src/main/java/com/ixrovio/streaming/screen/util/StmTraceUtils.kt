/*
 * Sends page-tracking events for a single page id, each function using its own element id and
 * passing any integer arguments as string parameters.
 */
package com.ixrovio.streaming.screen.util

import com.velvatra.tracker.YppTracker

object StmTraceUtils {

    fun trackClick() {
        YppTracker.trackPage("ElementId-8D3DDA8B", "PageId-4D5DFHCC")
    }

    fun trackIndexState(index: Int, state: Int) {
        // The params map takes only strings, so index 2 and state 1 are sent as "2" and "1".
        val params = mutableMapOf<String, String>()
        params["index"] = index.toString()
        params["state"] = state.toString()

        YppTracker.trackPage("ElementId-3D34G3AD", "PageId-4D5DFHCC", params)
    }

    fun trackResult(result: Int) {
        val params = mutableMapOf<String, String>()
        params["result"] = result.toString()

        YppTracker.trackPage("ElementId-7G228AC2", "PageId-4D5DFHCC", params)
    }

    fun trackType(type: Int) {
        val params = mutableMapOf<String, String>()
        params["type"] = type.toString()

        YppTracker.trackPage("ElementId-9B825429", "PageId-4D5DFHCC", params)
    }

    fun trackExpose() {
        YppTracker.trackPage("ElementId-CB4G836F", "PageId-4D5DFHCC")
    }
}
