/*
 * Forwards a live room's player callbacks to its XYZCoreContainer. Connection messages are wrapped
 * in an EnterLiveRoomTask and passed to runOnUiThread. User volume lists are posted to the
 * container as RTCSoundEvent. Video status changes do nothing apart from the trace calls.
 */
package com.ixrovio.live.liveroom.corecontainer

import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.baselive.extension.runOnUiThread
import com.ixrovio.baselive.livebus.LiveEvent
import com.velvatra.sona.component.connection.ConnectionMessage
import com.velvatra.sona.data.entity.UserVolume
import com.velvatra.sona.plugin.observer.VideoPlayerObserver
import com.velvatra.sona.plugin.observer.VideoStatus

class EnterLiveRoomObserver(val container: XYZCoreContainer) : VideoPlayerObserver {
    override fun onVideoStatus(videoStatus: VideoStatus) {
        AppMethodBeat.i(42081);
        AppMethodBeat.o(42081);
    }

    override fun onConnectionMessage(msg: ConnectionMessage) {
        AppMethodBeat.i(42082);
        runOnUiThread(EnterLiveRoomTask(this, msg))
        AppMethodBeat.o(42082);
    }

    override fun onUserVolumes(userVolumes: ArrayList<UserVolume>) {
        AppMethodBeat.i(42083);
        // The event is posted on whichever thread delivers the callback, because no runOnUiThread
        // wrapper is used here.
        container.postEvent(LiveEvent.RTCSoundEvent(userVolumes))
        AppMethodBeat.o(42083);
    }
}
