/*
 * Wraps Android's MediaRecorder to record either microphone-only audio into an .m4a file or camera
 * video with microphone audio into an .mp4 file. Which mode applies depends on whether a camera
 * view was passed to the constructor. start checks the output path's extension, then
 * prepareAndStart lazily creates the recorder, resets it, applies the audio or video settings from
 * RecordConfig, and prepares and starts it. The volatile recording flag is shared by start, stop,
 * switchCamera and release: it blocks a second start, turns stop into a no-op when idle, and
 * blocks camera switching during a recording.
 */
package com.velvatra.android.record;

import android.media.CamcorderProfile;
import android.media.MediaCodecInfo;
import android.media.MediaRecorder;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;

public class YppMediaRecorder {

    private static final String TAG = "YppMediaRecorder";

    /**
     * Null for an audio-only recorder; isAudioOnly, and through it the extension check and the
     * choice of configuration, depend only on this field.
     */
    private CameraViewImpl cameraView;
    private RecordConfig config;

    private MediaRecorder recorder;
    /**
     * Volatile so that isRecording and stop see changes made on another thread; set true before
     * configuration begins, cleared on failure, stop or release.
     */
    private volatile boolean recording = false;

    /**
     * 构造一个视频录制器
     * @param cameraView 系统相机, 取景器
     * @param config 录制参数, 包括音视频录制参数及录制时长控制等
     */
    public YppMediaRecorder(CameraViewImpl cameraView, RecordConfig config) {
        this.cameraView = cameraView;
        this.config = config;
    }

    /**
     * 构造一个音频录制器
     * @param config 录制参数, 包括音视频录制参数及录制时长控制等
     */
    public YppMediaRecorder(RecordConfig config) {
        this.config = config;
    }

    /**
     * Logs and returns without recording if the path is empty or has the wrong extension; for
     * example, an audio-only recorder given a path ending in .mp4 is rejected because it requires
     * .m4a.
     */
    public void start() {
        if (!isOutputFileValid()) {
            Log.e(TAG, "record file should endsWith .m4a for audio or mp4 for video");
            return;
        }

        prepareAndStart();
    }

    public void resume() {
        if (recorder == null) {
            return;
        }
        // MediaRecorder.resume and pause exist only from API 24, so on older devices this method
        // and pause do nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            try {
                recorder.resume();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
    }

