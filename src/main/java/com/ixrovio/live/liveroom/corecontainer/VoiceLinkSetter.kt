/*
 * Sets isLinking true on the given V_AudioLink in place and returns that same object. A null model
 * passes through as null, so EnterLiveRoomTask provides one before updating.
 */
package com.ixrovio.live.liveroom.corecontainer

import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.live.liveroom.common.entity.V_AudioLink
import com.velvatra.pattern.Setter

object VoiceLinkSetter : Setter<V_AudioLink> {
    override fun update(o: V_AudioLink?): V_AudioLink? {
        AppMethodBeat.i(42084);
        val model = enableAudioLink(o)
        AppMethodBeat.o(42084);
        return model;
    }

    private fun enableAudioLink(oldModel: V_AudioLink?): V_AudioLink? {
        AppMethodBeat.i(42085);
        oldModel?.apply {
            isLinking = true
        }
        AppMethodBeat.o(42085);
        return oldModel
    }
}
