/*
 * Starts video recording for an activity and builds file paths for it. startCapture picks
 * MaterialCamera on newer Android and the system capture intent otherwise; both save into
 * FileUtils.getVideoDir() and report back under VIDEO_REQUEST_CODE. Static helpers build
 * timestamped names in the same directory, and scanMediaFile broadcasts a scan request for a
 * finished file. Each method except the constructor pairs AppMethodBeat.i and AppMethodBeat.o with
 * the same id.
 */
package com.velvatra.android.luxalbum.video.capture;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

import com.bx.soraka.trace.core.AppMethodBeat;
import com.velvatra.android.luxalbum.utils.FileUtils;

import java.io.File;

public class VideoManager {

    /**
     * Both launch paths use this code, so the host's onActivityResult can recognise a result from
     * either path.
     */
    public static final int VIDEO_REQUEST_CODE = 1010;
    public static final int MAX_DURATION_SECONDS = 15;
    public static final String VIDEO_FILE_PREFIX = "video_";
    public static final String CROP_FILE_PREFIX = "crop_";
    public static final String VIDEO_FILE_EXTENSION = ".mp4";

    /**
     * Only startSystemCamera and scanMediaFile use this field; startMaterialCamera and
     * startCapture use the activity passed to them.
     */
    private Activity activity;

    public VideoManager(Activity activity) {
        this.activity = activity;
    }

    /**
     * 使用系统相机录制视频
     */
    public void startSystemCamera() {
        AppMethodBeat.i(7562);
        try {
            Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
            // If no installed app handles ACTION_VIDEO_CAPTURE, nothing is launched and no result
            // ever comes back.
            if (intent.resolveActivity(activity.getPackageManager()) != null) {
                // The directory is joined without adding a separator, so it must already end with
                // one. At 1234567890123 ms the name is video_1234567890123.mp4, and two calls in
                // the same millisecond give the same path.
                String videoPath = FileUtils.getVideoDir() + VIDEO_FILE_PREFIX + System.currentTimeMillis() + VIDEO_FILE_EXTENSION;
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(videoPath)));
                intent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, MAX_DURATION_SECONDS);
                activity.startActivityForResult(intent, VIDEO_REQUEST_CODE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        AppMethodBeat.o(7562);
    }

    /**
     * 使用material相机录制视频
     */
    public void startMaterialCamera(Activity activity) {
        AppMethodBeat.i(7563);
        MaterialCamera materialCamera = new MaterialCamera(activity)
                .saveDir(FileUtils.getVideoDir())
                .forVideo()
                .showPreview(true)
                .allowCameraSwitch(false)
                .mirrorOutput(false)
                .defaultCamera(4)
                .showHint(false)
                .maxDurationSeconds(15.0F)
                .primaryColor(Color.rgb(0, 185, 239));

        materialCamera.start(activity, VIDEO_REQUEST_CODE);
        AppMethodBeat.o(7563);
    }

    /**
     * 启动相机录制视频
     */
    public void startCapture(Activity activity) {
        AppMethodBeat.i(7564);
        // JELLY_BEAN is API 16, so the system intent is only used below that level.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            startMaterialCamera(activity);
        } else {
            startSystemCamera();
        }
        AppMethodBeat.o(7564);
    }

    /**
     * 刷新媒体库
     */
    public void scanMediaFile(Uri uri) {
        AppMethodBeat.i(7565);
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        mediaScanIntent.setData(uri);
        activity.sendBroadcast(mediaScanIntent);
        AppMethodBeat.o(7565);
    }

    /**
     * Builds the same video_<millis>.mp4 path as startSystemCamera but only wraps it in a File;
     * nothing is created on disk.
     */
    public static File createVideoFile() {
        AppMethodBeat.i(7566);
        String videoPath = FileUtils.getVideoDir() + VIDEO_FILE_PREFIX + System.currentTimeMillis() + VIDEO_FILE_EXTENSION;
        File file = new File(videoPath);
        AppMethodBeat.o(7566);
        return file;
    }

    /**
     * Uses the same naming scheme with the crop_ prefix and returns a string instead of a File.
     */
    public static String createCropFilePath() {
        AppMethodBeat.i(7567);
        String path = FileUtils.getVideoDir() + CROP_FILE_PREFIX + System.currentTimeMillis() + VIDEO_FILE_EXTENSION;
        AppMethodBeat.o(7567);
        return path;
    }
}
