/*
 * Queries the external files table for one media type, newest modified first, skipping empty
 * files, then folds the rows into per-bucket summaries in loadInBackground. The result is a
 * MergeCursor whose first part holds a single "all" row and whose second part holds one row per
 * bucket. Buckets appear in the order each was first met, so the bucket with the newest file comes
 * first. Both parts share the COLUMNS layout, which adds the count column to the queried columns.
 */
package com.velvatra.android.luxalbum.collection;

import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.MergeCursor;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.loader.content.CursorLoader;

import com.velvatra.android.luxalbum.model.Album;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Loads the device's media folders, one row per bucket with its newest file as cover and its
 * file count, led by the "all media" album that sums them.
 */
public class AlbumLoader extends CursorLoader {

    private static final Uri QUERY_URI = MediaStore.Files.getContentUri("external");
    private static final String[] PROJECTION = {
            MediaStore.Files.FileColumns._ID,
            "bucket_id",
            "bucket_display_name",
            MediaStore.MediaColumns.DATA};
    /**
     * Same as PROJECTION plus the count column; the row arrays built below follow this order, so
     * the count sits at index 4.
     */
    private static final String[] COLUMNS = {
            MediaStore.Files.FileColumns._ID,
            "bucket_id",
            "bucket_display_name",
            MediaStore.MediaColumns.DATA,
            Album.COLUMN_COUNT};
    /**
     * The one placeholder is filled by newInstance with the numeric media type.
     */
    private static final String SELECTION = MediaStore.Files.FileColumns.MEDIA_TYPE + "=? AND "
            + MediaStore.MediaColumns.SIZE + ">0";
    private static final String ORDER = MediaStore.Images.Media.DATE_MODIFIED + " DESC";

    private AlbumLoader(Context context, String[] selectionArgs) {
        super(context, QUERY_URI, PROJECTION, SELECTION, selectionArgs, ORDER);
    }

    /** Image folders, or video folders when videoOnly is set. */
    public static CursorLoader newInstance(Context context, boolean videoOnly) {
        int mediaType = videoOnly ? MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO
                : MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE;
        return new AlbumLoader(context, new String[]{String.valueOf(mediaType)});
    }

    @Override
    public Cursor loadInBackground() {
        Cursor files = super.loadInBackground();
        MatrixCursor all = new MatrixCursor(COLUMNS);
        MatrixCursor buckets = new MatrixCursor(COLUMNS);
        if (files == null) {
            // A failed query still yields the merged pair of empty cursors rather than null.
            return new MergeCursor(new Cursor[]{all, buckets});
        }
        // Rows come newest first, so the first file seen of a bucket is its cover.
        Map<String, Object[]> rows = new LinkedHashMap<>();
        String allCover = null;
        long total = 0;
        try {
            while (files.moveToNext()) {
                String bucketId = files.getString(files.getColumnIndex("bucket_id"));
                String path = files.getString(files.getColumnIndex(MediaStore.MediaColumns.DATA));
                if (allCover == null) {
                    allCover = path;
                }
                total++;
                Object[] row = rows.get(bucketId);
                if (row == null) {
                    row = new Object[]{files.getLong(files.getColumnIndex(MediaStore.Files.FileColumns._ID)),
                            bucketId, files.getString(files.getColumnIndex("bucket_display_name")), path, 0L};
                    rows.put(bucketId, row);
                }
                // Counts per bucket: three files in bucket A and two in B give A=3 and B=2. The
                // all row then gets a total of 5, with the first file seen overall as its cover.
                row[4] = (Long) row[4] + 1;
            }
        } finally {
            files.close();
        }
        all.addRow(new Object[]{Album.ALBUM_ID_ALL, Album.ALBUM_ID_ALL, Album.ALBUM_NAME_ALL, allCover, total});
        for (Object[] row : rows.values()) {
            buckets.addRow(row);
        }
        return new MergeCursor(new Cursor[]{all, buckets});
    }
}
