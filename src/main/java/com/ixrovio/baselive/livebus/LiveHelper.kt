/*
 * Posts a LiveEvent to EventBus's default bus, reaching every subscriber registered there.
 */
package com.ixrovio.baselive.livebus

import com.bx.soraka.trace.core.AppMethodBeat
import org.greenrobot.eventbus.EventBus

object LiveHelper {
    fun postEvent(event: LiveEvent) {
        AppMethodBeat.i(31336);
        EventBus.getDefault().post(event)
        AppMethodBeat.o(31336);
    }
}
