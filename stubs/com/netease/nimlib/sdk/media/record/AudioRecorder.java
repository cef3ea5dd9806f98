// Stand-in for NetEase NIM SDK (media.record.AudioRecorder): a device with no microphone, so a
// started record fails at once.
package com.netease.nimlib.sdk.media.record;

import android.content.Context;

public class AudioRecorder {
    private final IAudioRecordCallback callback;
    private boolean recording;

    public AudioRecorder(Context context, RecordType recordType, int maxDuration, IAudioRecordCallback callback) {
        this.callback = callback;
    }

    public void startRecord() {
        if (callback != null) {
            callback.onRecordReady();
            callback.onRecordFail();
        }
    }

    public void completeRecord(boolean cancel) {
        if (recording && cancel && callback != null) {
            callback.onRecordCancel();
        }
        recording = false;
    }

    /**
     * Always false in this stub, since recording is never set to true; the SDK gives true while a
     * record runs.
     */
    public boolean isRecording() {
        return recording;
    }

    public void handleEndRecord(boolean timeTooShort, int length) {
        recording = false;
    }

    public void destroyAudioRecorder() {
        recording = false;
    }
}
