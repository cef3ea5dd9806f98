package com.velvatra.android.luxalbum.crop;

import android.graphics.Bitmap;

/**
 * Result of {@link BitmapLoadUtils#loadBitmap}: the decoded bitmap, the path of the local copy of
 * the source and the path the edited image is to be written to.
 */
public interface BitmapLoadCallback {

    void onBitmapLoaded(Bitmap bitmap, String copyPath, String cropPath);

    void onLoadFailure(Exception e);
}
