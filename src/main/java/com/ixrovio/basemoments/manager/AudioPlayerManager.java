/*
 * Plays one audio file at a time and reports playback progress to a listener. A main-thread style
 * Handler re-runs a polling task every 60 ms, from the player's prepared event until stop, error
 * or completion removes it. The task pushes percent played and seconds left to the listener.
 * playState records whether a play is in progress, so calling playAudio again stops the current
 * audio instead of restarting it. Playback starts only from the first callback passed to
 * FloatWindowManager.closeFloatWindow.
 */
package com.ixrovio.basemoments.manager;

import android.os.Handler;
import android.slkmedia.mediaeditengine.AudioPlayer;
import android.slkmedia.mediaeditengine.AudioPlayerListener;

import com.mivomex.common.util.FloatWindowManager;
import com.velvatra.util.log.LogUtil;

import kotlin.Unit;

public class AudioPlayerManager {

    private Handler handler;
    private Runnable progressRunnable;
    private AudioPlayer player;
    private OnAudioProgressListener progressListener;
    // 播放状态，0:未播放，1:播放中
    private int playState = 0;


    public AudioPlayerManager(OnAudioProgressListener progressListener) {
        // Handler() binds to the looper of the constructing thread, so the manager must be built
        // on a thread with a looper, and all progress callbacks run there.
        this.handler = new Handler();
        this.progressRunnable = new Runnable() {
            @Override
            public void run() {
                if (progressListener != null) {
                    // Percent played, e.g. 3000 ms of 12000 ms gives 25.0; the float cast keeps
                    // the integer division from truncating to 0.
                    float progress = player.getCurrentPositionMs() / (float) player.getDurationMs() * 100;
                    // Whole seconds left, e.g. (12000 - 3000) / 1000 = 9, truncated toward zero.
                    int second = (player.getDurationMs() - player.getCurrentPositionMs()) / 1000;
                    progressListener.onProgressUpdate(progress, second);
                }
                // The task reposts itself, so polling continues until removeCallbacks is called on
                // this runnable.
                handler.postDelayed(this, 60);
            }
        };
        this.progressListener = progressListener;
        player = new AudioPlayer();
        player.setListener(new AudioPlayerListener() {
            @Override
            public void onPrepared() {
                if (handler != null) {
                    // Polling begins only once preparation finishes, not when prepareAsyncToPlay
                    // is called.
                    handler.post(progressRunnable);
                }
            }

            @Override
            public void onError(int i, int i1) {
                handler.removeCallbacks(progressRunnable);
            }

            @Override
            public void OnSeekComplete() {

            }

            @Override
            public void onCompletion() {
                handler.removeCallbacks(progressRunnable);
                if (progressListener != null) {
                    // Forces the final report to 100% with the full duration in seconds, so the UI
                    // ends in its reset state.
                    progressListener.onProgressUpdate(100, player.getDurationMs() / 1000);
                }
                player.stop();
                // Resets the toggle so the next playAudio call starts playback rather than
                // stopping it.
                playState = 0;
            }

            @Override
            public void onInfo(int i, int i1) {

            }
        });
    }

    public void playAudio(String audioPath, int duration) {
        FloatWindowManager.INSTANCE.closeFloatWindow("", ()  -> startPlayback(audioPath, duration), () -> null);
    }

    private Unit startPlayback(String audioPath, int duration) {
        togglePlayback(audioPath, duration);
        // Returns null where Kotlin expects Unit, which satisfies the function type passed to
        // closeFloatWindow.
        return null;
    }

    private void togglePlayback(String audioPath, int duration) {
        if (player == null) {
            return;
        }
        // A second call while playing acts as stop: it reports 100% with the caller's duration,
        // not the player's.
        if (playState == 1) {
            player.stop();
            handler.removeCallbacks(progressRunnable);
            progressListener.onProgressUpdate(100, duration / 1000);
            playState = 0;
            return;
        }
        // The reset and 0% report happen before the data source is set, so the UI resets even if
        // setup then throws.
        progressListener.onPlayReset();
        progressListener.onProgressUpdate(0, duration / 1000);
        try {
            player.setDataSource(audioPath);
            player.prepareAsyncToPlay();
            // Set before preparation completes; if setDataSource or prepare throws, playState
            // stays 0.
            playState = 1;
        } catch (Exception e) {
            LogUtil.e("playerAudio: " + e.getMessage());
        }

    }

    public void release() {
        if (player != null) {
            // Stops playback and polling before the native player is released.
            stopAudio();
            player.release();
        }
    }

    /**
     * 停止前一个音频
     */
    public void stopPreviousAudio(int duration) {
        if (player != null) {
            try {
                player.stop();
            } catch (Exception e) {
                LogUtil.e("stopPreAudio: " + e.getMessage());
            }
            handler.removeCallbacks(progressRunnable);
            // Unlike stopAudio, this also tells the listener the audio finished, using the given
            // duration in milliseconds.
            progressListener.onProgressUpdate(100, duration / 1000);
            playState = 0;
        }
    }

    public void stopAudio() {
        if (player != null) {
            try {
                player.stop();
                playState = 0;
            } catch (Exception e) {
                LogUtil.e("stopAudio: " + e.getMessage());
            }
            handler.removeCallbacks(progressRunnable);
        }
    }


    public interface OnAudioProgressListener {

        void onProgressUpdate(float progress, int second);

        void onPlayReset();
    }
}
