/*
 * Collects pixel dimensions and rotation for an image or video file into a new MediaInfo. Images
 * get rotation from the EXIF orientation tag and size from a bounds-only bitmap decode, while
 * videos take all three values from VideoFileUtils.getMediaInfo. An empty, missing or unreadable
 * path leaves the affected fields as the new MediaInfo holds them.
 */
package com.velvatra.fileupload.utils;

import android.graphics.BitmapFactory;
import android.slkmedia.mediaeditengine.VideoFileUtils;
import android.text.TextUtils;

import androidx.exifinterface.media.ExifInterface;

import com.bx.soraka.trace.core.AppMethodBeat;
import com.velvatra.fileupload.repository.model.MediaInfo;

import java.io.File;
import java.io.FileInputStream;

public class PhotoMetadataUtils {

    /**
     * Maps EXIF orientation 3, 6 and 8 to 180, 90 and 270 degrees. Any other value, a missing tag
     * (read as 1), an empty or nonexistent path, or an exception while reading gives 0.
     */
    public static int getExifRotation(String imagePath) {
        AppMethodBeat.i(29025);
        int degree = 0;
        try {
            if (TextUtils.isEmpty(imagePath)) {
                AppMethodBeat.o(29025);
                return 0;
            } else if (!new File(imagePath).exists()) {
                AppMethodBeat.o(29025);
                return 0;
            } else {
                try (FileInputStream stream = new FileInputStream(new File(imagePath))) {
                    switch (new ExifInterface(stream).getAttributeInt("Orientation", 1)) {
                        case 3:
                            degree = 180;
                            break;
                        case 6:
                            degree = 90;
                            break;
                        case 8:
                            degree = 270;
                            break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        AppMethodBeat.o(29025);
        return degree;
    }


    public static MediaInfo getImageInfo(String path) {
        AppMethodBeat.i(29027);
        MediaInfo mediaInfo = new MediaInfo();
        mediaInfo.rotation = getExifRotation(path);
        if (UploadUtils.isReadableFile(path)) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Only the header is read: decodeFile allocates no pixels and fills outWidth and
            // outHeight, which are the stored dimensions without the EXIF rotation applied.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            mediaInfo.width = options.outWidth;
            mediaInfo.height = options.outHeight;
        }
        AppMethodBeat.o(29027);
        return mediaInfo;
    }

    public static MediaInfo getVideoInfo(String path) {
        AppMethodBeat.i(29029);
        MediaInfo mediaInfo = new MediaInfo();
        if (!TextUtils.isEmpty(path)) {
            // A null result leaves all three fields untouched.
            VideoFileUtils.MediaInfo info = VideoFileUtils.getMediaInfo(path);
            if (info != null) {
                mediaInfo.width = info.videoWidth;
                mediaInfo.height = info.videoHeight;
                mediaInfo.rotation = info.videoRotation;
            }
        }
        AppMethodBeat.o(29029);
        return mediaInfo;
    }
}
