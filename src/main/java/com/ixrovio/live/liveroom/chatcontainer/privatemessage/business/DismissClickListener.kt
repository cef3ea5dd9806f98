/*
 * Shared stateless click handler: posts DismissEvent on the default EventBus, then reports the
 * click to AutoTrackerHelper.
 */
package com.ixrovio.live.liveroom.chatcontainer.privatemessage.business

import android.view.View
import com.bx.soraka.trace.core.AppMethodBeat
import com.velvatra.tracker.autopoint.AutoTrackerHelper
import org.greenrobot.eventbus.EventBus

internal object DismissClickListener : View.OnClickListener {
    override fun onClick(v: View) {
        AppMethodBeat.i(33680)
        EventBus.getDefault().post(DismissEvent)
        AutoTrackerHelper.trackViewOnClick(v)
        AppMethodBeat.o(33680)
    }
}
