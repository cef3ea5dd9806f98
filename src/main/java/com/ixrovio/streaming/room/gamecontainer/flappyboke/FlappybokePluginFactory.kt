/*
 * Registers FlappybokePlugin with an H5 plugin manager and passes the owning game view as the
 * plugin's callback; start hands this factory to GameFragment.
 */
package com.ixrovio.streaming.room.gamecontainer.flappyboke

import com.bx.soraka.trace.core.AppMethodBeat
import com.velvatra.android.h5container.core.H5PluginManager

class FlappybokePluginFactory(pluginCallback: FlappybokeGameView) : H5PluginManager.PluginFactory {
    private val pluginCallback: FlappybokeGameView

    init {
        // AppMethodBeat.i and .o are called in matched pairs with the same id around each body;
        // keep them paired.
        AppMethodBeat.i(41364)
        this.pluginCallback = pluginCallback
        AppMethodBeat.o(41364)
    }

    override fun initManager(pluginManager: H5PluginManager?) {
        AppMethodBeat.i(41362)
        pluginManager?.registerPlugin(FlappybokePlugin::class.java, pluginCallback)
        AppMethodBeat.o(41362)
    }

    override fun getFactoryName(): String {
        return "xxq-flappyboke"
    }
}
