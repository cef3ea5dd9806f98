/*
 * Opens a named file from the app's assets as a new stream on each obtain.
 */
package com.velvatra.animation.loader;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;

/**
 * Loads a file of the app's assets.
 */
public class AssetStreamLoader extends StreamLoader {
    private final Context context;
    private final String assetName;

    public AssetStreamLoader(Context context, String assetName) {
        // Keeps the application context rather than the given one, so a long-lived loader holds no
        // activity.
        this.context = context.getApplicationContext();
        this.assetName = assetName;
    }

    @Override
    protected InputStream getInputStream() throws IOException {
        return context.getAssets().open(assetName);
    }
}
