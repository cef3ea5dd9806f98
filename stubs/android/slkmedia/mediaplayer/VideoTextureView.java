// Stand-in for the slkmedia player SDK's VideoTextureView (not served by any registry): a TextureView
// that plays a file or URL through android.media.MediaPlayer and reports to a VideoViewListener.
package android.slkmedia.mediaplayer;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;

import java.io.IOException;

public class VideoTextureView extends TextureView implements TextureView.SurfaceTextureListener {

    private android.media.MediaPlayer player;
    private VideoViewListener listener;
    private boolean looping;

    public VideoTextureView(Context context) {
        this(context, null);
    }

    public VideoTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSurfaceTextureListener(this);
    }

    public void initialize(MediaPlayer.MediaPlayerOptions options) {
        release();
        player = new android.media.MediaPlayer();
        player.setLooping(looping);
        player.setOnPreparedListener(mp -> {
            if (listener != null) listener.onPrepared();
        });
        player.setOnCompletionListener(mp -> {
            if (listener != null) listener.onCompletion();
        });
        player.setOnErrorListener((mp, what, extra) -> {
            if (listener != null) listener.onError(what, extra);
            return true;
        });
        player.setOnInfoListener((mp, what, extra) -> {
            if (listener != null) listener.onInfo(what, extra);
            return false;
        });
        player.setOnVideoSizeChangedListener((mp, w, h) -> {
            if (listener != null) listener.onVideoSizeChanged(w, h);
        });
        player.setOnBufferingUpdateListener((mp, percent) -> {
            if (listener != null) listener.onBufferingUpdate(percent);
        });
        player.setOnSeekCompleteListener(mp -> {
            if (listener != null) listener.OnSeekComplete();
        });
        if (isAvailable()) {
            player.setSurface(new Surface(getSurfaceTexture()));
        }
    }

    public void setListener(VideoViewListener listener) {
        this.listener = listener;
    }

    public void setLooping(boolean looping) {
        this.looping = looping;
        if (player != null) player.setLooping(looping);
    }

    public void setVideoScalingMode(int mode) {
    }

    /** type tells a local file from a stream; both go to the player as a path. */
    public void setDataSource(String path, int type) {
        try {
            player.setDataSource(path);
        } catch (IOException | RuntimeException e) {
            if (listener != null) listener.onError(-1, 0);
        }
    }

    public void prepareAsync() {
        try {
            player.prepareAsync();
        } catch (RuntimeException e) {
            if (listener != null) listener.onError(-1, 0);
        }
    }

    public void prepareAsyncToPlay() {
        prepareAsync();
    }

    public void start() {
        if (player != null) {
            try {
                player.start();
            } catch (IllegalStateException ignored) {
            }
        }
    }

    public void pause() {
        if (player != null && player.isPlaying()) player.pause();
    }

    public boolean isPlaying() {
        return player != null && player.isPlaying();
    }

    public void seekTo(int msec) {
        if (player != null) {
            try {
                player.seekTo(msec);
            } catch (IllegalStateException ignored) {
            }
        }
    }

    public int getCurrentPosition() {
        return player == null ? 0 : player.getCurrentPosition();
    }

    public int getDuration() {
        return player == null ? 0 : player.getDuration();
    }

    public void release() {
        if (player != null) {
            player.release();
            player = null;
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        if (player != null) player.setSurface(new Surface(surface));
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }
}
