/*
 * Keeps one process-wide registry of audio sessions that callers add and remove, and reports which
 * registered sessions are running. The registry is a HashSet guarded by the instance monitor, so
 * adds, removes and the running-session queries happen one at a time. The two dialog methods take
 * no lock and pass their arguments straight to AudioDialog. Every return path calls
 * AppMethodBeat.o with the same id as the AppMethodBeat.i at the start of its method, so any new
 * early return must do the same.
 */
package com.velvatra.android.audioservice;

import android.content.Context;

import com.bx.soraka.trace.core.AppMethodBeat;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class AudioSessionManager {

    /**
     * Registered sessions. HashSet membership follows each session's equals and hashCode. Adding
     * the same session twice keeps one entry, and removing a session that is not registered does
     * nothing.
     */
    private Set<IAudioSession> sessions;

    /**
     * Holder class whose static initializer runs on the first read of Inner.instance. The JVM's
     * class-initialization lock therefore builds the singleton lazily, exactly once, with no
     * explicit synchronization.
     */
    private static class Inner {
        private static AudioSessionManager instance;

        static {
            AppMethodBeat.i(5204);
            instance = new AudioSessionManager();
            AppMethodBeat.o(5204);
        }
    }

    private AudioSessionManager() {
        AppMethodBeat.i(5207);
        sessions = new HashSet<>();
        AppMethodBeat.o(5207);
    }

    public static AudioSessionManager getInstance() {
        AppMethodBeat.i(5210);
        AudioSessionManager audioSessionManager = Inner.instance;
        AppMethodBeat.o(5210);
        return audioSessionManager;
    }

    /**
     * Behaves like addSession when isAdd is true and like removeSession when it is false.
     */
    @Deprecated
    public synchronized void updateSession(IAudioSession session, boolean isAdd) {
        AppMethodBeat.i(5213);
        if (isAdd) {
            sessions.add(session);
        } else {
            sessions.remove(session);
        }
        AppMethodBeat.o(5213);
    }

    public synchronized void addSession(IAudioSession iAudioSession) {
        AppMethodBeat.i(5214);
        sessions.add(iAudioSession);
        AppMethodBeat.o(5214);
    }

    public synchronized void removeSession(IAudioSession session) {
        AppMethodBeat.i(5215);
        sessions.remove(session);
        AppMethodBeat.o(5215);
    }

    /**
     * Returns the first running session in HashSet iteration order, which is not insertion order.
     * With two or more running sessions, which one is returned is unspecified. Returns null when
     * none is running or the set is empty.
     */
    public synchronized IAudioSession getRunningSession() {
        AppMethodBeat.i(5218);
        Iterator<IAudioSession> iterator = sessions.iterator();
        while (iterator.hasNext()) {
            IAudioSession audioSession = iterator.next();
            if (audioSession.isRunning()) {
                AppMethodBeat.o(5218);
                return audioSession;
            }
        }
        AppMethodBeat.o(5218);
        return null;
    }

    /**
     * Returns a new list of every running session, so callers may change it freely. An empty list,
     * never null, means nothing is running.
     */
    public synchronized List<IAudioSession> getRunningSessions() {
        AppMethodBeat.i(5221);
        ArrayList<IAudioSession> list = new ArrayList<>();
        Iterator<IAudioSession> iterator = sessions.iterator();
        while (iterator.hasNext()) {
            IAudioSession session = iterator.next();
            if (session.isRunning()) {
                list.add(session);
            }
        }
        AppMethodBeat.o(5221);
        return list;
    }

    public void showDialog(Context context, String title, String content, AudioDialog.DialogCallback callback) {
        AppMethodBeat.i(5223);
        AudioDialog.showDialog(context, title, content, callback);
        AppMethodBeat.o(5223);
    }

    public void showDialogWithTitle(Context context, String title, String content, String msg, AudioDialog.DialogCallback callback) {
        AppMethodBeat.i(5224);
        AudioDialog.showDialogWithTitle(context, title, content, msg, callback);
        AppMethodBeat.o(5224);
    }

}
