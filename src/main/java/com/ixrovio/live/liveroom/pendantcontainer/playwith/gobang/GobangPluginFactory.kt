/*
 * Registers GobangPlugin with an H5 plugin manager under the factory name below and hands over the
 * shared delegate.
 */
package com.ixrovio.live.liveroom.pendantcontainer.playwith.gobang

import com.bx.soraka.trace.core.AppMethodBeat
import com.velvatra.android.h5container.core.H5PluginManager

class GobangPluginFactory(private val delegate: GobangGameDelegate) : H5PluginManager.PluginFactory {
    override fun initManager(manager: H5PluginManager?) {
        AppMethodBeat.i(49428);
        // A null manager skips registration without error.
        manager?.registerPlugin(GobangPlugin::class.java, delegate)
        AppMethodBeat.o(49428);
    }

    override fun getFactoryName(): String = "xxq-gobang"
}
