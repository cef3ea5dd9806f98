/*
 * Helpers for the APK download flow: an APK MIME check, turning a DownloadManager row's local URI
 * into a file URI, and launching the package installer for such a URI.
 */
package com.ixrovio.live.utils;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;

import com.bx.soraka.trace.core.AppMethodBeat;

import java.io.File;

public class InstallUtils {

    public static final String APK_MIME_TYPE = "application/vnd.android.package-archive";

    private InstallUtils() {
    }

    public static void startInstall(Context context, Uri fileUri) throws Exception {
        AppMethodBeat.i(28414);
        // A null URI is ignored silently rather than throwing.
        if (fileUri == null) {
            AppMethodBeat.o(28414);
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && "file".equals(fileUri.getScheme())) {
            fileUri = toContentUri(context, fileUri);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        intent.setDataAndType(fileUri, APK_MIME_TYPE);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        AppMethodBeat.o(28414);
    }

    private static Uri toContentUri(Context context, Uri fileUri) {
        DownloadManager dm = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        // Scans every successful download for one whose local path equals fileUri's path and
        // returns that download's content URI; with no match, a null cursor or a null content URI
        // the original file URI is returned.
        Cursor c = dm.query(new DownloadManager.Query().setFilterByStatus(DownloadManager.STATUS_SUCCESSFUL));
        if (c == null) {
            return fileUri;
        }
        try {
            while (c.moveToNext()) {
                Uri local = getDownloadedUri(c);
                if (local != null && fileUri.getPath() != null && fileUri.getPath().equals(local.getPath())) {
                    Uri contentUri = dm.getUriForDownloadedFile(c.getLong(c.getColumnIndex(DownloadManager.COLUMN_ID)));
                    return contentUri != null ? contentUri : fileUri;
                }
            }
        } finally {
            c.close();
        }
        return fileUri;
    }

    public static boolean isApkMimeType(String mimeType) {
        AppMethodBeat.i(28415);
        boolean isApkType = APK_MIME_TYPE.equals(mimeType);
        AppMethodBeat.o(28415);
        return isApkType;
    }

    public static Uri getDownloadedUri(Cursor cursor) {
        AppMethodBeat.i(28416);
        int uriIndex = cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI);
        String uri = cursor.getString(uriIndex);
        Uri fileUri = null;
        if (uri != null) {
            File file = new File(Uri.parse(uri).getPath());
            fileUri = Uri.parse("file://" + file.getAbsolutePath());
        }
        AppMethodBeat.o(28416);
        return fileUri;
    }
}
