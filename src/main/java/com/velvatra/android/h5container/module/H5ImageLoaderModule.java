package com.velvatra.android.h5container.module;

/** The app's image loader for pages; set through H5Manager.Builder. */
public interface H5ImageLoaderModule {
}
