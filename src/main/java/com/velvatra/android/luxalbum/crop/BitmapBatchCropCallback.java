package com.velvatra.android.luxalbum.crop;

import com.velvatra.android.luxalbum.model.AlbumItem;

import java.util.ArrayList;

/**
 * Result of {@link BitmapBatchCropUtils#cropBatch}: the items with their cropUri set.
 */
public interface BitmapBatchCropCallback {

    void onSuccess(ArrayList<AlbumItem> items);

    void onFailure(Exception e);
}
