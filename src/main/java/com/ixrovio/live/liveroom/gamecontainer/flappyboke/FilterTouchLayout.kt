/*
 * A FrameLayout that never takes touch input: dispatchTouchEvent returns false without calling
 * super, so its children never see touches and each event is left to the parent. It also keeps a
 * lazily created cache from view id to view. getCachedView fills this cache, and clearCache
 * empties it.
 */
package com.ixrovio.live.liveroom.gamecontainer.flappyboke

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout

import com.bx.soraka.trace.core.AppMethodBeat

/**
 * 过滤触摸事件
 */
class FilterTouchLayout : FrameLayout {

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        AppMethodBeat.i(45526)
        AppMethodBeat.o(45526)
    }

    /**
     * Returning false on ACTION_DOWN tells the parent this subtree did not handle the gesture, so
     * no later events of that gesture are sent here.
     */
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        AppMethodBeat.i(45525)
        AppMethodBeat.o(45525)
        return false
    }

    private var viewCache: HashMap<Int, View?>? = null

    fun getCachedView(id: Int): View? {
        AppMethodBeat.i(45527)
        if (viewCache == null) {
            viewCache = HashMap()
        }
        var view = viewCache!![id]
        // A null entry, whether absent or stored after a failed lookup, triggers findViewById
        // again, so ids with no matching child are searched on every call.
        if (view == null) {
            view = findViewById(id)
            viewCache!![id] = view
        }
        AppMethodBeat.o(45527)
        return view
    }

    fun clearCache() {
        AppMethodBeat.i(45528)
        viewCache?.clear()
        AppMethodBeat.o(45528)
    }
}
