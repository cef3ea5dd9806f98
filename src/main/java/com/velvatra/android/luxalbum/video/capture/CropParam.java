package com.velvatra.android.luxalbum.video.capture;

import java.io.Serializable;

/**
 * A finished recording as the record screen hands it on: the file, its length in ms and the
 * recorded frame size as JSON ({"width":…,"height":…}, read back as a Camera.Size).
 */
public class CropParam implements Serializable {
    public String videoPath;
    public long duration;
    public String size;

    public CropParam(String videoPath, long duration, String size) {
        this.videoPath = videoPath;
        this.duration = duration;
        this.size = size;
    }
}
