/*
 * Coordinates transient audio focus with pausing and resuming whatever session AudioSessionManager
 * reports as running. init must run with a Context before focus calls do anything; until then
 * requestFocus returns AUDIOFOCUS_NONE, although the session pause still happens. A focus request
 * can first pause the running session, and abandoning focus can resume it afterwards. Both go
 * through performSessionAction, which posts the action to the main thread and reports the outcome
 * through ProcessAudioSessionCallback. The AudioManager, the listener and the latest focus request
 * are static state shared by every caller.
 */
package com.velvatra.android.h5container.plugin.audio;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.bx.soraka.trace.core.AppMethodBeat;
import com.velvatra.android.audioservice.ActionType;
import com.velvatra.android.audioservice.AudioSessionManager;
import com.velvatra.android.audioservice.IAudioSession;
import com.velvatra.android.audioservice.IAudioSessionActionResult;
import com.velvatra.android.audioservice.IAudioSessionV2;

public class AudioHelper {

    private static final String TAG = "AudioHelper";

    private static AudioManager audioManager;
    private static AudioManager.OnAudioFocusChangeListener focusListener;
    /**
     * Set by each focus request above API level O and replaced on every call;
     * abandonFocusOptionallyResume must pass this same object to give focus up, and it stays null
     * on older levels.
     */
    private static AudioFocusRequest focusRequest;

    /**
     * Bound to the main looper so session actions run on the UI thread whichever thread asks for
     * them.
     */
    private static final Handler mainHandler;

    static {
        AppMethodBeat.i(897);
        mainHandler = new Handler(Looper.getMainLooper());
        AppMethodBeat.o(897);
    }

    /**
     * Each field is assigned only while null, so repeated calls keep the first AudioManager and
     * listener and ignore later contexts. The listener does nothing when focus changes.
     */
    public static void init(Context context) {
        AppMethodBeat.i(883);
        if (audioManager == null) {
            audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        }
        if (focusListener == null) {
            focusListener = new AudioManager.OnAudioFocusChangeListener() {
                @Override
                public void onAudioFocusChange(int i) {
                }
            };
        }
        AppMethodBeat.o(883);
    }

    public static boolean isInitialized() {
        return audioManager != null && focusListener != null;
    }

    /**
     * Defaults to pausing the running session before asking for focus.
     */
    public static int requestFocus() {
        AppMethodBeat.i(884);
        int result = requestFocus(true);
        AppMethodBeat.o(884);
        return result;
    }

    public static int requestFocus(boolean pauseAutomatically) {
        AppMethodBeat.i(885);
        int result = requestFocusOptionallyPause(pauseAutomatically, null);
        AppMethodBeat.o(885);
        return result;
    }

