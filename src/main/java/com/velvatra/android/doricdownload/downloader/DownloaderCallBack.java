package com.velvatra.android.doricdownload.downloader;

/**
 * Outcome of one file download.
 */
public interface DownloaderCallBack {

    void onSuccess(String path);

    void onError(Exception e);

    default int onProgress(int percent) {
        return 0;
    }
}
