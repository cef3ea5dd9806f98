// Stand-in for Qiniu PLDroid streaming's StreamingStateChangedListener (engine not served).
package com.qiniu.pili.droid.streaming;

public interface StreamingStateChangedListener {
    void onStateChanged(StreamingState state, Object extra);
}
