/*
 * Opens the raw resource resId as a new stream on each obtain, through the application context so
 * the loader holds no activity.
 */
package com.velvatra.animation.loader;

import android.content.Context;

import java.io.InputStream;

/**
 * Loads a raw resource.
 */
public class ResourceStreamLoader extends StreamLoader {
    private final Context context;
    private final int resId;

    public ResourceStreamLoader(Context context, int resId) {
        this.context = context.getApplicationContext();
        this.resId = resId;
    }

    @Override
    protected InputStream getInputStream() {
        return context.getResources().openRawResource(resId);
    }
}
