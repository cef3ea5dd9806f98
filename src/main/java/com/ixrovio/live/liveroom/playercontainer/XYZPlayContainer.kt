/*
 * Container that hosts one component, XYZPlayMainComponent, which components returns in a new list
 * on each call.
 */
package com.ixrovio.live.liveroom.playercontainer

import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.baselive.base.BaseComponent
import com.ixrovio.baselive.base.BaseContainer
import com.ixrovio.live.liveroom.playercontainer.main.XYZPlayMainComponent

/**
 * desc   : 玩乐房间主容器
 */
class XYZPlayContainer : BaseContainer() {

    override fun components(): List<Class<out BaseComponent>> {
        AppMethodBeat.i(50159)
        return listOf(
            XYZPlayMainComponent::class.java,
        ).also {
            AppMethodBeat.o(50159)
        }
    }

}
