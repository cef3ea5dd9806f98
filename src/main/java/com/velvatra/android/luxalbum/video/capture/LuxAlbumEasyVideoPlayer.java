/*
 * A FrameLayout that builds its own VideoView, a centred play button and a seek bar along the
 * bottom. It reports preparing, prepared, start, pause, completion and error to an optional
 * EasyVideoCallback. start hides the button and begins a 100 ms ticker that copies duration and
 * position into the seek bar while the video plays. pause, completion and reset show the button
 * again. setCallback should be called before setSource, or onPreparing is missed.
 */
package com.velvatra.android.luxalbum.video.capture;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.VideoView;

/**
 * Plays one video: a VideoView, a play button shown while it is not playing and a seek bar that
 * follows playback and seeks when dragged. Tells an EasyVideoCallback what happens.
 */
public class LuxAlbumEasyVideoPlayer extends FrameLayout {
    private final VideoView videoView;
    private final SeekBar seekBar;
    private final ImageView playButton;
    private EasyVideoCallback callback;
    /**
     * The ticker reschedules itself only while the video plays, so after a pause or completion the
     * pending tick is the last. start posts it again.
     */
    private final Runnable progressTicker = new Runnable() {
        @Override
        public void run() {
            // The max is refreshed on every tick because VideoView reports no valid duration until
            // the video is prepared.
            seekBar.setMax(videoView.getDuration());
            seekBar.setProgress(videoView.getCurrentPosition());
            if (videoView.isPlaying()) {
                postDelayed(this, 100);
            }
        }
    };

    public LuxAlbumEasyVideoPlayer(Context context) {
        this(context, null);
    }

    public LuxAlbumEasyVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        videoView = new VideoView(context);
        // Children stack in the order they are added: the video at the back, then the button, then
        // the seek bar on top at the bottom edge.
        addView(videoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        playButton = new ImageView(context);
        addView(playButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        seekBar = new SeekBar(context);
        addView(seekBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        playButton.setOnClickListener(v -> start());
        videoView.setOnPreparedListener(mp -> {
            seekBar.setMax(videoView.getDuration());
            if (callback != null) callback.onPrepared(this);
        });
        videoView.setOnCompletionListener(mp -> {
            playButton.setVisibility(View.VISIBLE);
            if (callback != null) callback.onCompletion(this);
        });
        videoView.setOnErrorListener((mp, what, extra) -> {
            // Returning true marks the error as handled, so VideoView shows no error dialog of its
            // own and calls no completion afterwards.
            if (callback != null) callback.onError(this, new Exception("video error " + what + ", " + extra));
            return true;
        });
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                // Only drags seek. Progress set by the ticker arrives with fromUser false and
                // would otherwise seek back to the position just played.
                if (fromUser) videoView.seekTo(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
            }
        });
    }

    public void setCallback(EasyVideoCallback callback) {
        this.callback = callback;
    }

    /** The colour behind the controls. */
    public void setThemeColor(int color) {
        seekBar.setBackgroundColor(color);
    }

    public void setPlayDrawableRes(int res) {
        playButton.setImageResource(res);
    }

    public void setSeekBarDrawables(int thumbRes, int progressRes) {
        seekBar.setThumb(getContext().getDrawable(thumbRes));
        seekBar.setProgressDrawable(getContext().getDrawable(progressRes));
    }

    public void setSource(Uri source) {
        // onPreparing fires before the uri is set. onPrepared follows from the prepared listener
        // once loading ends.
        if (callback != null) callback.onPreparing(this);
        videoView.setVideoURI(source);
    }

    public boolean isPlaying() {
        return videoView.isPlaying();
    }

    public int getDuration() {
        return videoView.getDuration();
    }

    public void start() {
        videoView.start();
        playButton.setVisibility(View.GONE);
        post(progressTicker);
        if (callback != null) callback.onStarted(this);
    }

    public void pause() {
        videoView.pause();
        playButton.setVisibility(View.VISIBLE);
        if (callback != null) callback.onPaused(this);
    }

    /** Pauses and goes back to the start. */
    public void stop() {
        // pause runs first so the callback gets onPaused, then reset rewinds the video and clears
        // the bar.
        pause();
        reset();
    }

    /** Back to the start, as shown before playing. */
    public void reset() {
        videoView.seekTo(0);
        seekBar.setProgress(0);
        playButton.setVisibility(View.VISIBLE);
    }
}
