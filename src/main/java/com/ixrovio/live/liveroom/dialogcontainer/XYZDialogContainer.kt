/*
 * Declares which dialog-type components this container hosts: user card, level-up, guide, top list
 * and champion notice. The container's only work is to return their classes from components.
 */
package com.ixrovio.live.liveroom.dialogcontainer

import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.baselive.base.BaseComponent
import com.ixrovio.baselive.base.BaseContainer
import com.ixrovio.live.liveroom.dialogcontainer.championnotice.XYZChampionNoticeComponents
import com.ixrovio.live.liveroom.dialogcontainer.guide.XYZGuideComponents
import com.ixrovio.live.liveroom.dialogcontainer.levelup.XYZLevelUpComponent
import com.ixrovio.live.liveroom.dialogcontainer.toplist.XYZTopListComponent
import com.ixrovio.live.liveroom.dialogcontainer.usercard.XYZUserCardComponent

/**
 * Description: dialog容器
 */
class XYZDialogContainer:BaseContainer() {

    override fun components(): List<Class<out BaseComponent>> {
        AppMethodBeat.i(42969)
        // Builds a new mutable list on each call, so a caller that edits the result does not
        // change what later calls return.
        val list = mutableListOf<Class<out BaseComponent>>(
                XYZUserCardComponent::class.java,
                XYZLevelUpComponent::class.java,
                XYZGuideComponents::class.java,
                XYZTopListComponent::class.java,
                XYZChampionNoticeComponents::class.java
        )
        AppMethodBeat.o(42969)
        return list
    }

}
