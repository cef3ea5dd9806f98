/*
 * Static helpers for the upload flow: building unique remote keys, checking local files before
 * upload, turning check failures into codes and messages, and logging upload failures. The key
 * builders join a directory, a random UUID and a file suffix. getFileErrorCode and getErrorMessage
 * share the codes 101 to 104, with 0 meaning the file passed every check. The four report methods
 * differ only in the event id they pass to reportUploadEvent.
 */
package com.velvatra.fileupload.utils;

import android.os.Looper;
import android.text.TextUtils;

import com.bx.soraka.Soraka;
import com.bx.soraka.trace.core.AppMethodBeat;

import java.io.File;
import java.util.UUID;

public class UploadUtils {

    public static final String UPLOAD_DIR = "upload/";
    public static final String AUDIO_DIR = "audio/";
    public static final String VIDEO_DIR = "video/";
    public static final String MP4_SUFFIX = ".mp4";
    public static final String M4A_SUFFIX = ".m4a";
    public static final String JPEG_SUFFIX = ".jpg";

    /**
     * The directory is joined as is, so a caller-supplied dir needs its own trailing slash, as the
     * defaults have. With a null dir the result looks like upload/<uuid>.jpg.
     */
    public static String buildImagePath(String dir) {
        AppMethodBeat.i(29041);
        if (TextUtils.isEmpty(dir)) {
            dir = UPLOAD_DIR;
        }
        String saveKey = dir + generateUuid() + JPEG_SUFFIX;
        AppMethodBeat.o(29041);
        return saveKey;
    }

    public static String buildAudioPath(String dir) {
        AppMethodBeat.i(29044);
        if (TextUtils.isEmpty(dir)) {
            dir = AUDIO_DIR;
        }
        String saveKey = dir + generateUuid() + M4A_SUFFIX;
        AppMethodBeat.o(29044);
        return saveKey;
    }

    public static String buildVideoPath(String dir) {
        AppMethodBeat.i(29046);
        if (TextUtils.isEmpty(dir)) {
            dir = VIDEO_DIR;
        }
        String saveKey = dir + generateUuid() + MP4_SUFFIX;
        AppMethodBeat.o(29046);
        return saveKey;
    }

    /**
     * Works like the typed builders but falls back to the generic upload directory, and the suffix
     * must carry its own leading dot.
     */
    public static String buildPath(String dir, String suffix) {
        AppMethodBeat.i(29048);
        if (TextUtils.isEmpty(dir)) {
            dir = UPLOAD_DIR;
        }
        String saveKey = dir + generateUuid() + suffix;
        AppMethodBeat.o(29048);
        return saveKey;
    }

    private static String generateUuid() {
        AppMethodBeat.i(29050);
        String uuid = UUID.randomUUID().toString();
        AppMethodBeat.o(29050);
        return uuid;
    }

    /**
     * True only for an existing, non-directory, readable path. Unlike getFileErrorCode, it accepts
     * a zero-length file.
     */
    public static boolean isReadableFile(String filePath) {
        AppMethodBeat.i(29052);
        if (!TextUtils.isEmpty(filePath)) {
            File file = new File(filePath);
            boolean b = file.exists() && !file.isDirectory() && file.canRead();
            AppMethodBeat.o(29052);
            return b;
        }
        AppMethodBeat.o(29052);
        return false;
    }

    /**
     * Checks run in order and the first failure wins: 101 for an empty path, 102 for a missing
     * file or a directory, 103 for an unreadable file, 104 for zero length. It returns 0 when all
     * checks pass.
     */
    public static int getFileErrorCode(String filePath) {
        AppMethodBeat.i(29053);
        if (TextUtils.isEmpty(filePath)) {
            AppMethodBeat.o(29053);
            return 101;
        }
        File file = new File(filePath);
        if (!file.exists() || file.isDirectory()) {
            AppMethodBeat.o(29053);
            return 102;
        }
        if (!file.canRead()) {
            AppMethodBeat.o(29053);
            return 103;
        }
        if (file.length() <= 0) {
            AppMethodBeat.o(29053);
            return 104;
        }
        AppMethodBeat.o(29053);
        return 0;
    }

    public static void reportQiniuFail(String appId, String fileName, String message) {
        AppMethodBeat.i(29056);
        reportUploadEvent("qiniuUploadFail", appId, fileName, message);
        AppMethodBeat.o(29056);
    }

    public static void reportTencentFail(String appId, String fileName, String message) {
        AppMethodBeat.i(29057);
        reportUploadEvent("tencentUploadFail", appId, fileName, message);
        AppMethodBeat.o(29057);
    }

    public static void reportLocalError(String appId, String fileName, String message) {
        AppMethodBeat.i(29579);
        reportUploadEvent("localError", appId, fileName, message);
        AppMethodBeat.o(29579);
    }

    public static void reportTokenError(String appId, String fileName, String message) {
        AppMethodBeat.i(29581);
        reportUploadEvent("tokenError", appId, fileName, message);
        AppMethodBeat.o(29581);
    }

    /**
     * When appId is present, the message gets a business-type label and the appId in front. The
     * file name goes into the title, and the entry is logged under the tag upload.
     */
    private static void reportUploadEvent(String eventId, String appId, String fileName, String message) {
        AppMethodBeat.i(29582);
        String logInfo = message;
        if (!TextUtils.isEmpty(appId)) {
            logInfo = "业务类型：" + appId + " ," + message;
        }
        Soraka.INSTANCE.logInfo("upload", eventId, "文件上传：" + fileName, logInfo);
        AppMethodBeat.o(29582);
    }

    public static boolean isMainThread() {
        AppMethodBeat.i(29583);
        // myLooper is null on a thread without a Looper, so such threads count as not main.
        boolean isMain = Looper.myLooper() == Looper.getMainLooper();
        AppMethodBeat.o(29583);
        return isMain;
    }

    /**
     * Returns a message for codes 101 to 104 and an empty string for 0 or any other code.
     */
    public static String getErrorMessage(int errorCode) {
        switch (errorCode) {
            case 102:
                return "文件不存在";
            case 103:
                return "文件不可读";
            case 101:
                return "文件路径为空";
            case 104:
                return "文件大小为0";
            default:
                return "";
        }
    }
}
