/*
 * Holds a video's width, height and rotation. For an album item, getVideoInfo uses the item's own
 * size first, then looks the size up from its crop URI, then from its file path. getVideoInfo
 * never returns null and never sets rotation, so rotation stays 0 there.
 */
package com.velvatra.android.luxalbum.video;

import android.text.TextUtils;

import com.bx.soraka.trace.core.AppMethodBeat;
import com.velvatra.android.luxalbum.model.AlbumItem;
import com.velvatra.android.luxalbum.utils.FileUtils;

import java.io.Serializable;

/**
 * 视频信息，包含宽高
 */
public class VideoInfo implements Serializable {
    public int videoWidth;
    public int videoHeight;
    public int videoRotation;

    @Override
    public String toString() {
        AppMethodBeat.i(6520);
        String str = "VideoInfo{" +
                "videoWidth=" + videoWidth +
                ", videoHeight=" + videoHeight +
                ", videoRotation=" + videoRotation +
                '}';
        AppMethodBeat.o(6520);
        return str;
    }


    /**
     * Both sizes must be positive to be used directly: an item of 1080 by 0 falls through to the
     * URI or path lookup, and if nothing yields a size the result is 0 by 0.
     */
    public static VideoInfo getVideoInfo(AlbumItem item) {
        AppMethodBeat.i(6522);
        VideoInfo info = new VideoInfo();
        if (item == null) {
            AppMethodBeat.o(6522);
            return info;
        }
        int width = 0;
        int height = 0;
        if (item.width > 0 && item.height > 0) {
            width = item.width;
            height = item.height;
        } else if (item.cropUri != null) {
            VideoInfo localVideoInfo = FileUtils.getVideoInfoFromUri(item.cropUri);
            if (localVideoInfo != null) {
                width = localVideoInfo.videoWidth;
                height = localVideoInfo.videoHeight;
            }
        } else if (!TextUtils.isEmpty(item.path)) {
            VideoInfo localVideoInfo = FileUtils.getVideoInfoFromPath(item.path);
            if (localVideoInfo != null) {
                width = localVideoInfo.videoWidth;
                height = localVideoInfo.videoHeight;
            }
        }
        info.videoWidth = width;
        info.videoHeight = height;
        AppMethodBeat.o(6522);
        return info;
    }
}
