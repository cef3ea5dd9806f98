// Stand-in for the slkmedia player SDK's YPPVideoView (not served by any registry): a container
// holding one VideoTextureView (the stand-in that plays through android.media.MediaPlayer). SEI
// data is not parsed, so a MediaDataListener gets nothing.
package android.slkmedia.mediaplayer;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class YPPVideoView extends FrameLayout {
    public static final int TEXTUREVIEW_CONTAINER = 1;

    private final VideoTextureView textureView;
    private MediaPlayer.MediaPlayerOptions options;
    private VideoViewListener listener;
    private MediaDataListener mediaDataListener;
    private boolean playWhenPrepared;
    private boolean prepared;
    private float volume = 1f;
    private int maskMode;

    public YPPVideoView(Context context) {
        this(context, null);
    }

    public YPPVideoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public YPPVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        textureView = new VideoTextureView(context);
        addView(textureView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        textureView.setListener(new VideoViewListener() {
            @Override
            public void onPrepared() {
                prepared = true;
                if (playWhenPrepared) {
                    textureView.start();
                }
                if (listener != null) listener.onPrepared();
            }

            @Override
            public void onError(int what, int extra) {
                if (listener != null) listener.onError(what, extra);
            }

            @Override
            public void onInfo(int what, int extra) {
                if (listener != null) listener.onInfo(what, extra);
            }

            @Override
            public void onCompletion() {
                if (listener != null) listener.onCompletion();
            }

            @Override
            public void onVideoSizeChanged(int width, int height) {
                if (listener != null) listener.onVideoSizeChanged(width, height);
            }

            @Override
            public void onBufferingUpdate(int percent) {
                if (listener != null) listener.onBufferingUpdate(percent);
            }

            @Override
            public void OnSeekComplete() {
                if (listener != null) listener.OnSeekComplete();
            }
        });
    }

    /** containerType and the last flag pick the SDK's render path; there is one path here. */
    public void initialize(MediaPlayer.MediaPlayerOptions options, int containerType, boolean flag) {
        this.options = options;
        textureView.setOpaque(options == null || options.isVideoOpaque);
        textureView.initialize(options);
    }

    public void setListener(VideoViewListener listener) {
        this.listener = listener;
    }

    public void setMediaDataListener(MediaDataListener listener) {
        this.mediaDataListener = listener;
    }

    public void setDataSource(String path, int type) {
        prepared = false;
        textureView.setDataSource(path, type);
    }

    public void prepareAsync() {
        playWhenPrepared = false;
        textureView.prepareAsync();
    }

    /** Starts playing as soon as the source is prepared. */
    public void prepareAsyncToPlay() {
        playWhenPrepared = true;
        textureView.prepareAsync();
    }

    public void start() {
        textureView.start();
    }

    public void pause() {
        textureView.pause();
    }

    /** Ends playback; the view gets a fresh player, ready for the next source. */
    public void stop(boolean clearLastFrame) {
        prepared = false;
        if (options != null) {
            textureView.initialize(options);
        } else {
            textureView.release();
        }
    }

    public void release() {
        prepared = false;
        textureView.release();
    }

    public boolean isPlaying() {
        return textureView.isPlaying();
    }

    public void seekTo(int msec) {
        textureView.seekTo(msec);
    }

    public int getCurrentPosition() {
        return textureView.getCurrentPosition();
    }

    public int getDuration() {
        return textureView.getDuration();
    }

    public void setVideoScalingMode(int mode) {
        textureView.setVideoScalingMode(mode);
    }

    public void setVolume(float volume) {
        this.volume = volume;
    }

    public void setScreenOn(boolean on) {
        setKeepScreenOn(on);
    }

    public void setVideoMaskMode(int mode) {
        this.maskMode = mode;
    }

    /** The frame on screen now, or null when nothing was drawn. */
    public Bitmap getLastFrameWhenLiveStop(Context context) {
        return textureView.getBitmap();
    }
}
