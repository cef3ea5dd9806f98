/*
 * Drives one MediaRecorder that writes AAC audio into an MPEG-4 file in the app's cache folder.
 * The recorder field doubles as the running flag. startRecord first resets any earlier recording
 * and then starts a new one. stopRecord keeps the file, while reset releases the recorder and
 * deletes the file. paused follows the pause toggle and is cleared whenever the recorder is
 * released.
 */
package com.velvatra.android.h5container.plugin.audio;

import android.app.Activity;
import android.content.Context;
import android.media.MediaRecorder;
import android.os.Build;

import java.io.File;

/**
 * Records one audio file at a time for NewRecordAudioBiz: start, pause/resume, stop, and reset,
 * which drops the recording under way together with its file.
 */
public class AudioController {

    private final Context context;
    private MediaRecorder recorder;
    private String recordPath;
    private boolean paused;

    public AudioController(Activity activity) {
        context = activity.getApplicationContext();
    }

    public String getRecordPath() {
        return recordPath;
    }

    public boolean isRunning() {
        return recorder != null;
    }

    public void startRecord() {
        // A recording still under way is dropped, with its file, before the new one takes its
        // place.
        reset();
        File dir = context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir();
        recordPath = new File(dir, "h5_record_" + System.currentTimeMillis() + ".m4a").getAbsolutePath();
        recorder = new MediaRecorder();
        try {
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            recorder.setOutputFile(recordPath);
            recorder.prepare();
            recorder.start();
        } catch (Exception e) {
            // A failed setup releases the recorder and deletes the half-made file, so isRunning
            // turns false.
            reset();
        }
    }

    public void togglePause() {
        // Pausing needs API level 24. Below that the call does nothing, and paused keeps its
        // value.
        if (recorder == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            return;
        }
        if (paused) {
            recorder.resume();
        } else {
            recorder.pause();
        }
        paused = !paused;
    }

    /**
     * Keeps the file; a recording too short to be stopped cleanly is dropped.
     */
    public void stopRecord() {
        if (recorder == null) {
            return;
        }
        try {
            recorder.stop();
        } catch (RuntimeException e) {
            // stop throws when nothing usable was recorded. The file is then deleted and its path
            // cleared, so getRecordPath returns null.
            new File(recordPath).delete();
            recordPath = null;
        }
        recorder.release();
        recorder = null;
        paused = false;
    }

    public void reset() {
        if (recorder == null) {
            return;
        }
        recorder.release();
        recorder = null;
        paused = false;
        if (recordPath != null) {
            new File(recordPath).delete();
            recordPath = null;
        }
    }
}
