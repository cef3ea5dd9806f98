package com.velvatra.android.h5container.module;

/** The app's identity for pages; set through H5Manager.Builder. */
public interface H5AppInfoModule {
}
