/*
 * Exposes the SDK AudioRecorder through the app's IAudioRecorder interface. The constructor
 * converts the app record type to the SDK type and wraps the app callback in
 * AudioRecordCallbackImpl, so recording events travel from the SDK through that wrapper to the app
 * callback with their types converted back. Each control method forwards to the recorder when it
 * is non-null.
 */
package com.velvatra.nimlib.model.wrapper;

import android.content.Context;

import com.bx.soraka.trace.core.AppMethodBeat;
import com.netease.nimlib.sdk.media.record.AudioRecorder;
import com.velvatra.imservice.media.IAudioRecordCallback;
import com.velvatra.imservice.media.IAudioRecorder;
import com.velvatra.imservice.media.RecordType;
import com.velvatra.nimlib.utils.ConvertUtils;

public class AudioRecorderImpl implements IAudioRecorder {

    /**
     * Built once in the constructor, so the record type, maximum duration and callback are fixed
     * then and cannot be changed through this class.
     */
    private AudioRecorder recorder;

    public AudioRecorderImpl(Context context, RecordType recordType, int maxDuration, IAudioRecordCallback callback) {
        AppMethodBeat.i(3448);
        // maxDuration passes through unchanged, and a null callback is accepted because
        // AudioRecordCallbackImpl checks for null on each event.
        recorder = new AudioRecorder(context, ConvertUtils.toNimRecordType(recordType), maxDuration, new AudioRecordCallbackImpl(callback));
        AppMethodBeat.o(3448);
    }

    @Override
    public void startRecord() {
        AppMethodBeat.i(3449);
        if (recorder != null) {
            recorder.startRecord();
        }
        AppMethodBeat.o(3449);
    }

    @Override
    public void completeRecord(boolean cancel) {
        AppMethodBeat.i(3451);
        if (recorder != null) {
            recorder.completeRecord(cancel);
        }
        AppMethodBeat.o(3451);
    }

    @Override
    public void destroyAudioRecorder() {
        AppMethodBeat.i(3452);
        if (recorder != null) {
            recorder.destroyAudioRecorder();
        }
        AppMethodBeat.o(3452);
    }

    @Override
    public boolean isRecording() {
        AppMethodBeat.i(3453);
        // Reports false when no recorder exists, so callers get a plain answer without a null
        // check of their own.
        if (recorder != null) {
            boolean isRecording= recorder.isRecording();
            AppMethodBeat.o(3453);
            return isRecording;
        } else {
            AppMethodBeat.o(3453);
            return false;
        }
    }

    @Override
    public void handleEndRecord(boolean timeTooShort, int length) {
        AppMethodBeat.i(3455);
        if (recorder != null) {
            recorder.handleEndRecord(timeTooShort, length);
        }
        AppMethodBeat.o(3455);
    }
}
