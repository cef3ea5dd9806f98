/*
 * Runnable that hides the given view by setting it GONE, inside AppMethodBeat trace calls.
 */
package com.ixrovio.live.liveroom.playercontainer.main

import android.view.View

import com.bx.soraka.trace.core.AppMethodBeat

internal class HideControlGoneRunnable2(
    private val view: View
) : Runnable {

    override fun run() {
        AppMethodBeat.i(50231)
        view.visibility = View.GONE
        AppMethodBeat.o(50231)
    }
}
