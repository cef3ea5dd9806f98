/*
 * Holds process-wide mutable screen and capture sizes alongside fixed camera-mode codes and base
 * dimensions. initScreenMetrics must run with a Context before the size fields are read, because
 * until then they stay 0. It copies the display's pixel width into every width field and derives
 * captureHeight as a 16:9 height from that width.
 */
package com.velvatra.sonalive.capture.utils;

import android.content.Context;
import android.util.DisplayMetrics;

public class Constants {

    public static boolean initialized = false;

    public static boolean enabled;

    public static int screenWidth;

    public static int screenHeight;

    /**
     * 无摄像头
     */
    public static final int CAMERA_MODE_NONE = 0;

    /**
     * 前置摄像头
     */
    public static final int CAMERA_MODE_FRONT = 1;

    /**
     * 后置摄像头
     */
    public static final int CAMERA_MODE_BACK = 2;

    /**
     * 屏幕宽高
     */
    public static int displayWidth;
    public static int displayHeight;

    public static int cropWidth;

    public static int encodeWidth;

    public static int captureWidth;

    public static int captureHeight;

    public static final int BASE_WIDTH = 540;

    public static final int BASE_HEIGHT = 960;

    public static final int PREVIEW_WIDTH = 540;
    public static final int LIVE_WIDTH = 540;
    public static final int LIVE_HEIGHT = 960;
    public static final int THUMB_WIDTH = 540;

    public static void initScreenMetrics(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        displayWidth = screenWidth;
        displayHeight = screenHeight;
        cropWidth = screenWidth;
        encodeWidth = screenWidth;
        captureWidth = screenWidth;
        // The division happens before the multiply, so the remainder is dropped first: a
        // 1080-pixel width gives 1080 / 16 = 67, then 67 * 9 = 603 rather than 607.
        captureHeight = screenWidth / 16 * 9;
    }

}
