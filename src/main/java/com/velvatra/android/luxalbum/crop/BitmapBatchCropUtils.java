/*
 * createOutputPaths makes one file uri per item under the cache's tmpcrop folder. cropBatch then
 * walks the items and those uris by the same index on BitmapLoadUtils' single-thread executor: it
 * copies each source to cache, decodes it scaled down, deletes the copy, crops the centre to the
 * ratio and writes it out. The callback runs on the main thread, with the same list once every
 * item is done or with the first exception.
 */
package com.velvatra.android.luxalbum.crop;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.velvatra.android.luxalbum.helper.SelectionSpec;
import com.velvatra.android.luxalbum.model.AlbumItem;
import com.velvatra.android.luxalbum.utils.SaveImageHelper;

import java.io.File;
import java.util.ArrayList;

/**
 * Crops every selected picture to the centred part of SelectionSpec.cropRatio, writes each to its
 * output uri and sets it as the item's cropUri.
 */
public class BitmapBatchCropUtils {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static ArrayList<Uri> createOutputPaths(Context context, int count) {
        File dir = new File(context.getCacheDir(), "tmpcrop");
        dir.mkdirs();
        long now = System.currentTimeMillis();
        ArrayList<Uri> outputs = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            // All names share one timestamp and differ by index, as in imagecrop<now>_0.jpg and
            // imagecrop<now>_1.jpg.
            outputs.add(Uri.fromFile(new File(dir, "imagecrop" + now + "_" + i + ".jpg")));
        }
        return outputs;
    }

    public static void cropBatch(Context context, ArrayList<AlbumItem> items, ArrayList<Uri> outputs,
                                 BitmapBatchCropCallback callback) {
        // The ratio is read once on the calling thread, so every item in the batch uses the same
        // value.
        float ratio = SelectionSpec.getInstance().cropRatio;
        BitmapLoadUtils.EXECUTOR.execute(() -> {
            try {
                for (int i = 0; i < items.size(); i++) {
                    AlbumItem item = items.get(i);
                    File copy = BitmapLoadUtils.copyToCache(context, item.getUri());
                    Bitmap bitmap = BitmapLoadUtils.decode(copy.getPath());
                    copy.delete();
                    if (bitmap == null) {
                        throw new IllegalStateException("cannot decode " + item.getUri());
                    }
                    // outputs needs an entry for each item; a shorter list ends in an
                    // IndexOutOfBoundsException, which reaches onFailure after the earlier items
                    // already got their cropUri.
                    File out = new File(outputs.get(i).getPath());
                    SaveImageHelper.write(BitmapLoadUtils.cropCenter(bitmap, ratio), out);
                    item.cropUri = Uri.fromFile(out);
                }
                MAIN.post(() -> callback.onSuccess(items));
            } catch (Exception e) {
                MAIN.post(() -> callback.onFailure(e));
            }
        });
    }
}
