// Stand-in for Qiniu PLDroid streaming's StreamingSessionListener (engine not served).
package com.qiniu.pili.droid.streaming;

import android.hardware.Camera;
import java.util.List;

public interface StreamingSessionListener {
    Camera.Size onPreviewSizeSelected(List<Camera.Size> list);

    int onPreviewFpsSelected(List<int[]> list);

    boolean onRestartStreamingHandled(int code);

    boolean onRecordAudioFailedHandled(int code);
}
