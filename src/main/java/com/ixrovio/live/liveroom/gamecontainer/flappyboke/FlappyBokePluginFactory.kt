/*
 * Registers FlappyBokePlugin with an H5 plugin manager and passes the game delegate along. The
 * manager can then build the plugin with its callback target. The factory also supplies its name
 * to the manager.
 */
package com.ixrovio.live.liveroom.gamecontainer.flappyboke

import com.bx.soraka.trace.core.AppMethodBeat
import com.velvatra.android.h5container.core.H5PluginManager

import java.util.ArrayList

class FlappyBokePluginFactory(private val gameDelegate: FlappyBokeGameDelegate) : H5PluginManager.PluginFactory {
    override fun initManager(manager: H5PluginManager?) {
        AppMethodBeat.i(45677); //method:BeginTime
        // Does nothing when the manager is null.
        manager?.registerPlugin(FlappyBokePlugin::class.java, gameDelegate)
        ArrayList<Any>()
        AppMethodBeat.o(45677); //method:EndTime
    }

    override fun getFactoryName(): String {
        return "xxq-flappyboke"
    }
}
