/*
 * Process-wide singleton that owns at most one audio channel session, delegating to a Zego-based
 * IAudioManager. start replaces any existing session, stop releases it, and isRunning reports
 * whether the current session has joined.
 */
package com.ixrovio.live.liveroom.gamecontainer.rtplink.audio;

import com.bx.soraka.trace.core.AppMethodBeat;

public class AudioManager {
    private static volatile AudioManager instance;
    private IAudioManager delegate;

    private AudioManager() {
    }

    /**
     * Double-checked locking on the volatile field creates the instance only once, even when
     * threads race.
     */
    public static AudioManager getInstance() {
        AppMethodBeat.i(25891);
        if (instance == null) {
            synchronized (AudioManager.class) {
                if (instance == null) {
                    instance = new AudioManager();
                }
            }
        }
        // Return the instance
        AudioManager audioManager = instance;
        AppMethodBeat.o(25891);
        return audioManager;
    }

    public void start(String channelId, String userId, AudioCallBack callBack) {
        AppMethodBeat.i(25892);
        // The old delegate is released first, so calling start again never leaves this manager
        // holding two sessions.
        if (delegate != null) {
            delegate.release();
        }
        delegate = new ZegoApiAudioManager();
        delegate.joinChannel(channelId, userId, callBack);
        AppMethodBeat.o(25892);
    }

    public void stop() {
        AppMethodBeat.i(25893);
        if (delegate != null) {
            delegate.release();
            // Clearing the field makes repeated stop calls do nothing and makes isRunning return
            // false.
            delegate = null;
        }
        AppMethodBeat.o(25893);
    }

    public boolean isRunning() {
        AppMethodBeat.i(25894);
        if (delegate != null) {
            boolean joined = delegate.isJoined();
            AppMethodBeat.o(25894);
            return joined;
        }
        AppMethodBeat.o(25894);
        return false;
    }

}
