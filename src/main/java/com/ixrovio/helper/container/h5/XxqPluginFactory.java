/*
 * Registers the container's H5 plugins with an H5PluginManager when it is initialised, and reports
 * its name as PluginFactory. Six plugin classes are registered in a fixed order, each with null as
 * the second argument, starting with the lifecycle plugin.
 */
package com.ixrovio.helper.container.h5;

import com.bx.soraka.trace.core.AppMethodBeat;
import com.ixrovio.helper.container.h5.plugin.CompatDiamondPlugin;
import com.ixrovio.helper.container.h5.plugin.CompatLifeCyclePlugin;
import com.ixrovio.helper.container.h5.plugin.XxqJumpPlugin;
import com.ixrovio.helper.container.h5.plugin.XxqMediaPlugin;
import com.ixrovio.helper.container.h5.plugin.XxqVersionMsgPlugin;
import com.ixrovio.streaming.common.plugins.KeyboardPlugin;
import com.velvatra.android.h5container.core.H5PluginManager;

public class XxqPluginFactory implements H5PluginManager.PluginFactory {

    @Override
    public void initManager(H5PluginManager manager) {
        AppMethodBeat.i(13889);
        manager.registerPlugin(CompatLifeCyclePlugin.class, null);
        manager.registerPlugin(XxqJumpPlugin.class, null);
        manager.registerPlugin(CompatDiamondPlugin.class, null);
        manager.registerPlugin(KeyboardPlugin.class, null);
        manager.registerPlugin(XxqMediaPlugin.class, null);
        manager.registerPlugin(XxqVersionMsgPlugin.class, null);
        AppMethodBeat.o(13889);
    }

    @Override
    public String getFactoryName() {
        return "PluginFactory";
    }
}
