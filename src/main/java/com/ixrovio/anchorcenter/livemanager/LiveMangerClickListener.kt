/*
 * A shared click handler with no state that opens the blacklist web page. It builds the URL with
 * UrlChangeUtils, routes to /webpage/entry through ARouter with that URL under the url key, and
 * then records the click.
 */
package com.ixrovio.anchorcenter.livemanager

import android.view.View

import com.alibaba.android.arouter.launcher.ARouter
import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.anchorcenter.utils.UrlChangeUtils
import com.velvatra.tracker.autopoint.AutoTrackerHelper

internal object LiveMangerClickListener : View.OnClickListener {
    override fun onClick(view: View) {
        AppMethodBeat.i(8423)
        val url = UrlChangeUtils.buildBlacklistUrl(true, false)
        ARouter.getInstance()
            .build("/webpage/entry")
            .withString("url", url)
            .navigation()
        AutoTrackerHelper.trackViewSelected(view)
        AppMethodBeat.o(8423)
    }
}
