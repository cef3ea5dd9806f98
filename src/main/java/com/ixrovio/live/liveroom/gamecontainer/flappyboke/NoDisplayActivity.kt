/*
 * An activity that shows a layout while letting touches pass through its window. It keeps the same
 * id-keyed child view cache as the mask view.
 */
package com.ixrovio.live.liveroom.gamecontainer.flappyboke

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.view.WindowManager

import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.live.R

class NoDisplayActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        AppMethodBeat.i(45678); //method:BeginTime
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_no_display)
        // Added after setContentView. With FLAG_NOT_TOUCHABLE the window takes no touch events, so
        // touches reach whatever window lies behind it.
        window.addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
        AppMethodBeat.o(45678); //method:EndTime
    }

    private var viewCache: HashMap<Int, View>? = null
    /**
     * Looks each id up in the activity's views once and remembers the result until
     * clearFindViewCache empties the map.
     */
    open fun findCachedView(id: Int): View? {
        AppMethodBeat.i(45679); //method:BeginTime
        if (viewCache == null) {
            viewCache = HashMap()
        }
        var view = viewCache!!.get(id)
        if (view == null) {
            view = this.findViewById(id)
            viewCache!![id] = view
        }
        AppMethodBeat.o(45679); //method:EndTime
        return view
    }

    open fun clearFindViewCache() {
        AppMethodBeat.i(45680); //method:BeginTime
        viewCache?.clear()
        AppMethodBeat.o(45680); //method:EndTime
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // Reports each focus change to the tracing library together with this activity instance.
        com.bx.soraka.trace.core.AppMethodBeat.at(this, hasFocus)
    }

}
