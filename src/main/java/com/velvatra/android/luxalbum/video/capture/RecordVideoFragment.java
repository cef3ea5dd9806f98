/*
 * Records a single camera clip into the app's video folder. The record button toggles: with no
 * recorder it starts one plus a main-thread ticker that updates the seconds label and stops at the
 * max_seconds limit, and a second tap stops early. Each stop builds a CropParam with the output
 * path, the elapsed ms and the configured frame size as JSON. It passes that with a completed flag
 * to the hosting activity, which must implement RecordVideoInterface. Leaving the screen
 * mid-recording releases the recorder without calling the host.
 */
package com.velvatra.android.luxalbum.video.capture;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.TextView;

import com.bx.soraka.trace.core.AppMethodBeat;
import com.google.gson.Gson;
import com.velvatra.android.luxalbum.R;
import com.velvatra.android.luxalbum.utils.FileUtils;
import com.velvatra.android.record.CameraView;
import com.velvatra.android.record.RecordConfig;
import com.velvatra.android.record.YppMediaRecorder;
import com.velvatra.lux.widget.toast.LuxToast;

import java.util.HashMap;
import java.util.Map;

/**
 * Records one clip with the camera: a tap on the button starts, a second tap or the time limit
 * ends it and hands it to the host's onRecordFinished; close cancels. The host implements
 * RecordVideoInterface.
 */
public class RecordVideoFragment extends BaseCropFragment {
    private static final String MAX_SECONDS_KEY = "max_seconds";

    private CameraView cameraView;
    private TextView timeView;
    private View recordButton;
    private YppMediaRecorder recorder;
    private RecordConfig config;
    private long startedAt;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * A single Runnable instance, so removeCallbacks can cancel the pending tick.
     */
    private final Runnable ticker = this::onTick;

    public static RecordVideoFragment newInstance(int maxSeconds) {
        AppMethodBeat.i(7480);
        Bundle bundle = new Bundle();
        bundle.putInt(MAX_SECONDS_KEY, maxSeconds);
        RecordVideoFragment fragment = new RecordVideoFragment();
        fragment.setArguments(bundle);
        AppMethodBeat.o(7480);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.luxalbum_fragment_record_video;
    }

    @Override
    protected void initView() {
        View root = getView();
        cameraView = root.findViewById(R.id.cameraView);
        timeView = root.findViewById(R.id.time);
        recordButton = root.findViewById(R.id.record);
        recordButton.setOnClickListener(v -> {
            if (recorder == null) {
                startRecording();
            } else {
                stopRecording(false);
            }
        });
        root.findViewById(R.id.close).setOnClickListener(v -> host().onCancel());
    }

    @Override
    public void onResume() {
        super.onResume();
        // A camera that fails to open shows a toast instead of crashing the screen.
        try {
            cameraView.onResume();
        } catch (RuntimeException e) {
            LuxToast.show("无法打开相机");
        }
    }

    @Override
    public void onPause() {
        // An interrupted clip is dropped, not handed on.
        if (recorder != null) {
            // The ticker is removed first so that no later tick calls stopRecording on the
            // released recorder.
            handler.removeCallbacks(ticker);
            recorder.stop();
            recorder.release();
            recorder = null;
        }
        cameraView.onPause();
        super.onPause();
    }

    private RecordVideoInterface host() {
        return (RecordVideoInterface) getActivity();
    }

    private int maxMillis() {
        // Seconds become ms, e.g. 15 gives 15000. With no arguments the limit is 0, so the first
        // tick ends the clip.
        return getArguments() == null ? 0 : getArguments().getInt(MAX_SECONDS_KEY) * 1000;
    }

    private void startRecording() {
        config = RecordConfig.create(FileUtils.getVideoDir() + "video_" + System.currentTimeMillis() + ".mp4");
        recorder = new YppMediaRecorder(cameraView.getCameraImpl(), config);
        recorder.start();
        // A recorder that didn't start is released and cleared, so the next tap tries again
        // instead of stopping.
        if (!recorder.isRecording()) {
            recorder.release();
            recorder = null;
            LuxToast.show("录制失败");
            return;
        }
        startedAt = SystemClock.elapsedRealtime();
        recordButton.setSelected(true);
        handler.post(ticker);
    }

    private void onTick() {
        long elapsed = SystemClock.elapsedRealtime() - startedAt;
        timeView.setText(String.format("%ds", elapsed / 1000));
        // E.g. with a 15000 ms limit, the first tick at or past 15000 ends the clip with completed
        // true. A tap before that passes false.
        if (elapsed >= maxMillis()) {
            stopRecording(true);
        } else {
            handler.postDelayed(ticker, 100);
        }
    }

    private void stopRecording(boolean completed) {
        handler.removeCallbacks(ticker);
        // The duration comes from the clock, taken before stop, not from the file.
        long duration = SystemClock.elapsedRealtime() - startedAt;
        recorder.stop();
        recorder.release();
        recorder = null;
        recordButton.setSelected(false);
        Map<String, Integer> size = new HashMap<>();
        // The size is the one the config asks for, and the receiver parses it back from this JSON.
        size.put("width", config.getVideoSize().getWidth());
        size.put("height", config.getVideoSize().getHeight());
        host().onRecordFinished(new CropParam(config.getOutputFile(), duration, new Gson().toJson(size)), completed);
    }
}
