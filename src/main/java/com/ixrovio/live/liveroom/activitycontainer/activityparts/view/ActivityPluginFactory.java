/*
 * Registers WebBannerPlugin with the H5 container's plugin manager when the manager is
 * initialised, passing null as the second argument, and identifies the factory by a fixed name
 * string.
 */
package com.ixrovio.live.liveroom.activitycontainer.activityparts.view;

import com.bx.soraka.trace.core.AppMethodBeat;
import com.velvatra.android.h5container.core.H5PluginManager;

public class ActivityPluginFactory implements H5PluginManager.PluginFactory {

    @Override
    public void initManager(H5PluginManager manager) {
        AppMethodBeat.i(23897);
        manager.registerPlugin(WebBannerPlugin.class,null);
        AppMethodBeat.o(23897);
    }

    @Override
    public String getFactoryName() {
        return "YuerLive";
    }
}
