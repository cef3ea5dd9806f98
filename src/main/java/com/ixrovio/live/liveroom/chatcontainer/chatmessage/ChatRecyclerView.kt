/*
 * A RecyclerView that fades only its top edge, over 20dp, and offers a lookup by view id that
 * caches each view it finds until clearViewCache empties the map.
 */
package com.ixrovio.live.liveroom.chatcontainer.chatmessage

import android.content.Context
import android.util.AttributeSet
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.bx.soraka.trace.core.AppMethodBeat
import com.velvatra.lux.utils.LuxScreenUtil

/**
 * Package: com.ixrovio.live.liveroom.chatcontainer.chatmessage
 * FileName: ChatRecyclerView
 */
class ChatRecyclerView @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : RecyclerView(context, attrs, defStyleAttr) {
    init {
        AppMethodBeat.i(33100)
        isVerticalFadingEdgeEnabled = true
        setFadingEdgeLength(LuxScreenUtil.dp2px(20f))
        AppMethodBeat.o(33100)
    }

    /**
     * Returning zero turns off the bottom fade, so only the top edge fades over the length set in
     * init.
     */
    override fun getBottomFadingEdgeStrength(): Float {
        return 0f
    }

    private var viewCache: HashMap<Int, View?>? = null
    fun clearViewCache() {
        AppMethodBeat.i(33105)
        viewCache?.clear()
        AppMethodBeat.o(33105)
    }

    fun justFindViewById(id: Int): View? {
        AppMethodBeat.i(33104)
        // The map is created lazily on the first lookup, so clearViewCache does nothing before any
        // lookup has been made.
        if (viewCache == null) {
            viewCache = HashMap()
        }
        // A stored null and a missing key both read as null, so an id that findViewById cannot
        // find is searched again on every call.
        var view = viewCache!![id]
        if (view == null) {
            view = findViewById(id)
            viewCache!![id] = view
        }
        AppMethodBeat.o(33104)
        return view
    }
}
