// Stand-in for Qiniu PLDroid streaming's CameraStreamingSetting (engine not served; not rebuilt).
package com.qiniu.pili.droid.streaming;

public class CameraStreamingSetting {
    public enum CAMERA_FACING_ID { CAMERA_FACING_BACK, CAMERA_FACING_FRONT }
}
