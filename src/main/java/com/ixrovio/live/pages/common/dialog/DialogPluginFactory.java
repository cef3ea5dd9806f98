/*
 * Registers DialogClosePlugin with an H5PluginManager, under the factory name this class reports.
 */
package com.ixrovio.live.pages.common.dialog;

import com.velvatra.android.h5container.core.H5PluginManager;

public class DialogPluginFactory implements H5PluginManager.PluginFactory {
    @Override
    public void initManager(H5PluginManager manager) {
        manager.registerPlugin(DialogClosePlugin.class, null);
    }

    @Override
    public String getFactoryName() {
        return "YuerLive";
    }
}
