/*
 * Builds remote object keys for uploads from a prefix, a random UUID and a fixed extension chosen
 * by media type: .jpg for images, .m4a for audio, .mp4 for video. The File-taking builders always
 * use the built-in prefix, while the WithPrefix variants substitute a caller prefix when it is
 * non-empty. Each key draws a fresh UUID, so repeated calls for the same file give different keys.
 */
package com.velvatra.upload.utils;

import android.text.TextUtils;

import com.bx.soraka.trace.core.AppMethodBeat;

import java.io.File;
import java.util.UUID;

/**
 * <p>七牛上传工具类</p>
 */

public class QiniuUploadUtils {
    public static final String uploadPrefix = "upload/";
    public static final String audioPrefix = "audio/";
    public static final String videoPrefix = "video/";

    public static final String mp4Suffix = ".mp4";
    public static final String m4aSuffix = ".m4a";
    public static final String jpgSuffix = ".jpg";

    /**
     * 生成图片的文件key
     */
    public static String buildImageKey(File f) {
        AppMethodBeat.i(7112);
        String imageKey = uploadPrefix + generateUuid() + jpgSuffix;
        AppMethodBeat.o(7112);
        return imageKey;
    }

    public static String buildImageKeyWithPrefix(String prefix) {
        AppMethodBeat.i(7113);
        // The prefix is joined as given, so it needs its own trailing slash: "avatar/" gives
        // "avatar/<uuid>.jpg" while "avatar" gives "avatar<uuid>.jpg"; null or empty falls back to
        // upload/.
        String key = (TextUtils.isEmpty(prefix) ? uploadPrefix : prefix) + generateUuid() + jpgSuffix;
        AppMethodBeat.o(7113);
        return key;
    }

    /***
     * 生成音频的文件key
     */
    public static String buildAudioKey(File f) {
        AppMethodBeat.i(7114);
        String audioKey = audioPrefix + generateUuid() + m4aSuffix;
        AppMethodBeat.o(7114);
        return audioKey;
    }

    public static String buildAudioKeyWithPrefix(String prefix) {
        AppMethodBeat.i(7116);
        String key = (TextUtils.isEmpty(prefix) ? audioPrefix : prefix) + generateUuid() + m4aSuffix;
        AppMethodBeat.o(7116);
        return key;
    }

    /***
     * 生成视频的文件key
     */
    public static String buildVideoKey(File f) {
        AppMethodBeat.i(7117);
        String videoKey = videoPrefix + generateUuid() + mp4Suffix;
        AppMethodBeat.o(7117);
        return videoKey;
    }

    public static String buildVideoKeyWithPrefix(String prefix) {
        AppMethodBeat.i(7119);
        String key = (TextUtils.isEmpty(prefix) ? videoPrefix : prefix) + generateUuid() + mp4Suffix;
        AppMethodBeat.o(7119);
        return key;
    }

    /**
     * 根据文件扩展名生成一个唯一key
     */
    private static String buildUniqueKey(File f) {
        AppMethodBeat.i(7120);
        // Unlike the typed builders, the extension comes from the file name and no directory
        // prefix is added.
        String suffix = getFileExtension(f);
        String key = generateUuid() + suffix;
        AppMethodBeat.o(7120);
        return key;
    }

    private static String generateUuid() {
        AppMethodBeat.i(7121);
        // UUID.toString yields 36 characters in five hyphen-separated hex groups, which makes key
        // collisions between uploads very unlikely.
        UUID uuid = UUID.randomUUID();
        String toString = uuid.toString();
        AppMethodBeat.o(7121);
        return toString;
    }

    private static String getFileExtension(File f) {
        AppMethodBeat.i(7123);
        if (f == null) {
            AppMethodBeat.o(7123);
            return "";
        }
        String fileName = f.getName();
        if (TextUtils.isEmpty(fileName)) {
            AppMethodBeat.o(7123);
            return "";
        }

        // lastIndexOf keeps only the final extension with its dot: "clip.tar.gz" gives ".gz", a
        // name without a dot gives "", and ".hidden" returns the whole name.
        int index = fileName.lastIndexOf(".");
        if (index <= -1) {
            AppMethodBeat.o(7123);
            return "";
        }

        String fileExtension = fileName.substring(index);
        AppMethodBeat.o(7123);
        return fileExtension;
    }
}
