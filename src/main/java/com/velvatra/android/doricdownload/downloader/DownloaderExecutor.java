package com.velvatra.android.doricdownload.downloader;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs downloads: execute for work a caller waits on, executeInBackground for silent updates,
 * so background updates never hold up a page's own download.
 */
public class DownloaderExecutor {

    private final ExecutorService normal = Executors.newFixedThreadPool(3);

    private final ExecutorService background = Executors.newSingleThreadExecutor();

    private static class Inner {
        private static final DownloaderExecutor instance = new DownloaderExecutor();
    }

    public static DownloaderExecutor getInstance() {
        return Inner.instance;
    }

    public void execute(Runnable runnable) {
        normal.execute(runnable);
    }

    public void executeInBackground(Runnable runnable) {
        background.execute(runnable);
    }
}
