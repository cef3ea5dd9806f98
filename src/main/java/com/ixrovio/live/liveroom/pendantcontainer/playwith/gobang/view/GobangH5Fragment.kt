/*
 * Half-screen H5 fragment for the game. releaseBridgeContext only returns the inherited webView,
 * which may be null, and onDestroyView adds nothing but tracing.
 */
package com.ixrovio.live.liveroom.pendantcontainer.playwith.gobang.view

import com.bx.soraka.trace.core.AppMethodBeat
import com.velvatra.android.h5container.H5HalfFragment
import com.velvatra.android.h5container.widget.H5WebView

class GobangH5Fragment : H5HalfFragment() {

    fun releaseBridgeContext(): H5WebView? {
        return webView
    }

    override fun onDestroyView() {
        AppMethodBeat.i(49536);
        super.onDestroyView()
        AppMethodBeat.o(49536);
    }
}
