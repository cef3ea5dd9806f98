/*
 * Runnable that shows the given view by setting it VISIBLE, inside AppMethodBeat trace calls.
 */
package com.ixrovio.live.liveroom.playercontainer.main

import android.view.View

import com.bx.soraka.trace.core.AppMethodBeat

internal class ShowControlVisibleRunnable(
    private val view: View
) : Runnable {

    override fun run() {
        AppMethodBeat.i(50272)
        view.visibility = View.VISIBLE
        AppMethodBeat.o(50272)
    }
}
