/*
 * Plays one local video picked in the album and lets the user accept it. start opens the screen
 * for a result and passes a MediaItem extra. initData reads that item and then builds the player,
 * whose view fills the container and plays the item's file. After the video ends, tapping the play
 * icon plays it again, and apply returns an AlbumVideoParams built from the item under
 * videoParamsExtra with RESULT_OK. The player is paused in onPause and released in onDestroy.
 */
package com.ixrovio.album.video;

import android.app.Activity;
import android.content.Intent;
import android.slkmedia.mediaplayer.MediaPlayer;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.OnClick;

import com.bx.soraka.trace.core.AppMethodBeat;
import com.ixrovio.album.R;
import com.ixrovio.album.R2;
import com.ixrovio.album.data.AlbumVideoParams;
import com.ixrovio.album.loader.entity.MediaItem;
import com.elralix.ui.base.BaseAppCompatActivity;
import com.velvatra.superplayer.IVodListener;
import com.velvatra.superplayer.YPPSuperPlayer;
import com.velvatra.tracker.YppTracker;
import com.velvatra.tracker.annotation.PageId;

@PageId(name = "7885ff67-4b1a-4653-8772-9b43e15858b7")
public class PreviewVideoActivity extends BaseAppCompatActivity {

    public static final String videoParamsExtra = "VIDEO_PARAMS";
    public static final String videoMediaExtra = "VIDEO_MEDIA";
    /**
     * Request code the launching activity should check in onActivityResult.
     */
    public static final int requestCode = 1003;

    @BindView(R2.id.yppVideoContainer)
    RelativeLayout yppVideoContainer;
    @BindView(R2.id.ivPlayVideo)
    ImageView ivPlayVideo;
    @BindView(R2.id.toolbar)
    Toolbar toolbar;

    private YPPSuperPlayer player;
    private MediaItem mediaItem;

    public static void start(Activity activity, MediaItem mediaItem) {
        AppMethodBeat.i(32908);
        Intent intent = new Intent(activity, PreviewVideoActivity.class);
        // The item is passed as a Serializable extra and read back with getSerializableExtra in
        // initData.
        intent.putExtra(videoMediaExtra, mediaItem);
        activity.startActivityForResult(intent, requestCode);
        AppMethodBeat.o(32908);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.album_activity_preview_video;
    }

    @Override
    protected void initData() {
        AppMethodBeat.i(32911);
        toolbar.setNavigationOnClickListener(view->onNavigationClick(view));
        // Must be read before setupPlayer, which uses it to choose what to play.
        mediaItem = (MediaItem)getIntent().getSerializableExtra(videoMediaExtra);
        setupPlayer();
        AppMethodBeat.o(32911);
    }

    private void onNavigationClick(View view) {
        AppMethodBeat.i(32921);
        // With no media item the navigation tap does nothing; otherwise it tracks the item id and
        // goes back.
        if (null != mediaItem){
            YppTracker.trackEvent("ElementId-5GGF95D7","blog_id",mediaItem.getId());
            onBackPressed();
        }
        AppMethodBeat.o(32921);
    }

    private void setupPlayer() {
        AppMethodBeat.i(32913);
        MediaPlayer.MediaPlayerOptions options = new MediaPlayer.MediaPlayerOptions();
        options.mediaPlayerMode = 2;
        options.videoDecodeMode = 2;
        options.externalRenderMode = 1;
        options.isUseNewPrivateMediaPlayerCore = true;
        options.enableAsyncDNSResolver = false;

        player = new YPPSuperPlayer();
        player.onIdle(1);

        View view = player.getPlayerView();
        // -1 is MATCH_PARENT in both directions, so the player view fills the container.
        yppVideoContainer.addView(view, new RelativeLayout.LayoutParams(-1, -1));
        // The play icon stays hidden while the video plays; the onEnd listener below shows it
        // again.
        ivPlayVideo.setVisibility(View.GONE);
        player.setPosition(1);
        // Without a media item the player view is shown but nothing is played.
        if (mediaItem != null) {
            player.play(mediaItem.getFilePath(), 3, false);
        }

        player.addVodListener(new IVodListener() {
            @Override
            public void onPause() {
            }

            @Override
            public void onResume() {
            }

            @Override
            public void onEnd() {
                AppMethodBeat.i(32904);
                ivPlayVideo.setVisibility(View.VISIBLE);
                AppMethodBeat.o(32904);
            }

            @Override
            public void onProgress(int position, int duration, int buffer) {
            }
        });
        AppMethodBeat.o(32913);
    }

    /**
     * The binding class wires only the play icon and the apply text to this handler.
     */
    @OnClick({R2.id.ivPlayVideo, R2.id.tvApply})
    public void onClick(View view) {
        AppMethodBeat.i(32914);
        int id = view.getId();
        if (id == R.id.btnBack) {
            onBackPressed();
        } else if (id == R.id.ivPlayVideo) {
            startPlayback();
        } else if (id == R.id.tvApply) {
            Intent intent = new Intent();
            AlbumVideoParams videoParams = new AlbumVideoParams();
            // Without a media item, an empty AlbumVideoParams is still returned with RESULT_OK.
            if (null != mediaItem) {
                videoParams.setUrl(mediaItem.getFilePath());
                videoParams.setWidth(mediaItem.getWidth());
                videoParams.setHeight(mediaItem.getHeight());
                videoParams.setDuration(mediaItem.getDuration());
            }
            intent.putExtra(videoParamsExtra, videoParams);
            setResult(Activity.RESULT_OK,intent);
            finish();
        }
        AppMethodBeat.o(32914);
    }

    private void startPlayback() {
        AppMethodBeat.i(32916);
        // Hides the icon again, then stops and reloads the player so the video plays once more.
        ivPlayVideo.setVisibility(View.GONE);
        if (player != null) {
            player.stop(false);
            player.reload();
        }
        AppMethodBeat.o(32916);
    }

    @Override
    protected void onPause() {
        AppMethodBeat.i(32918);
        super.onPause();
        if (player != null)
            player.pause();
        AppMethodBeat.o(32918);
    }

    @Override
    public void onDestroy() {
        AppMethodBeat.i(32919);
        if (player != null) {
            // The player is created in setupPlayer and held only in this field, so it is released
            // here.
            player.release();
        }
        super.onDestroy();
        AppMethodBeat.o(32919);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        AppMethodBeat.at(this, hasFocus);
    }

    @Override
    protected boolean isStatusBarTransparent() {
        return true;
    }
}
