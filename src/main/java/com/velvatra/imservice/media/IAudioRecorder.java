/*
 * Controls a recording: start it, finish or cancel it, and release the recorder.
 */
package com.velvatra.imservice.media;

public interface IAudioRecorder {
    void startRecord();

    void completeRecord(boolean cancel);

    void destroyAudioRecorder();

    boolean isRecording();

    void handleEndRecord(boolean timeTooShort, int length);
}
