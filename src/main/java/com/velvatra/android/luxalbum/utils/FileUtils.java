/*
 * Helpers for the video screens, each using the EnvironmentService context. One gives a folder for
 * recorded files, one checks that a picked uri still opens, and two read a video's width, height
 * and rotation from its metadata. Both info readers share readInfo and release, so a source that
 * fails yields null and the retriever is released in every case.
 */
package com.velvatra.android.luxalbum.utils;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.net.Uri;

import com.velvatra.android.luxalbum.video.VideoInfo;
import com.velvatra.environment.EnvironmentService;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * Files of the album's video screens: the folder recordings and crops go to, whether a picked
 * uri still has content, and a video's size and rotation from its metadata.
 */
public final class FileUtils {

    private FileUtils() {
    }

    /** The app's video folder (external files when there, else internal), with a trailing slash. */
    public static String getVideoDir() {
        Context context = EnvironmentService.getInstance().getContext();
        File base = context.getExternalFilesDir(null);
        File dir = new File(base != null ? base : context.getFilesDir(), "video");
        // The result of mkdirs is ignored, so the path comes back even if the folder could not be
        // made. Callers append file names directly, hence the trailing separator.
        dir.mkdirs();
        return dir.getAbsolutePath() + File.separator;
    }

    public static boolean isFileExists(Uri uri) {
        if (uri == null) {
            return false;
        }
        // A file uri or a bare path with no scheme is checked on disk. Any other scheme, such as
        // content, counts as existing when the resolver can open a stream for it.
        if ("file".equals(uri.getScheme()) || uri.getScheme() == null) {
            return uri.getPath() != null && new File(uri.getPath()).exists();
        }
        Context context = EnvironmentService.getInstance().getContext();
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            return in != null;
        } catch (IOException | SecurityException e) {
            return false;
        }
    }

    public static VideoInfo getVideoInfoFromUri(Uri uri) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(EnvironmentService.getInstance().getContext(), uri);
            return readInfo(retriever);
        } catch (RuntimeException e) {
            return null;
        } finally {
            release(retriever);
        }
    }

    public static VideoInfo getVideoInfoFromPath(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            return readInfo(retriever);
        } catch (RuntimeException e) {
            return null;
        } finally {
            release(retriever);
        }
    }

    private static VideoInfo readInfo(MediaMetadataRetriever retriever) {
        VideoInfo info = new VideoInfo();
        info.videoWidth = parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
        info.videoHeight = parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
        info.videoRotation = parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION));
        return info;
    }

    private static int parse(String value) {
        try {
            // Missing or non-numeric metadata becomes 0, so a file with no rotation tag reads as
            // unrotated.
            return value == null ? 0 : Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static void release(MediaMetadataRetriever retriever) {
        try {
            retriever.release();
        } catch (Exception ignored) {
        }
    }
}
