/*
 * Serializable holder for video-recording options. The scene and code strings may be null, the
 * camera flag defaults to front, and the minimum and maximum durations default to 0.
 */
package com.elralix.verification.video;

import com.bx.soraka.trace.core.AppMethodBeat;

import java.io.Serializable;

import javax.annotation.Nullable;

public class VideoParam implements Serializable {
    /**
     * 业务场景
     */
    @Nullable
    public String scene;
    /**
     * 活体编码
     */
    @Nullable
    public String videoCode;
    /**
     * 摄像头(true-前置；false-后置，默认前置)
     */
    public boolean isFrontCamera = true;
    /**
     * 录制时长
     */
    public int minVideoDuration;
    public int maxVideoDuration;


    @Override
    public String toString() {
        int _parMinCount = 12484;
        AppMethodBeat.i(_parMinCount);
        // Quotes wrap scene and videoCode, so a null value prints as scene='null'.
        String str = "VideoParam{scene='" + scene + '\'' + ", videoCode='" + videoCode + '\'' + ", isFrontCamera=" + isFrontCamera + ", minVideoDuration=" + minVideoDuration + ", maxVideoDuration=" + maxVideoDuration + '}';
        AppMethodBeat.o(_parMinCount);
        return str;
    }
}
