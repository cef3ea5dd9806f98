/*
 * Clears the WebView's stored preferences and deletes its GPU cache directory under the app's data
 * directory, on Android N and later. clearWebViewCache empties the preferences file, then deletes
 * the cache directory depth-first through deleteRecursively, which logs each deletion result
 * through logInfo. Any exception stops the remaining steps, and only its message is logged. Each
 * method calls AppMethodBeat.i on entry and AppMethodBeat.o with the same number before every
 * exit.
 */
package com.velvatra.android.h5container;

import android.app.Application;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.Log;

import com.bx.soraka.trace.core.AppMethodBeat;

import java.io.File;

/**
 * WebView 适配包兼容适配
 */
public final class Abi64WebViewCompat {

    // Shared preferences file of the WebView.
    private static final String prefsName = "WebViewChromiumPrefs"; //$NON-NLS-1$
    // Name of the GPU cache directory.
    private static final String gpuCacheDirName = "GPUCache"; //$NON-NLS-1$
    // Folder where WebView stores its files.
    private static final String webViewDirName = "app_webview"; //$NON-NLS-1$

    /**
     * 清除 WebView 缓存
     */
    public static void clearWebViewCache(Application application) {
        AppMethodBeat.i(148);
        // Context.getDataDir only exists from API 24, so earlier versions return before touching
        // anything.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            AppMethodBeat.o(148);
            return;
        }
        try {
            // First clean the shared prefs.
            SharedPreferences settings = application.getSharedPreferences(prefsName, 0);
            settings.edit().clear().apply();
            // Resolves to <dataDir>/app_webview/GPUCache.
            File webviewGpuCachePath = new File(application.getDataDir() + File.separator +
                    webViewDirName + File.separator + gpuCacheDirName);
            deleteRecursively(webviewGpuCachePath);
        } catch (Exception e) {
            logInfo(e.getMessage());
        }
        AppMethodBeat.o(148);
    }

    /**
     * Deletes children before their parent because File.delete fails on a non-empty directory; a
     * missing path is not a directory, so its delete simply returns false.
     */
    private static void deleteRecursively(File file) {
        AppMethodBeat.i(149);
        if (file.isDirectory()) {
            for (File f : file.listFiles()) {
                deleteRecursively(f);
            }
        }
        // The result is only logged and never stops the walk over sibling files.
        boolean isSuccessDelete = file.delete();
        logInfo("delete isSuccessDelete: " + isSuccessDelete
                + " fileName: " + file);
        AppMethodBeat.o(149);
    }

    private static void logInfo(String info) {
        AppMethodBeat.i(150);
        Log.i("Abi64WebViewCompat", info);
        AppMethodBeat.o(150);
    }
}
