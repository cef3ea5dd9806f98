// Stand-in for Qiniu PLDroid streaming's StreamingManager (engine not served; not rebuilt).
// It keeps the profile and the streaming state and reports state changes and frame counts;
// frames are counted, not encoded, and nothing is sent anywhere.
package com.qiniu.pili.droid.streaming;

import android.content.Context;
import java.nio.ByteBuffer;

public class StreamingManager {
    private final AVCodecType codecType;
    private StreamingProfile profile;
    private StreamingStateChangedListener stateListener;
    private StreamStatusCallback statusCallback;
    private boolean prepared, streaming, paused;
    private int videoFrames, audioFrames;

    public StreamingManager(Context context, AVCodecType codecType) {
        this.codecType = codecType;
    }

    public boolean prepare(StreamingProfile profile) {
        this.profile = profile;
        prepared = profile != null;
        if (prepared) notifyState(StreamingState.READY);
        return prepared;
    }

    public void setStreamingProfile(StreamingProfile profile) {
        this.profile = profile;
    }

    /**
     * Empty in this stub; the Qiniu SDK turns its native log output on or off here.
     */
    public void setNativeLoggingEnabled(boolean enabled) {
    }

    public void setStreamingStateListener(StreamingStateChangedListener listener) {
        stateListener = listener;
    }

    public void setStreamStatusCallback(StreamStatusCallback callback) {
        statusCallback = callback;
    }

    /** Starts only when prepared with a profile that names a publish URL. */
    public boolean startStreaming() {
        if (!prepared || profile == null || profile.publishUrl == null || profile.publishUrl.isEmpty()) {
            return false;
        }
        streaming = true;
        paused = false;
        notifyState(StreamingState.STREAMING);
        return true;
    }

    public boolean stopStreaming() {
        if (!streaming) return false;
        streaming = false;
        notifyState(StreamingState.SHUTDOWN);
        return true;
    }

    public void pause() {
        paused = true;
    }

    public void resume() {
        paused = false;
    }

    public void destroy() {
        stopStreaming();
        prepared = false;
        stateListener = null;
        statusCallback = null;
    }

    public void inputVideoFrame(byte[] data, int width, int height, int rotation, boolean mirror, int fourCC, long tsNs) {
        if (streaming && !paused) {
            if (++videoFrames % 30 == 0) reportStatus();
        }
    }

    public void inputAudioFrame(ByteBuffer buffer, int size, long tsNs, boolean eof) {
        if (streaming && !paused) audioFrames++;
    }

    public void sendSEIMessage(String message, int repeatCount) {
        sendSEIMessage(message, repeatCount, System.nanoTime());
    }

    /** SEI rides on video frames: it is accepted only while streaming. */
    public boolean sendSEIMessage(String message, int repeatCount, long tsNs) {
        return streaming && message != null;
    }

    private void reportStatus() {
        if (statusCallback == null || profile == null || profile.avProfile == null) return;
        StreamingProfile.StreamStatus status = new StreamingProfile.StreamStatus();
        if (profile.avProfile.video != null) {
            // The stub copies the configured bitrate and fps from the profile, where the Qiniu SDK
            // reports values measured on the live stream; audioFps is only 1 once any audio frame
            // came in, else 0.
            status.videoBitrate = profile.avProfile.video.bitrate;
            status.videoFps = profile.avProfile.video.fps;
        }
        if (profile.avProfile.audio != null) {
            status.audioBitrate = profile.avProfile.audio.bitrate;
            status.audioFps = audioFrames > 0 ? 1 : 0;
        }
        statusCallback.notifyStreamStatusChanged(status);
    }

    private void notifyState(StreamingState state) {
        if (stateListener != null) stateListener.onStateChanged(state, null);
    }
}
