/*
 * Supplies BaseContainer with a fixed list of four component classes: user card, top list,
 * StmDialogComponent for room-message dialogs, and champion notice.
 */
package com.ixrovio.streaming.room.dialogcontainer

import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.baselive.base.BaseComponent
import com.ixrovio.baselive.base.BaseContainer
import com.ixrovio.live.liveroom.dialogcontainer.championnotice.XYZChampionNoticeComponents
import com.ixrovio.live.liveroom.dialogcontainer.toplist.XYZTopListComponent
import com.ixrovio.live.liveroom.dialogcontainer.usercard.XYZUserCardComponent

class StmDialogContainer : BaseContainer() {
    override fun components(): List<Class<out BaseComponent>> {
        AppMethodBeat.i(39471)
        // A new list is built on every call, in the order written.
        val components = listOf(
                XYZUserCardComponent::class.java,
                XYZTopListComponent::class.java,
                StmDialogComponent::class.java,
                XYZChampionNoticeComponents::class.java
        )
        AppMethodBeat.o(39471)
        return components
    }
}
