/*
 * Provides the picture steps the crop code builds on. copyToCache streams a uri into a new file in
 * the cache's tmpcrop folder, and decode reads that file's bounds first, then decodes it with a
 * power-of-two sample size. cropCenter cuts the centred part of a given ratio, and rotate turns a
 * bitmap. loadBitmap chains the copy and decode on EXECUTOR and posts the result or the exception
 * to the main thread. EXECUTOR is a single thread shared with the batch crop and save code, so
 * those jobs run one after another.
 */
package com.velvatra.android.luxalbum.crop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads a picture for editing: copies the source (file or content uri) into the cache, decodes it
 * no larger than {@link #MAX_SIDE} on either side and hands it back on the main thread.
 */
public class BitmapLoadUtils {
    static final int MAX_SIDE = 2048;
    static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void loadBitmap(Context context, Uri input, Uri output, BitmapLoadCallback callback) {
        EXECUTOR.execute(() -> {
            try {
                File copy = copyToCache(context, input);
                Bitmap bitmap = decode(copy.getPath());
                if (bitmap == null) {
                    throw new IOException("cannot decode " + input);
                }
                // A null output uri gives the callback a null crop path.
                String cropPath = output == null ? null : output.getPath();
                MAIN.post(() -> callback.onBitmapLoaded(bitmap, copy.getPath(), cropPath));
            } catch (Exception e) {
                MAIN.post(() -> callback.onLoadFailure(e));
            }
        });
    }

    static File copyToCache(Context context, Uri input) throws IOException {
        if (input == null) {
            throw new IOException("input uri is null");
        }
        File dir = new File(context.getCacheDir(), "tmpcrop");
        dir.mkdirs();
        File copy = new File(dir, "imagecopy" + System.nanoTime() + ".jpg");
        try (InputStream in = context.getContentResolver().openInputStream(input);
             OutputStream out = new FileOutputStream(copy)) {
            // ContentResolver.openInputStream can return null; this is turned into an IOException
            // so the caller's failure path runs.
            if (in == null) {
                throw new IOException("cannot open " + input);
            }
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        }
        return copy;
    }

    /** Decodes the file scaled down by powers of two until both sides fit MAX_SIDE. */
    static Bitmap decode(String path) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The bounds pass only fills outWidth and outHeight, without allocating pixels.
        options.inJustDecodeBounds = true;
        try (InputStream in = new FileInputStream(path)) {
            BitmapFactory.decodeStream(in, null, options);
        }
        int sample = 1;
        // For a 5000x3000 file, 5000/2=2500 still exceeds 2048 but 5000/4=1250 fits, so the sample
        // is 4 and the decoded size is about 1250x750.
        while (options.outWidth / sample > MAX_SIDE || options.outHeight / sample > MAX_SIDE) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        try (InputStream in = new FileInputStream(path)) {
            return BitmapFactory.decodeStream(in, null, options);
        }
    }

    /** The largest centred part of the bitmap with width/height = ratio (the whole one for ratio <= 0). */
    static Bitmap cropCenter(Bitmap source, float ratio) {
        int w = source.getWidth();
        int h = source.getHeight();
        if (ratio <= 0) {
            return source;
        }
        int cw = w;
        // For 4000x3000 with ratio 1, ch=4000 exceeds 3000, so ch=3000 and cw=3000, and the cut
        // starts at x=500, y=0.
        int ch = Math.round(w / ratio);
        if (ch > h) {
            ch = h;
            cw = Math.round(h * ratio);
        }
        return Bitmap.createBitmap(source, (w - cw) / 2, (h - ch) / 2, Math.max(1, cw), Math.max(1, ch));
    }

    static Bitmap rotate(Bitmap source, int degrees) {
        // A multiple of 360, including 0, returns the same bitmap instead of a turned copy.
        if (degrees % 360 == 0) {
            return source;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
    }
}