    /**
     * The pause runs before the initialization check, so a session can be paused even when the
     * result is AUDIOFOCUS_NONE. Through O the stream-based request is used; above O a request
     * object is built. The return value is AudioManager's own result code.
     */
    public static int requestFocusOptionallyPause(boolean pauseAutomatically, ProcessAudioSessionCallback callback) {
        AppMethodBeat.i(886);
        if (pauseAutomatically) {
            pauseAllSessions(callback);
        }
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.O) {
            if (isInitialized()) {
                int result = audioManager.requestAudioFocus(focusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
                AppMethodBeat.o(886);
                return result;
            }
        } else if (isInitialized()) {
            // Delayed gain is accepted, so on these levels the call may return
            // AUDIOFOCUS_REQUEST_DELAYED instead of granted.
            focusRequest = new AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN_TRANSIENT)
                    .setAudioAttributes(new AudioAttributes.Builder()
                            .setUsage(AudioAttributes.USAGE_MEDIA)
                            .setContentType(AudioAttributes.CONTENT_TYPE_MOVIE)
                            .build())
                    .setAcceptsDelayedFocusGain(true)
                    .setOnAudioFocusChangeListener(focusListener)
                    .build();
            int result = audioManager.requestAudioFocus(focusRequest);
            AppMethodBeat.o(886);
            return result;
        }
        AppMethodBeat.o(886);
        return AudioManager.AUDIOFOCUS_NONE;
    }

    /**
     * Gives focus up and resumes the session that was paused on the way in.
     */
    public static void releaseFocus() {
        AppMethodBeat.i(887);
        abandonFocus(true);
        AppMethodBeat.o(887);
    }

    public static void abandonFocus(boolean resumeSessionsPausedAutomatically) {
        AppMethodBeat.i(888);
        abandonFocusOptionallyResume(resumeSessionsPausedAutomatically, null);
        AppMethodBeat.o(888);
    }

    /**
     * The version split mirrors requestFocusOptionallyPause: listener-based abandon through O,
     * request-based above it. Resuming runs even when init never ran or no focus was held.
     */
    public static void abandonFocusOptionallyResume(boolean resumeSessionsPausedAutomatically, ProcessAudioSessionCallback callback) {
        AppMethodBeat.i(889);
        if (isInitialized()) {
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO && Build.VERSION.SDK_INT <= Build.VERSION_CODES.O) {
                if (focusListener != null) {
                    audioManager.abandonAudioFocus(focusListener);
                }
            } else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O) {
                // Null when no request object was built on this level, and then nothing is
                // abandoned.
                if (focusRequest != null) {
                    audioManager.abandonAudioFocusRequest(focusRequest);
                }
            }
        }
        if (resumeSessionsPausedAutomatically) {
            resumeAllSessions(callback);
        }
        AppMethodBeat.o(889);
    }

    public static boolean pauseAllSessions() {
        AppMethodBeat.i(890);
        boolean result = pauseAllSessions((ProcessAudioSessionCallback) null);
        AppMethodBeat.o(890);
        return result;
    }

    public static boolean pauseAllSessions(ProcessAudioSessionCallback callback) {
        AppMethodBeat.i(891);
        boolean result = performSessionAction(ActionType.PAUSE_ALL, callback);
        AppMethodBeat.o(891);
        return result;
    }

    public static boolean resumeAllSessions() {
        AppMethodBeat.i(892);
        boolean result = performSessionAction(ActionType.RESUME_ALL, null);
        AppMethodBeat.o(892);
        return result;
    }

    public static boolean resumeAllSessions(ProcessAudioSessionCallback callback) {
        AppMethodBeat.i(893);
        boolean result = performSessionAction(ActionType.RESUME_ALL, callback);
        AppMethodBeat.o(893);
        return result;
    }

    public static boolean performSessionAction(ActionType actionType) {
        AppMethodBeat.i(894);
        boolean result = performSessionAction(actionType, null);
        AppMethodBeat.o(894);
        return result;
    }

    /**
     * Returns true only when the running session implements IAudioSessionV2 and the action was
     * queued; the callback then fires later, from the session. Otherwise it returns false and
     * calls the callback at once with code 0 and an empty message. True means queued, not
     * finished.
     */
    public static boolean performSessionAction(final ActionType actionType, final ProcessAudioSessionCallback callback) {
        AppMethodBeat.i(895);
        IAudioSession session = AudioSessionManager.getInstance().getRunningSession();
        boolean result = false;
        if (session instanceof IAudioSessionV2) {
            result = true;
            // Posted even when already on the main thread, so the action runs after this method
            // returns.
            mainHandler.post(() -> doSessionAction(session, actionType, callback));
        } else {
            if (callback != null) {
                callback.onResult(0, "", actionType);
            }
        }
        AppMethodBeat.o(895);
        return result;
    }

    /**
     * Adapts the action type and callback into the result object that the session fills in through
     * setResult.
     */
    private static void doSessionAction(IAudioSession session, final ActionType actionType, final ProcessAudioSessionCallback callback) {
        AppMethodBeat.i(896);
        ((IAudioSessionV2) session).doAction(new IAudioSessionActionResult() {
            @Override
            public ActionType getActionType() {
                return actionType;
            }

            @Override
            public void setResult(int i, String s) {
                AppMethodBeat.i(882);
                if (callback != null) {
                    callback.onResult(i, s, actionType);
                }
                AppMethodBeat.o(882);
            }

            @Override
            public String getMessage() {
                return "";
            }
        });
        AppMethodBeat.o(896);
    }

    /**
     * Receives the session's code and message, or 0 and an empty message when no V2 session was
     * running.
     */
    public interface ProcessAudioSessionCallback {
        public void onResult(int code, String message, ActionType resultType);
    }

}
