/*
 * Builds a selection from a non-empty size, an optional mime type list and an optional bucket
 * filter, then queries the external files table newest first. When capture is asked for with the
 * all album (or no album), loadInBackground puts one extra capture row in front of the query
 * result, laid out in the same PROJECTION columns.
 */
package com.velvatra.android.luxalbum.collection;

import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.MergeCursor;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.loader.content.CursorLoader;

import com.velvatra.android.luxalbum.helper.MimeType;
import com.velvatra.android.luxalbum.model.Album;
import com.velvatra.android.luxalbum.model.AlbumItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Loads the files of one album (of every album for the "all media" album), newest first, limited
 * to the given mime types, with a leading capture row when asked for.
 */
public class AlbumMediaLoader extends CursorLoader {

    private static final Uri QUERY_URI = MediaStore.Files.getContentUri("external");
    private static final String[] PROJECTION = {
            MediaStore.Files.FileColumns._ID,
            "bucket_id",
            MediaStore.MediaColumns.DATA,
            MediaStore.MediaColumns.MIME_TYPE,
            MediaStore.MediaColumns.SIZE,
            "duration",
            "width",
            "height"};
    private static final String ORDER = MediaStore.Images.Media.DATE_MODIFIED + " DESC";

    private final boolean enableCapture;

    private AlbumMediaLoader(Context context, String selection, String[] selectionArgs, boolean capture) {
        super(context, QUERY_URI, PROJECTION, selection, selectionArgs, ORDER);
        enableCapture = capture;
    }

    public static CursorLoader newInstance(Context context, Album album, boolean capture, Set<MimeType> mimeTypes) {
        List<String> args = new ArrayList<>();
        StringBuilder selection = new StringBuilder(MediaStore.MediaColumns.SIZE + ">0");
        if (mimeTypes != null && !mimeTypes.isEmpty()) {
            // One placeholder per mime type: for two types the clause reads mime_type IN (?,?),
            // and args gets the two type strings in the set's iteration order.
            selection.append(" AND ").append(MediaStore.MediaColumns.MIME_TYPE).append(" IN (");
            int i = 0;
            for (MimeType type : mimeTypes) {
                selection.append(i++ == 0 ? "?" : ",?");
                args.add(type.toString());
            }
            selection.append(")");
        }
        if (album != null && !album.isAll()) {
            // The bucket argument is added after the mime arguments, matching the order of the
            // placeholders in the selection.
            selection.append(" AND bucket_id=?");
            args.add(album.getId());
        }
        // A single album never gets the capture row, even when capture is true.
        boolean withCapture = capture && (album == null || album.isAll());
        return new AlbumMediaLoader(context, selection.toString(), args.toArray(new String[0]), withCapture);
    }

    @Override
    public Cursor loadInBackground() {
        Cursor result = super.loadInBackground();
        if (!enableCapture) {
            return result;
        }
        MatrixCursor capture = new MatrixCursor(PROJECTION);
        capture.addRow(new Object[]{AlbumItem.ITEM_ID_CAPTURE, AlbumItem.ITEM_ID_CAPTURE,
                AlbumItem.ITEM_DISPLAY_NAME_CAPTURE, "", 0, 0, 0, 0});
        // If the query returned null, the capture row alone is returned.
        return result == null ? capture : new MergeCursor(new Cursor[]{capture, result});
    }
}
