package com.ixrovio.live.utils;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import com.bx.soraka.trace.core.AppMethodBeat;

import java.io.File;

public class InstallUtils {

    public static final String APK_MIME_TYPE = "application/vnd.android.package-archive";

    private InstallUtils() {
    }

    public static void startInstall(Context context, Uri fileUri) throws Exception {
        AppMethodBeat.i(28414);
        if (fileUri == null) {
            AppMethodBeat.o(28414);
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(fileUri, APK_MIME_TYPE);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        AppMethodBeat.o(28414);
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
