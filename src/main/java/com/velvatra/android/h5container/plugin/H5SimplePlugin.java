/*
 * Base for container plugins: it keeps the H5Context given at initialization for subclasses and
 * ignores activity results by default.
 */
package com.velvatra.android.h5container.plugin;

import android.content.Intent;

import com.velvatra.android.h5container.core.H5Context;
import com.velvatra.android.h5container.core.H5Plugin;

public abstract class H5SimplePlugin implements H5Plugin {

    protected H5Context h5Context;

    @Override
    public void onInitialize(H5Context h5Context) {
        this.h5Context = h5Context;
    }

    @Override
    public void onResult(int requestCode, int responseCode, Intent data) {

    }
}
