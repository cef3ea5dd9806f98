/*
 * Plays a video from the URL passed through ARouter in a looping texture view. onCreate fills
 * videoUrl by injection before the base class's onCreate runs. initData configures the player,
 * sets its listener and starts asynchronous preparation, and onPrepared then starts playback. The
 * view's player is released in onDestroy.
 */
package com.velvatra.android.luxalbum.video;

import android.os.Bundle;
import android.slkmedia.mediaplayer.MediaPlayer;
import android.slkmedia.mediaplayer.VideoTextureView;
import android.slkmedia.mediaplayer.VideoViewListener;

import butterknife.BindView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.bx.soraka.trace.core.AppMethodBeat;
import com.elralix.ui.base.BaseAppCompatActivity;
import com.velvatra.android.luxalbum.R;

public class VideoPunlishActivity extends BaseAppCompatActivity {
    /**
     * Filled by VideoPunlishActivity_ViewBinding from the view with id video.
     */
    @BindView(3566)
    VideoTextureView videoTextureView;
    /**
     * Set by injection from the "videoUrl" extra; stays null if the extra is absent.
     */
    String videoUrl;

    @Override
    protected void onCreate(Bundle saveInstanceState) {
        AppMethodBeat.i(6535);
        // Injection comes before super.onCreate, so videoUrl is already set during the base
        // class's setup.
        ARouter.getInstance().inject(this);
        super.onCreate(saveInstanceState);
        AppMethodBeat.o(6535);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.luxalbum_activity_video_publish;
    }

    @Override
    protected void initData() {
        AppMethodBeat.i(6536);
        MediaPlayer.MediaPlayerOptions option = new MediaPlayer.MediaPlayerOptions();
        option.isUseNewPrivateMediaPlayerCore = true;
        videoTextureView.initialize(option);
        videoTextureView.setVideoScalingMode(1);
        // The listener is attached before prepareAsync, so the prepared callback cannot be missed.
        videoTextureView.setListener(new VideoViewListener() {
            @Override
            public void onPrepared() {
                AppMethodBeat.i(6527);
                // unbind sets this field to null, so it is checked before each use in callbacks.
                if (videoTextureView != null) {
                    videoTextureView.start();
                }
                AppMethodBeat.o(6527);
            }

            @Override
            public void OnSeekComplete() {
            }

            @Override
            public void onCompletion() {
            }

            @Override
            public void onError(int i, int i1) {
            }

            @Override
            public void onInfo(int i, int i1) {
                AppMethodBeat.i(6530);
                switch (i) {
                    case 401:
                        break;
                    case 402:
                        break;
                    case 403:
                        if (videoTextureView != null) {
                            videoTextureView.post(() -> {
                            });
                        }
                        break;
                    default:
                        break;
                }
                AppMethodBeat.o(6530);
            }

            @Override
            public void onBufferingUpdate(int i) {
            }

            @Override
            public void onVideoSizeChanged(int i, int i1) {
            }
        });
        videoTextureView.setKeepScreenOn(true);
        // Looping restarts the video at its end, and keep-screen-on stops the display from
        // sleeping while the view is shown.
        videoTextureView.setLooping(true);
        // The source is loaded only when nothing is playing, so a second call does not restart
        // playback.
        if (!videoTextureView.isPlaying()) {
            videoTextureView.setDataSource(videoUrl, 3);
            videoTextureView.prepareAsync();
        }
        AppMethodBeat.o(6536);
    }

    @Override
    protected void onDestroy() {
        // Releasing the player before super.onDestroy frees it while the view is still referenced.
        if (videoTextureView != null) {
            videoTextureView.release();
        }
        super.onDestroy();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        AppMethodBeat.at(this, hasFocus);
    }
}
