package com.velvatra.android.luxalbum.video.capture;

/**
 * What the record and playback fragments tell the screen that hosts them.
 */
public interface RecordVideoInterface {
    /** A clip was recorded; completed when it ran to the time limit. */
    void onRecordFinished(CropParam param, boolean completed);

    /** Record again, dropping the clip shown. */
    void onRetry(String outputFile);

    /** The clip shown is the one to use. */
    void onVideoSubmitted(String path, int duration);

    void onCancel();
}
