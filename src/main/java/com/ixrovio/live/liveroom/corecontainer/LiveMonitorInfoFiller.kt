/*
 * Reports the current room to a LiveMonitor, reading the anchor, room and pull-stream details from
 * the LiveRepository singleton at call time.
 */
package com.ixrovio.live.liveroom.corecontainer

import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.live.liveroom.common.LiveRepository
import com.ixrovio.live.liveroom.common.monitor.LiveMonitor

object LiveMonitorInfoFiller : (LiveMonitor) -> Unit {
    override fun invoke(monitor: LiveMonitor) {
        AppMethodBeat.i(42099);
        val repository = LiveRepository.getInstance()
        // Stream fields come from pullProtocol and become null when no protocol is set. liveType
        // is "1" for a video room and "2" for any other room type.
        monitor.report(
            liveRoomId = repository.liveRoomId,
            anchorId = repository.anchorUid,
            authId = repository.anchorShowNo,
            vid = repository.pullProtocol?.pullUrl,
            liveType = if (repository.liveTypeEnum.isVideo) "1" else "2",
            protoType = repository.pullProtocol?.protocol,
            definition = repository.pullProtocol?.definition,
            sorakaMonitorKeyCode = repository.pullProtocol?.streamId,
            supplier = repository.getPullStreamInfo()?.supplier
        )
        AppMethodBeat.o(42099);
    }
}
