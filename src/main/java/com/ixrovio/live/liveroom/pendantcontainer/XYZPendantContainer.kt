/*
 * Supplies the pendant container with the classes of the components it hosts, as a fixed list of
 * ten entries. Each call to components builds and returns a new list.
 */
package com.ixrovio.live.liveroom.pendantcontainer

import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.baselive.base.BaseComponent
import com.ixrovio.baselive.base.BaseContainer
import com.ixrovio.live.liveroom.pendantcontainer.box.XYZBoxComponent
import com.ixrovio.live.liveroom.pendantcontainer.container.XYZPendantComponent
import com.ixrovio.live.liveroom.pendantcontainer.cplove.XYZCpLoveComponent
import com.ixrovio.live.liveroom.pendantcontainer.guess.XYZGuessComponent
import com.ixrovio.live.liveroom.pendantcontainer.playwith.gobang.XYZGobangComponent
import com.ixrovio.live.liveroom.pendantcontainer.playwith.noncontract.XYZNonContractSeatOperationComponent
import com.ixrovio.live.liveroom.pendantcontainer.playwith.noncontract.XYZNonContractSourceComponent
import com.ixrovio.live.liveroom.pendantcontainer.playwith.noncontract.XYZNonContractViewComponent
import com.ixrovio.live.liveroom.pendantcontainer.playwith.rebroadcast.XYZRebroadcastComponent
import com.ixrovio.live.liveroom.pendantcontainer.redpacket.XYZRedPacketComponent

class XYZPendantContainer : BaseContainer() {
    override fun components(): List<Class<out BaseComponent>> {
        // The AppMethodBeat.i and AppMethodBeat.o calls share the id 49115 and enclose the body.
        // Any early return added between them would skip the closing call.
        AppMethodBeat.i(49115)
        // The classes appear in the order listed here. Adding or removing a pendant component
        // means editing this list.
        val componentClasses = listOf(
            XYZPendantComponent::class.java,
            XYZGobangComponent::class.java,
            XYZRedPacketComponent::class.java,
            XYZCpLoveComponent::class.java,
            XYZBoxComponent::class.java,
            XYZGuessComponent::class.java,
            XYZNonContractViewComponent::class.java,
            XYZNonContractSourceComponent::class.java,
            XYZNonContractSeatOperationComponent::class.java,
            XYZRebroadcastComponent::class.java

        )
        AppMethodBeat.o(49115)
        return componentClasses
    }
}