    public void pause() {
        if (recorder == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            try {
                recorder.pause();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
    }

    public void stop() {
        if (!recording) {
            return;
        }
        // Cleared before stopping, so a repeated stop returns early even if stopping below throws.
        recording = false;

        if (recorder != null) {
            try {
                recorder.stop();
                // reset returns the recorder to its initial state, so the same instance can be
                // configured again by the next start.
                recorder.reset();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (RuntimeException e) {
                // this exception will throw when recorder is not ready yet.
                // just delete the output file.
                e.printStackTrace();
                deleteOutputFile();
            }
        }
    }

    public boolean isRecording() {
        return recording;
    }

    /**
     * 前后摄像头切换, 切换时视频录制需已停止,否则无效
     */
    public void switchCamera() {
        if (isAudioOnly()) {
            return;
        }
        if (recording) {
            return;
        }
        // toggle the facing between 0 and 1
        int cameraId = 0;
        // Any facing other than 0 becomes 0, so only the values 0 and 1 are ever set.
        if(this.cameraView.getFacing() == 0){
            cameraId = 1;
        }
        this.cameraView.setFacing(cameraId);
    }

    public void reset() {
        if (recorder != null) {
            recorder.reset();
        }
    }

    /**
     * Stops first, ignoring failures, then frees the native recorder; the finally block clears
     * recording even if release itself throws.
     */
    public void release() {
        try {
            if (recorder != null) {
                try {
                    recorder.stop();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                } catch (RuntimeException e) {
                    e.printStackTrace();
                    deleteOutputFile();
                }
                recorder.release();
                // With the field null, a later start builds a fresh MediaRecorder in
                // prepareAndStart.
                recorder = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            recording = false;
        }
    }

    private boolean isAudioOnly() {
        return this.cameraView == null;
    }

    private boolean isOutputFileValid() {
        String outputFile = config.getOutputFile();
        if (TextUtils.isEmpty(outputFile)) {
            return false;
        }

        if (isAudioOnly()) {
            return outputFile.endsWith(".m4a");
        } else {
            return outputFile.endsWith(".mp4");
        }
    }

    private void prepareAndStart() {
        try {
            // Created lazily and reused across recordings until release discards it.
            if (recorder == null) {
                recorder = new MediaRecorder();
            }

            if (recording) {
                return;
            }
            recording = true;

            // Clears settings left from any previous session before the new ones are applied.
            reset();

            if (isAudioOnly()) {
                configureAudio();
            } else {
                configureVideo();
            }

            // A max duration of zero or less leaves the recording unbounded.
            if (config.getMaxDuration() > 0) {
                recorder.setMaxDuration(config.getMaxDuration());
            }

            // Errors the recorder reports after starting are only logged; recording stays true
            // until stop or release.
            recorder.setOnErrorListener((recorder, what, extra) -> onRecorderError(recorder, what, extra));

            recorder.prepare();
            recorder.start();
        } catch (Throwable throwable) {
            Log.e(TAG, "MediaRecorder config failed, reason: " + throwable.getMessage());
            recording = false;
        }
    }

    private static void onRecorderError(MediaRecorder recorder, int what, int extra) {
        Log.e(TAG, "MediaRecorder onError, what: " + what);
    }

    private void configureAudio() {
        recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        recorder.setAudioChannels(config.getAudioChannels());
        recorder.setAudioSamplingRate(config.getAudioSampleRate());
        recorder.setAudioEncodingBitRate(config.getAudioBitRate());
        recorder.setOutputFile(config.getOutputFile());
        recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        // HE-AAC audio in an MPEG-4 container, matching the .m4a extension required for audio-only
        // output.
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.HE_AAC);
    }

    private void configureVideo() {
        // MediaRecorder can use the camera only after it is unlocked; on failure the method
        // returns without setting any source or output.
        if (!this.cameraView.unlockCamera()) {
            Log.e(TAG, "unlock camera failed");
            return;
        }

        recorder.setCamera(this.cameraView.getCamera());
        recorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
        recorder.setAudioSource(MediaRecorder.AudioSource.MIC);

        CamcorderProfile profile;
        // The 720p profile, or else the highest quality one, serves only as a base; its codecs,
        // frame size and bit rates are then overwritten from config.
        if (CamcorderProfile.hasProfile(CamcorderProfile.QUALITY_720P)) {
            profile = CamcorderProfile.get(CamcorderProfile.QUALITY_720P);
        } else {
            profile = CamcorderProfile.get(CamcorderProfile.QUALITY_HIGH);
        }
        if (profile == null) {
            return;
        }
        profile.audioCodec = MediaRecorder.AudioEncoder.HE_AAC;
        profile.audioBitRate = config.getAudioBitRate();
        profile.audioSampleRate = config.getAudioSampleRate();
        profile.audioChannels = config.getAudioChannels();

        profile.videoCodec = MediaRecorder.VideoEncoder.H264;
        profile.videoFrameWidth = config.getVideoSize().getWidth();
        profile.videoFrameHeight = config.getVideoSize().getHeight();
        profile.videoBitRate = config.getVideoBitRate();

        // setProfile applies the output format, frame rate and encoder settings in one call, so no
        // separate setOutputFormat is made for video.
        recorder.setProfile(profile);
        // Encoder profile and level control needs API 26; this requests H.264 High profile at
        // level 4.1.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            recorder.setVideoEncodingProfileLevel(MediaCodecInfo.CodecProfileLevel.AVCProfileHigh,
                    MediaCodecInfo.CodecProfileLevel.AVCLevel41);
        }

        recorder.setOutputFile(config.getOutputFile());
        recorder.setOrientationHint(this.cameraView.getOrientationHint());
        recorder.setPreviewDisplay(this.cameraView.getPreviewSurface());
    }

    /**
     * Returns false when the file does not exist or could not be deleted.
     */
    private boolean deleteOutputFile() {
        File file = new File(config.getOutputFile());
        if (file.exists()) {
            return file.delete();
        }
        return false;
    }

}
