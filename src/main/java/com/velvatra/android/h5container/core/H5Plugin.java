/*
 * Contract for plugins: H5PluginManager calls onPrepare to collect event names, then onInitialize
 * with the page context.
 */
package com.velvatra.android.h5container.core;

import android.content.Intent;

import com.velvatra.android.h5container.web.H5BridgeContext;

/**
 * H5插件接口
 */
public interface H5Plugin {
    void onInitialize(H5Context context);
    void onPrepare(H5EventFilter eventFilter);
    void handleEvent(H5BridgeContext bridgeContext, H5Event event);
    void onResult(int requestCode, int resultCode, Intent data);
}
