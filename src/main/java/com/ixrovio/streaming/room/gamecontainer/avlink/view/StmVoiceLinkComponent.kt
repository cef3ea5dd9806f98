/*
 * On a voice-link paired message in a video-type live room, provides V_AudioLink(true) and posts a
 * start event. On a voice-link end message in such a room, removes V_AudioLink and AVLink and then
 * posts an end event. Other messages and non-video rooms are ignored.
 */
package com.ixrovio.streaming.room.gamecontainer.avlink.view

import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.baselive.im.msg.CRoomMessage
import com.ixrovio.baselive.im.msg.VoiceLinkEndMessage
import com.ixrovio.baselive.im.msg.VoiceLinkPairedMessage
import com.ixrovio.baselive.livebus.LiveEvent
import com.ixrovio.live.liveroom.common.LiveRepository
import com.ixrovio.live.liveroom.common.entity.AVLink
import com.ixrovio.live.liveroom.common.entity.V_AudioLink
import com.ixrovio.streaming.room.StmComponent

class StmVoiceLinkComponent: StmComponent() {
    override fun onCreate() {
        AppMethodBeat.i(40919)
        super.onCreate()
        AppMethodBeat.o(40919)
    }


    override fun onReceiveMsg(message: CRoomMessage) {
        AppMethodBeat.i(40920)
        if (message is VoiceLinkPairedMessage) {
            // The video check is repeated in each branch, so other room types get neither the
            // provided value nor the events.
            if (LiveRepository.instance().liveTypeEnum.isVideo) {
                provide(V_AudioLink(true))
                postEvent(LiveEvent.VLinkStartEvent(message))
            }
        } else if (message is VoiceLinkEndMessage) {
            if (LiveRepository.instance().liveTypeEnum.isVideo) {
                // Both entries are removed before the end event is posted.
                remove(V_AudioLink::class.java)
                remove(AVLink::class.java)
                postEvent(LiveEvent.VLinkEndEvent(message))
            }
        }
        AppMethodBeat.o(40920)
    }
}
