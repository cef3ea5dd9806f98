/*
 * Supplies the base container with a one-element list of component classes, so the mixing
 * component is the only component this container adds.
 */
package com.ixrovio.streaming.room.soundcontainer

import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.baselive.base.BaseComponent
import com.ixrovio.baselive.base.BaseContainer
import com.ixrovio.streaming.room.soundcontainer.mixture.StmMixSoundComponent

/**
 * Desc 环境音频控制容器
 */
class StmAVSContainer : BaseContainer() {
    override fun components(): MutableList<Class<out BaseComponent>> {
        AppMethodBeat.i(43418)
        // A new mutable list is built on every call.
        val components = mutableListOf<Class<out BaseComponent>>(StmMixSoundComponent::class.java)
        AppMethodBeat.o(43418)
        return components
    }
}
