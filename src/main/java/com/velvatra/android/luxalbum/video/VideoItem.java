/*
 * Serializable holder of a video's start and end, path, URI and pixel size, with a toString that
 * lists all six fields.
 */
package com.velvatra.android.luxalbum.video;

import android.net.Uri;

import com.bx.soraka.trace.core.AppMethodBeat;

import java.io.Serializable;

public class VideoItem implements Serializable {

    public int start;
    public int end;
    public String path;
    public Uri uri;
    public int width;
    public int height;

    @Override
    public String toString() {
        AppMethodBeat.i(6524);
        String str = "VideoItem{" +
                "start=" + start +
                ", end=" + end +
                ", path='" + path + '\'' +
                ", uri=" + uri +
                ", width=" + width +
                ", height=" + height +
                '}';
        AppMethodBeat.o(6524);
        return str;
    }
}
