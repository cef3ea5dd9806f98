/*
 * Lazily creates one shared instance through a nested holder class, whose static initializer runs
 * on the first getInstance() call. Each instance holds a Handler bound to the main thread's
 * looper. The public constructor still lets callers build more instances.
 */
package com.velvatra.android.doricdownload.downloader.download;

import android.os.Handler;
import android.os.Looper;

import com.bx.soraka.trace.core.AppMethodBeat;

public class DownloadService {
    final Handler handler;
    public DownloadService(){
        AppMethodBeat.i(32881);
        handler = new Handler(Looper.getMainLooper());
        AppMethodBeat.o(32881);
    }
    public static DownloadService getInstance(){
        AppMethodBeat.i(32883);
        DownloadService downloadService = Inner.instance;
        AppMethodBeat.o(32883);
        return downloadService;
    }

    /**
     * The JVM initializes this class once, on first access, so getInstance() needs no explicit
     * locking.
     */
    private static class Inner{
        private static final DownloadService instance;
        static  {
            AppMethodBeat.i(32880);
            instance = new DownloadService();
            AppMethodBeat.o(32880);
        }
    }
}
