/*
 * Shared stateless click handler: posts BackPressEvent on the default EventBus, then reports the
 * click to AutoTrackerHelper.
 */
package com.ixrovio.live.liveroom.chatcontainer.privatemessage.business

import android.view.View
import com.bx.soraka.trace.core.AppMethodBeat
import com.velvatra.tracker.autopoint.AutoTrackerHelper
import org.greenrobot.eventbus.EventBus

internal object BackPressClickListener : View.OnClickListener {
    override fun onClick(v: View) {
        AppMethodBeat.i(33671)
        EventBus.getDefault().post(BackPressEvent)
        AutoTrackerHelper.trackViewOnClick(v)
        AppMethodBeat.o(33671)
    }
}
