/*
 * Two checks for GIF images: isGifPath looks only at the path text, while isGifFile reads the
 * file's header and trusts the decoded MIME type. Both return false for a null or empty path
 * without touching the file system.
 */
package com.velvatra.util.base;

import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.bx.soraka.trace.core.AppMethodBeat;

public class ImageUtils {
    public static final String UPPER_GIF_EXT = ".GIF";
    public static final String LOWER_GIF_EXT = ".gif";

    public static boolean isGifPath(String filePath) {
        AppMethodBeat.i(15927);
        if (TextUtils.isEmpty(filePath)) {
            AppMethodBeat.o(15927);
            return false;
        } else {
            // A plain substring test for exactly ".GIF" or ".gif", anywhere in the path, so
            // "a.gif.png" counts as GIF while "a.Gif" does not.
            boolean isGif = filePath.contains(UPPER_GIF_EXT) || filePath.contains(LOWER_GIF_EXT);
            AppMethodBeat.o(15927);
            return isGif;
        }
    }

    public static boolean isGifFile(String filePath) {
        AppMethodBeat.i(15928);
        if (TextUtils.isEmpty(filePath)) {
            AppMethodBeat.o(15928);
            return false;
        } else {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // only read the header to get the mime type
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(filePath, options);
            // outMimeType stays null when the file is missing or cannot be decoded, and the
            // comparison is then false rather than an error.
            boolean isGif = TextUtils.equals("image/gif", options.outMimeType);
            AppMethodBeat.o(15928);
            return isGif;
        }
    }
}
