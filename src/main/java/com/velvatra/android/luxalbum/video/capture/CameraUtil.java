/*
 * Two capture helpers: one asks the media scanner to index a saved file, the other reads a color
 * attribute from a context's theme.
 */
package com.velvatra.android.luxalbum.video.capture;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.net.Uri;

import com.bx.soraka.trace.core.AppMethodBeat;
import com.velvatra.environment.EnvironmentService;

public class CameraUtil {

    public static void scanMediaFile(Uri file) {
        AppMethodBeat.i(6550);
        if (file == null) {
            AppMethodBeat.o(6550);
            return;
        }
        Intent mediaScannerIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        mediaScannerIntent.setData(file);
        // The broadcast is sent from the context held by EnvironmentService, so callers need not
        // pass one.
        Context context = EnvironmentService.getInstance().getContext();
        context.sendBroadcast(mediaScannerIntent);
        AppMethodBeat.o(6550);
    }

    public static int getThemeColor(Context context, int attr, int def) {
        AppMethodBeat.i(6552);
        TypedArray ta = context.getTheme().obtainStyledAttributes(new int[]{attr});
        try {
            // Falls back to def when the theme does not define attr; the finally block recycles
            // the TypedArray after the color has been read.
            return ta.getColor(0, def);
        } finally {
            ta.recycle();
            AppMethodBeat.o(6552);
        }
    }
}
