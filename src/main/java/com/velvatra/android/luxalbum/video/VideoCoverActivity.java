/*
 * Runs a screen that picks a two-second stretch of a video from the album: the video loops inside
 * that window while a strip of ten thumbnails is built beneath a fixed-width range bar. initData
 * converts the video duration into milliseconds per pixel of track width. The seek bar, the player
 * seeks and the loop timer all use that ratio. startPosition is the shared state: it comes from
 * the intent and is moved by dragging the bar. A 100 ms timer reads it and jumps back when
 * playback passes startPosition plus two seconds. Lifecycle callbacks release and rebuild the
 * player and free the transcoder, timer and thumbnail task.
 */
package com.velvatra.android.luxalbum.video;

import android.os.Bundle;
import android.slkmedia.mediaeditengine.MediaTranscoderGL;
import android.slkmedia.mediaeditengine.VideoThumbnailTaskGL;
import android.slkmedia.mediaplayer.MediaPlayer;
import android.slkmedia.mediaplayer.VideoTextureView;
import android.slkmedia.mediaplayer.VideoViewListener;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bx.soraka.trace.core.AppMethodBeat;
import com.elralix.ui.base.BaseAppCompatActivity;
import com.elralix.ui.recycleview.BaseQuickAdapter;
import com.elralix.ui.recycleview.BaseViewHolder;
import com.elralix.ui.widget.yppmageview.YppImageView;
import com.velvatra.android.luxalbum.R;
import com.velvatra.android.luxalbum.R2;
import com.velvatra.android.luxalbum.model.AlbumItem;
import com.velvatra.android.luxalbum.utils.FileUtil;
import com.velvatra.android.luxalbum.utils.PathUtils;
import com.velvatra.environment.EnvironmentService;
import com.velvatra.lux.utils.LuxScreenUtil;
import com.velvatra.lux.utils.LuxStatusBarHelper;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public class VideoCoverActivity extends BaseAppCompatActivity {

    @BindView(R2.id.video)
    VideoTextureView videoTextureView;
    @BindView(R2.id.time)
    TextView time;
    @BindView(R2.id.thumbnail_view)
    RecyclerView thumbnailView;
    @BindView(R2.id.rangeSeekBarView)
    FixedRangeSeekBarView rangeSeekBarView;

    /**
     * Parcelable read from the "DATA" extra; when it is null, initData skips all player, seek bar
     * and thumbnail setup.
     */
    private AlbumItem albumItem;
    private MediaTranscoderGL transcoder;
    public static final int THUMBNAIL_SPACING = LuxScreenUtil.dp2px(20);
    /**
     * Screen width minus a spacing on each side, read once when the class loads, so it does not
     * follow later screen size changes.
     */
    public static final int TRACK_WIDTH = LuxScreenUtil.getScreenWidth() - THUMBNAIL_SPACING * 2;
    private int thumbnailCount;
    /**
     * Integer division, so a 1005 px track gives 100 px thumbnails and ten of them leave 5 px of
     * track uncovered.
     */
    public static final int THUMBNAIL_WIDTH = TRACK_WIDTH / 10;
    //每选中2s
    public static final long SELECTED_DURATION_MS = 2000L;
    //每个像素点对应的视频时间
    private float msPerPixel;
    /**
     * Milliseconds from the start of the video, taken from "start_position_key" (default 0), then
     * rewritten on every seek bar scroll.
     */
    private long startPosition;
    private Disposable positionDisposable;
    /**
     * Set when onPause releases the player, so that onResume knows it has to rebuild and
     * re-prepare it.
     */
    private boolean resumeNeeded;
    private VideoThumbnailTaskGL thumbnailTask;
    //拖动多少px回调一次时间戳
    public static final int SCROLL_THRESHOLD = LuxScreenUtil.dp2px(36);
    /**
     * Pool sized at twice the available processor count; being static, it is shared by every
     * instance of this activity.
     */
    public static final Executor scheduledExecutor = Executors.newScheduledThreadPool(Runtime.getRuntime().availableProcessors() * 2);
    private Executor executor = scheduledExecutor;
    /**
     * The same list instance backs the adapter, so entries added here show once the adapter is
     * notified.
     */
    private List<String> thumbnailPaths = new ArrayList<>();
    /**
     * Ten thumbnails of TRACK_WIDTH / 10 each span the track.
     */
    public static final int MAX_THUMBNAIL_COUNT = 10;

    @Override
    protected int getLayoutId() {
        return R.layout.luxalbum_activity_video_cover;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        AppMethodBeat.i(5993);
        LuxStatusBarHelper.translucent(this);
        if (getIntent() != null) {
            // The player and thumbnail task set up in initData rely on albumItem; the transcoder
            // is only created when an intent is present.
            albumItem = getIntent().getParcelableExtra("DATA");
            transcoder = new MediaTranscoderGL(EnvironmentService.getInstance().getContext());
            startPosition = getIntent().getLongExtra("start_position_key", 0L);
        }
        super.onCreate(savedInstanceState);
        AppMethodBeat.o(5993);
    }


    @Override
    protected void initData() {
        AppMethodBeat.i(5995);
        super.initData();
        if (albumItem != null) {
            // Example: a 30000 ms video on a 1000 px track gives 30 ms per pixel.
            msPerPixel = albumItem.duration / (float) TRACK_WIDTH;
            thumbnailCount = MAX_THUMBNAIL_COUNT;
            // The player is set up before playback starts. The seek bar, timer and thumbnails all
            // read msPerPixel, which was just computed above.
            placeholderHook();
            initPlayer();   //初始化播放器
            startPlayback();  //开始播放
            startPositionTimer();
            initRangeSeekBar();
            initThumbnailView();
            generateThumbnails();
        }
        AppMethodBeat.o(5995);
    }

    private void initRangeSeekBar() {
        AppMethodBeat.i(5997);
        // With 30 ms per pixel, a startPosition of 6000 ms puts the bar at 200 px, and the
        // two-second window is 2000 / 30 ≈ 66.7 px wide.
        rangeSeekBarView.setStartOffset((int) (startPosition / msPerPixel));
        rangeSeekBarView.setSelectedWidth(SELECTED_DURATION_MS / msPerPixel);
        rangeSeekBarView.setOnScrollBorderListener(new FixedRangeSeekBarView.OnScrollBorderListener() {

            // Offset of the last seek that was actually issued; it starts at 0 for each seek bar
            // setup.
            private float lastOffset;

            @Override
            public void onScrollOffset(float offset) {
                AppMethodBeat.i(5969);
                // startPosition follows every offset. Seeks happen only after the bar has moved
                // more than SCROLL_THRESHOLD from the last seek, which limits how often the player
                // seeks during a drag.
                startPosition = (long) (msPerPixel * offset);
                if (Math.abs(lastOffset - offset) > SCROLL_THRESHOLD) {
                    videoTextureView.seekTo((int) startPosition);
                    lastOffset = offset;
                }
                AppMethodBeat.o(5969);
            }

            @Override
            public void onScrollState(int newState) {
                AppMethodBeat.i(5970);
                // State 0 pauses playback; any other state seeks to startPosition and starts
                // playing.
                if (newState == 0) {
                    videoTextureView.pause();
                } else {
                    // A short drag issues no seek, so playback restarts at the selected start.
                    videoTextureView.seekTo((int) startPosition);
                    videoTextureView.start();
                }
                AppMethodBeat.o(5970);
            }
        });
        AppMethodBeat.o(5997);
    }

    private void initThumbnailView() {
        AppMethodBeat.i(5999);
        thumbnailView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        thumbnailView.setAdapter(new thumbnailAdapter(R.layout.luxalbum_item_thumbnail, thumbnailPaths));
        // The decoration receives the spacing and the thumbnail count.
        thumbnailView.addItemDecoration(new ThumbnailSpace(THUMBNAIL_SPACING, thumbnailCount));
        AppMethodBeat.o(5999);
    }

    /**
     * 生成缩略图
     */
    private void generateThumbnails() {
        AppMethodBeat.i(6002);
        // The directory is created first, because the thumbnail task writes its images into it.
        String outputDir = FileUtil.getThumbnailDir(this);
        if (!com.velvatra.util.base.FileUtil.exists(outputDir)) {
            com.velvatra.util.base.FileUtil.createDir(outputDir);
        }

        // Arguments are the file path from the album URI, the count (10), the output directory,
        // the thumbnail width and SCROLL_THRESHOLD.
        thumbnailTask = new VideoThumbnailTaskGL(PathUtils.getPath(this, albumItem.uri),
                thumbnailCount,
                outputDir,
                THUMBNAIL_WIDTH,
                SCROLL_THRESHOLD);
        thumbnailTask.setVideoThumbnailTaskListenr(new VideoThumbnailTaskGL.VideoThumbnailTaskListener() {
            @Override
            public void onVideoThumbnail(final int dur, int total, final String path) {
                AppMethodBeat.i(5977);
                if (thumbnailView != null) {
                    // Posting to the view moves the list change and the adapter notify onto its UI
                    // thread; once the view is cleared, later results are dropped.
                    thumbnailView.post(new Runnable() {
                        @Override
                        public void run() {
                            AppMethodBeat.i(5974);
                            thumbnailPaths.add(path);
                            if (thumbnailView.getAdapter() != null) {
                                // dur is used as the insert position, so it must match the list
                                // size before the add for rows to land in order.
                                thumbnailView.getAdapter().notifyItemInserted(dur);
                            }
                            AppMethodBeat.o(5974);
                        }
                    });
                }
                AppMethodBeat.o(5977);
            }
        });
        thumbnailTask.startWork();
        AppMethodBeat.o(6002);
    }

    private void initPlayer() {
        AppMethodBeat.i(6004);
        MediaPlayer.MediaPlayerOptions options = new MediaPlayer.MediaPlayerOptions();
        options.isUseNewPrivateMediaPlayerCore = true;
        videoTextureView.initialize(options);
        videoTextureView.setVideoScalingMode(1);
        videoTextureView.setListener(new VideoViewListener() {
            @Override
            public void onBufferingUpdate(int percent) {

            }

            @Override
            public void onCompletion() {

            }

            @Override
            public void onPrepared() {
                AppMethodBeat.i(5981);
                if (videoTextureView != null) {
                    // Playback starts first, then seeks to the restored start when it is above 0;
                    // at 0 the video simply plays from its beginning.
                    videoTextureView.start();
                    if (startPosition > 0) {
                        videoTextureView.seekTo((int) startPosition);
                    }
                }
                AppMethodBeat.o(5981);
            }

            @Override
            public void onVideoSizeChanged(int width, int height) {

            }

            @Override
            public void OnSeekComplete() {

            }

            @Override
            public void onInfo(int what, int extra) {
                AppMethodBeat.i(5982);
                switch (what) {
                    case 401:
                        break;
                    case 402:
                        break;
                    case 403:
                        if (videoTextureView != null) {
                            videoTextureView.post(() -> doNothing());
                        }
                        break;
                    default:
                        break;
                }
                AppMethodBeat.o(5982);
            }

            @Override
            public void onError(int what, int extra) {

            }
        });
        videoTextureView.setKeepScreenOn(true);
        // Looping covers the end of the file; the two-second window itself is enforced by the
        // position timer.
        videoTextureView.setLooping(true);
        AppMethodBeat.o(6004);
    }

    private static void doNothing() { }

    private void startPlayback() {
        AppMethodBeat.i(6005);
        // The data source is set only when nothing is playing, so calling this while playback runs
        // does nothing.
        if (!videoTextureView.isPlaying()) {
            videoTextureView.setDataSource(PathUtils.getPath(this, albumItem.uri), 3);
            videoTextureView.prepareAsync();
        }
        AppMethodBeat.o(6005);
    }

    @Override
    protected void onDestroy() {
        AppMethodBeat.i(6007);
        // The transcoder, position timer and thumbnail task are each released only if they were
        // created.
        super.onDestroy();
        if (transcoder != null) {
            transcoder.release();
        }
        if (positionDisposable != null) {
            positionDisposable.dispose();
        }
        if (thumbnailTask != null) {
            thumbnailTask.release();
        }
        AppMethodBeat.o(6007);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        AppMethodBeat.i(6008);
        super.onSaveInstanceState(outState);
        if (transcoder != null) {
            transcoder.release();
        }
        AppMethodBeat.o(6008);
    }

    @Override
    protected void onResume() {
        AppMethodBeat.i(6009);
        super.onResume();
        // onPause released the player, so it is set up again and re-prepared; onPrepared then
        // seeks back to startPosition.
        if (videoTextureView != null && resumeNeeded) {
            resumeNeeded = false;
            initPlayer();
            startPlayback();
        }
        AppMethodBeat.o(6009);
    }

    @Override
    protected void onPause() {
        AppMethodBeat.i(6010);
        super.onPause();
        if (videoTextureView != null) {
            resumeNeeded = true;
            // The player is fully released rather than paused while the activity is in the
            // background.
            videoTextureView.release();
        }
        AppMethodBeat.o(6010);
    }

    private void pausePlayback() {
        AppMethodBeat.i(6011);
        // Does nothing when the view is gone or already paused.
        if (videoTextureView != null) {
            if (videoTextureView.isPlaying()) {
                videoTextureView.pause();
            }
        }
        AppMethodBeat.o(6011);
    }

    private void resumePlayback() {
        AppMethodBeat.i(6013);
        // Does nothing when the view is gone or already playing.
        if (videoTextureView != null && !videoTextureView.isPlaying()) {
            videoTextureView.start();
        }
        AppMethodBeat.o(6013);
    }

    private void startPositionTimer() {
        AppMethodBeat.i(6015);
        // Any earlier timer is disposed first, so only one loop check runs at a time.
        if (positionDisposable != null) {
            positionDisposable.dispose();
        }
        // 每100ms检查一次播放位置, 超出选中片段时跳回起点
        positionDisposable = Flowable.interval(100L, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(aLong -> {
                    checkLoopPosition(aLong);
                });
        AppMethodBeat.o(6015);
    }

    private void checkLoopPosition(Long aLong) throws Exception {
        AppMethodBeat.i(6016);
        if (videoTextureView != null) {
            long position = videoTextureView.getCurrentPosition();
            //大约2s时seekto操作
            if (position >= startPosition + SELECTED_DURATION_MS) {
                videoTextureView.seekTo((int) startPosition);
            }
        }
        AppMethodBeat.o(6016);
    }

    @Override
    protected boolean isStatusBarTransparent() {
        return true;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        AppMethodBeat.at(this, hasFocus);
    }

    private void placeholderHook() {
    }

    /**
     * Each item is a file path to a thumbnail image; the item width is forced to THUMBNAIL_WIDTH
     * at every bind, whatever the layout declares.
     */
    private static class thumbnailAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

        public thumbnailAdapter(int layoutResId, List<String> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, String s) {
            AppMethodBeat.i(5984);
            YppImageView imageView = helper.getView(R.id.image);
            imageView.getLayoutParams().width = THUMBNAIL_WIDTH;
            imageView.requestLayout();
            // Images skip the disk cache but may stay in memory, and fade in over 200 ms.
            imageView.setFade(true).disableAnimation().setDiskCacheStrategy(DiskCacheStrategy.NONE).setMemoryCacheable(true).setFadeTime(200).loadUrl(s);
            AppMethodBeat.o(5984);
        }
    }
}
