/*
 * Wraps H5ViewPage for activity banners. It makes the web view background transparent before the
 * base view is built and returns false from applyPageState. isHalf and isRefresh go straight to
 * the base constructor.
 */
package com.ixrovio.live.liveroom.activitycontainer.activityparts.view

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.bx.soraka.trace.core.AppMethodBeat
import com.velvatra.android.h5container.page.H5ViewPage

class ActivityWebH5ViewPage(isHalf: Boolean, isRefresh: Boolean) : H5ViewPage(isHalf, isRefresh) {

    var half = isHalf

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        AppMethodBeat.i(30663);
        webView?.setBackgroundColor(Color.TRANSPARENT)
        val onCreateView = super.onCreateView(inflater, container, savedInstanceState)
        AppMethodBeat.o(30663);
        return onCreateView
    }

    override fun applyPageState(): Boolean {
        return false
    }
}
