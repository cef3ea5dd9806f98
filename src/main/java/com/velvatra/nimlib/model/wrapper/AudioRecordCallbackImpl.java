/*
 * Bridges the SDK's recording callback to the app's own IAudioRecordCallback, forwarding each
 * event one to one. RecordType values from the SDK are converted with ConvertUtils.toImRecordType
 * before delivery, while audio files, lengths and time limits pass through unchanged.
 */
package com.velvatra.nimlib.model.wrapper;

import com.bx.soraka.trace.core.AppMethodBeat;
import com.netease.nimlib.sdk.media.record.IAudioRecordCallback;
import com.netease.nimlib.sdk.media.record.RecordType;
import com.velvatra.nimlib.utils.ConvertUtils;

import java.io.File;

public class AudioRecordCallbackImpl implements IAudioRecordCallback {

    /**
     * May be null; each event then becomes a no-op instead of throwing.
     */
    private final com.velvatra.imservice.media.IAudioRecordCallback callback;

    public AudioRecordCallbackImpl(com.velvatra.imservice.media.IAudioRecordCallback callbak) {
        this.callback = callbak;
    }

    @Override
    public void onRecordReady() {
        AppMethodBeat.i(3439);
        if (callback != null) {
            callback.onRecordReady();
        }
        AppMethodBeat.o(3439);
    }

    @Override
    public void onRecordStart(File audioFile, RecordType recordType) {
        AppMethodBeat.i(3441);
        if (callback != null) {
            // Both events that carry a record type, this one and onRecordSuccess, convert it here
            // so the app callback receives its own RecordType rather than the SDK one.
            callback.onRecordStart(audioFile, ConvertUtils.toImRecordType(recordType));
        }
        AppMethodBeat.o(3441);
    }

    @Override
    public void onRecordSuccess(File audioFile, long audioLength, RecordType recordType) {
        AppMethodBeat.i(3442);
        if(callback != null) {
            callback.onRecordSuccess(audioFile,audioLength,ConvertUtils.toImRecordType(recordType));
        }
        AppMethodBeat.o(3442);
    }

    @Override
    public void onRecordFail() {
        AppMethodBeat.i(3443);
        if (callback != null) {
            callback.onRecordFail();
        }
        AppMethodBeat.o(3443);
    }

    @Override
    public void onRecordCancel() {
        AppMethodBeat.i(3445);
        if (callback != null) {
            callback.onRecordCancel();
        }
        AppMethodBeat.o(3445);
    }

    @Override
    public void onRecordReachedMaxTime(int maxTime) {
        AppMethodBeat.i(3446);
        if(callback != null) {
            // maxTime is forwarded exactly as the SDK reports it, with no unit conversion.
            callback.onRecordReachedMaxTime(maxTime);
        }
        AppMethodBeat.o(3446);
    }
}
