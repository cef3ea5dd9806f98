/*
 * Supplies the base container with the streaming room's pendant component classes: the red-packet
 * and CP-love pendants and the round-room go-out component, in a new list on each components()
 * call.
 */
package com.ixrovio.streaming.room.pendantcontainer

import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.baselive.base.BaseComponent
import com.ixrovio.baselive.base.BaseContainer
import com.ixrovio.live.liveroom.pendantcontainer.cplove.XYZCpLoveComponent
import com.ixrovio.live.liveroom.pendantcontainer.redpacket.XYZRedPacketComponent
import com.ixrovio.streaming.room.pendantcontainer.roundroom.RoundRoomGoOutComponent

class StmPendantContainer : BaseContainer() {

    override fun components(): List<Class<out BaseComponent>> {
        AppMethodBeat.i(42041);
        val components = listOf(
            XYZRedPacketComponent::class.java,
            XYZCpLoveComponent::class.java,
            RoundRoomGoOutComponent::class.java
        )
        AppMethodBeat.o(42041);
        return components
    }
}
