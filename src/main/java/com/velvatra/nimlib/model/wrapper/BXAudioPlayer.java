/*
 * Plays one file at a time. start tears down any earlier player, builds a fresh MediaPlayer,
 * prepares it asynchronously and starts it once it is prepared. The player reference is released
 * and cleared on completion, error or stop. isPlaying, getDuration and getCurrentPosition check
 * that reference before touching MediaPlayer.
 */
package com.velvatra.nimlib.model.wrapper;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;

import com.netease.nimlib.sdk.media.player.OnPlayListener;

/**
 * Plays one audio file with the platform MediaPlayer and reports to an OnPlayListener.
 */
public class BXAudioPlayer {

    private final AudioManager audioManager;
    private MediaPlayer player;
    private String dataSource;
    private OnPlayListener listener;
    /**
     * -1 leaves the system volume alone. Any value of 0 or more is applied to the chosen stream on
     * every start.
     */
    private int streamVolume = -1;

    public BXAudioPlayer(Context context) {
        // Uses the application context, so this player does not keep the passed-in context alive.
        audioManager = (AudioManager) context.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
    }

    public void setDataSource(String path) {
        dataSource = path;
    }

    public void setOnPlayListener(OnPlayListener listener) {
        this.listener = listener;
    }

    public OnPlayListener getOnPlayListener() {
        return listener;
    }

    public void setStreamVolume(int volume) {
        streamVolume = volume;
    }

    public void start(int streamType) {
        // Stopping first releases a player still in use, and if one existed, the listener gets
        // onInterrupt before the new playback is set up.
        stop();
        if (dataSource == null) {
            if (listener != null) {
                listener.onError("no data source");
            }
            return;
        }
        // Changes the system volume of the whole stream, not just this player. Flags 0 means no
        // volume UI is shown.
        if (streamVolume >= 0 && audioManager != null) {
            audioManager.setStreamVolume(streamType, streamVolume, 0);
        }
        MediaPlayer mp = new MediaPlayer();
        // Stored before setup so that a failure below can free it through release().
        player = mp;
        try {
            mp.setAudioStreamType(streamType);
            mp.setDataSource(dataSource);
            // The listener hears onPrepared just before playback begins.
            mp.setOnPreparedListener(p -> {
                if (listener != null) {
                    listener.onPrepared();
                }
                p.start();
            });
            mp.setOnCompletionListener(p -> {
                // Released before the listener runs, so isPlaying is already false inside
                // onCompletion and the listener may call start again.
                release();
                if (listener != null) {
                    listener.onCompletion();
                }
            });
            mp.setOnErrorListener((p, what, extra) -> {
                release();
                if (listener != null) {
                    listener.onError("play error " + what);
                }
                // Returning true marks the error as handled, so MediaPlayer does not also call the
                // completion listener.
                return true;
            });
            mp.prepareAsync();
        } catch (Exception e) {
            // Catches setup failures such as a bad data source. The listener receives the
            // exception message, which can be null.
            release();
            if (listener != null) {
                listener.onError(e.getMessage());
            }
        }
    }

    public void stop() {
        // Does nothing when no player exists, so onInterrupt fires only when playback was actually
        // torn down.
        if (player != null) {
            release();
            if (listener != null) {
                listener.onInterrupt();
            }
        }
    }

    private void release() {
        if (player != null) {
            player.release();
            player = null;
        }
    }

    public boolean isPlaying() {
        return player != null && player.isPlaying();
    }

    public long getDuration() {
        // Returns 0 when no player exists; otherwise returns the MediaPlayer duration in
        // milliseconds.
        return player == null ? 0 : player.getDuration();
    }

    public long getCurrentPosition() {
        return player == null ? 0 : player.getCurrentPosition();
    }
}
