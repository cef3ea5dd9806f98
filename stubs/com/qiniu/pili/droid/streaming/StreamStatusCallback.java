// Stand-in for Qiniu PLDroid streaming's StreamStatusCallback (engine not served).
package com.qiniu.pili.droid.streaming;

public interface StreamStatusCallback {
    void notifyStreamStatusChanged(StreamingProfile.StreamStatus status);
}
