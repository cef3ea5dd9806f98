/*
 * A half-screen H5 fragment that sends game events into its web page. updateAudienceData skips
 * unchanged data. For new data it builds a script that calls the page's bridge onEvent, then posts
 * that script to run on the H5 context. releaseBridgeContext sends the "game_game_start" event
 * with no payload through the bridge context. Views are found through a per-id cache, which
 * onDestroyView clears.
 */
package com.ixrovio.live.liveroom.gamecontainer.flappyboke

import android.view.View

import com.bx.soraka.trace.core.AppMethodBeat
import com.velvatra.android.h5container.H5HalfFragment

class FlappyBokeFragment : H5HalfFragment() {

    private var audienceData: String? = null

    /**
     * The second %s is inserted without quotes, so the data must already be valid JS, such as JSON
     * text. Null data becomes the literal null.
     */
    private val bridgeScriptFormat = "javascript:window._YPP_JS_BRIDGE_ && _YPP_JS_BRIDGE_.onEvent('%s', %s);"

    fun releaseBridgeContext() {
        AppMethodBeat.i(45557)
        bridgeContext?.sendEvent("game_game_start", null)
        AppMethodBeat.o(45557)
    }

    fun updateAudienceData(data: String?) {
        AppMethodBeat.i(45559)
        // The comparison also treats two nulls as equal, so a repeated null is not re-sent.
        if (this.audienceData == data) {
            AppMethodBeat.o(45559)
            return
        }
        this.audienceData = data
        val js = String.format(bridgeScriptFormat, "game_audience_data", data)
        // Evaluation is posted rather than run inline. h5Context is read again inside the lambda,
        // so nothing runs if it has become null by then.
        h5Context?.post {
            AppMethodBeat.i(45551)
            h5Context?.evaluateJs(js)
            AppMethodBeat.o(45551)
        }
        AppMethodBeat.o(45559)
    }

    override fun onDestroyView() {
        AppMethodBeat.i(45566)
        super.onDestroyView()
        clearViewCache()
        AppMethodBeat.o(45566)
    }

    private var viewCache: HashMap<Int, View?>? = null
    fun getCachedView(id: Int): View? {
        AppMethodBeat.i(45563)
        if (viewCache == null) {
            viewCache = HashMap()
        }
        var view = viewCache!![id]
        if (view == null) {
            // Without a fragment view this returns null and caches nothing.
            view = getView()
            if (view == null) {
                AppMethodBeat.o(45563)
                return null
            } else {
                view = view.findViewById(id)
                viewCache!![id] = view
            }
        }
        AppMethodBeat.o(45563)
        return view
    }

    fun clearViewCache() {
        AppMethodBeat.i(45564)
        viewCache?.clear()
        AppMethodBeat.o(45564)
    }
}
