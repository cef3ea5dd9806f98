/*
 * Compresses a bitmap to a JPEG file at quality 90 and reports the result to an
 * OnSaveImageListener. The report is always posted to the main looper, so save may run on any
 * thread.
 */
package com.velvatra.android.luxalbum.utils;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.velvatra.android.luxalbum.listener.OnSaveImageListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Writes an edited picture as JPEG and reports the file's uri on the main thread.
 */
public class SaveImageHelper {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void save(Bitmap bitmap, String path, OnSaveImageListener listener) {
        try {
            if (path == null || path.isEmpty()) {
                throw new IOException("no output path");
            }
            File file = new File(path);
            write(bitmap, file);
            Uri uri = Uri.fromFile(file);
            // Both outcomes are posted rather than called inline, so the listener runs on the main
            // thread even when save itself runs there.
            MAIN.post(() -> listener.onSaveSuccess(uri));
        } catch (Exception e) {
            MAIN.post(() -> listener.onSaveFailure(e));
        }
    }

    public static void write(Bitmap bitmap, File file) throws IOException {
        File dir = file.getParentFile();
        if (dir != null) {
            dir.mkdirs();
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A false from compress is turned into an exception so that save reports a failure.
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out)) {
                throw new IOException("cannot write " + file);
            }
        }
    }
}
