/*
 * Hands out one shared factory for audio players and recorders: callers get it through
 * getInstance, and each create call builds a new AudioPlayerImpl or AudioRecorderImpl from the
 * given context and callback. No state is kept between calls.
 */
package com.velvatra.nimlib;

import android.content.Context;

import com.bx.soraka.trace.core.AppMethodBeat;
import com.velvatra.imservice.base.IIMMediaManager;
import com.velvatra.imservice.media.IAudioPlayer;
import com.velvatra.imservice.media.IAudioRecordCallback;
import com.velvatra.imservice.media.IAudioRecorder;
import com.velvatra.imservice.media.RecordType;
import com.velvatra.nimlib.model.wrapper.AudioPlayerImpl;
import com.velvatra.nimlib.model.wrapper.AudioRecorderImpl;

public class IMMediaManager implements IIMMediaManager {
    /**
     * Private, so the only instance is the one Inner builds.
     */
    private IMMediaManager() {
    }

    public static IMMediaManager getInstance() {
        AppMethodBeat.i(715);
        // Inner is loaded, and its instance built, only on first access here; the JVM's class
        // initialization makes that creation happen once, even across threads.
        IMMediaManager iMMediaManager = Inner.instance;
        AppMethodBeat.o(715);
        return iMMediaManager;
    }

    @Override // com.velvatra.imservice.base.IIMMediaManager
    public IAudioPlayer createAudioPlayer(Context context) {
        AppMethodBeat.i(716);
        AudioPlayerImpl audioPlayerImpl = new AudioPlayerImpl(context);
        AppMethodBeat.o(716);
        return audioPlayerImpl;
    }

    @Override // com.velvatra.imservice.base.IIMMediaManager
    public IAudioRecorder createAudioRecorder(Context context, IAudioRecordCallback iAudioRecordCallback) {
        AppMethodBeat.i(718);
        // Always records AAC and passes 0 as the maximum duration; createAudioRecorderWithType
        // lets callers choose both.
        AudioRecorderImpl audioRecorderImpl = new AudioRecorderImpl(context, RecordType.AAC, 0, iAudioRecordCallback);
        AppMethodBeat.o(718);
        return audioRecorderImpl;
    }

    @Override // com.velvatra.imservice.base.IIMMediaManager
    public IAudioRecorder createAudioRecorderWithType(Context context, RecordType recordType, int maxDuration, IAudioRecordCallback iAudioRecordCallback) {
        AppMethodBeat.i(720);
        // Arguments pass through unchanged, with no checks in this method.
        AudioRecorderImpl audioRecorderImpl = new AudioRecorderImpl(context, recordType, maxDuration, iAudioRecordCallback);
        AppMethodBeat.o(720);
        return audioRecorderImpl;
    }

    private static class Inner {
        private static final IMMediaManager instance;

        static {
            AppMethodBeat.i(654);
            instance = new IMMediaManager();
            AppMethodBeat.o(654);
        }
    }
}
