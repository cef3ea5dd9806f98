/*
 * Result of a video upload, with width, height, rotation and persistent id on top of the base
 * upload fields.
 */
package com.velvatra.upload.bean;

import com.bx.soraka.trace.core.AppMethodBeat;

/**
 * <p>视频上传结果类</p>
 */

public class VideoUploadResult extends BaseUploadResult {
    public int width;
    public int height;
    public String rotation;
    public String persistentId;

    @Override
    public String toString() {
        AppMethodBeat.i(7080);
        // Unlike the image variant, rotation is quoted here, and the inherited fields are again
        // left out.
        String toString = "VideoUploadResult{" +
                "width=" + width +
                ", height=" + height +
                ", rotation='" + rotation + '\'' +
                ", persistentId='" + persistentId + '\'' +
                '}';
        AppMethodBeat.o(7080);
        return toString;
    }
}
