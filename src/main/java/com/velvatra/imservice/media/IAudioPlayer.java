/*
 * Audio player contract: set a file path and a listener, start with a stream type, then query
 * playing state, position or duration, or stop.
 */
package com.velvatra.imservice.media;

public interface IAudioPlayer {
    void start(int streamType);

    void setOnPlayListener(OnPlayListener listener);

    OnPlayListener getOnPlayListener();

    void setDataSource(String filePath);

    void setStreamVolume(int streamVolume);

    void stop();

    boolean isPlaying();

    long getDuration();

    long getCurrentPosition();
}
