package com.velvatra.android.h5container.module;

import com.velvatra.android.h5container.core.H5Context;

/** The app's downloader for files a page asks to download. */
public interface H5DownloadModule {
    void download(H5Context h5Context, String url, String name);
}
