/*
 * Lets the user choose a start and end time within a video. The video plays in a texture view
 * above a range seek bar laid over a horizontal thumbnail strip. Handle and scroll offsets in
 * pixels become millisecond positions through msPerPx, which spreads the whole duration across the
 * bar width. A 100 ms timer moves the playhead indicator and jumps back to startPosition once
 * playback reaches endPosition. seekBarBean carries those offsets in and out through intents so an
 * earlier selection can be redrawn. On commit the range returns to the caller, or goes on to
 * VideoEditActivity, whose result is then relayed back.
 */
package com.velvatra.android.luxalbum.video;

import android.content.Intent;
import android.os.Bundle;
import android.slkmedia.mediaeditengine.VideoThumbnailTaskGL;
import android.slkmedia.mediaplayer.MediaPlayer;
import android.slkmedia.mediaplayer.VideoTextureView;
import android.slkmedia.mediaplayer.VideoViewListener;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bx.soraka.trace.core.AppMethodBeat;
import com.elralix.ui.base.BaseAppCompatActivity;
import com.elralix.ui.recycleview.BaseQuickAdapter;
import com.elralix.ui.recycleview.BaseViewHolder;
import com.elralix.ui.widget.yppmageview.YppImageView;
import com.velvatra.android.luxalbum.R;
import com.velvatra.android.luxalbum.helper.SelectionSpec;
import com.velvatra.android.luxalbum.model.AlbumItem;
import com.velvatra.android.luxalbum.utils.FileUtil;
import com.velvatra.android.luxalbum.utils.PathUtils;
import com.velvatra.lux.utils.LuxScreenUtil;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * desc:视频裁剪
 */

public class VideoCropActivity extends BaseAppCompatActivity {

    @BindView(3566)
    VideoTextureView videoTextureView;
    @BindView(3058)
    TextView cancel;
    @BindView(3096)
    TextView commit;
    @BindView(3376)
    TextView reset;
    @BindView(3500)
    TextView time;
    @BindView(3499)
    RecyclerView thumbnailView;
    @BindView(3371)
    RangeSeekBarView rangeSeekBarView;
    @BindView(3184)
    View indicator;
    @BindView(3364)
    ImageView playIcon;

    /**
     * The video being cropped, read from the DATA extra; when it is null initData sets nothing up
     * and onResume never rebuilds the player.
     */
    private AlbumItem mediaItem;
    //精度，每px代表多少ms
    private float msPerPx;
    /**
     * Crop range in milliseconds from the video start; both start from the caller's extras and are
     * recomputed whenever a handle moves.
     */
    private long startPosition;
    private long endPosition;
    /**
     * Spec values times 1000, compared against millisecond durations; a zero result is replaced in
     * initData.
     */
    public long maxDuration = SelectionSpec.getInstance().maxVideoDuration * 1000;
    public long minDuration = SelectionSpec.getInstance().minVideoDuration * 1000;
    /**
     * Handle of the playhead timer, disposed before a new timer starts and in onDestroy.
     */
    private Disposable progressDisposable;
    /**
     * Set when onPause releases the player, so the next onResume builds and prepares it again.
     */
    private boolean needRestore;
    private VideoThumbnailTaskGL thumbnailTask;
    /**
     * Backs the thumbnail adapter; it starts empty and gets one path per generated thumbnail,
     * appended on the view's thread.
     */
    private List<String> thumbnailPaths = new ArrayList<>();
    private int thumbnailCount;
    /**
     * Handle offsets and strip scroll in pixels; all-zero offsets are treated as no earlier crop.
     */
    private VideoCropSeekBarBean seekBarBean = new VideoCropSeekBarBean();

    public static final int SEEK_PADDING = LuxScreenUtil.dp2px(26f);
    /**
     * For example, a 1080 px screen with 78 px padding gives a 924 px bar, and THUMBNAIL_WIDTH is
     * then 924 / 9 = 102 px, the 6 px remainder dropped by integer division.
     */
    public static final int SEEK_BAR_WIDTH = LuxScreenUtil.getScreenWidth() - 2 * SEEK_PADDING;
    public static final int THUMBNAIL_COUNT = 9;
    public static final int THUMBNAIL_WIDTH = SEEK_BAR_WIDTH / THUMBNAIL_COUNT;
    public static final int THUMBNAIL_HEIGHT = LuxScreenUtil.dp2px(36f);
    public static final int SEEK_BORDER_WIDTH = LuxScreenUtil.dp2px(10f);

    @Override
    protected int getLayoutId() {
        return R.layout.luxalbum_activity_video_crop;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Extras are read before super.onCreate, so mediaItem, the positions and seekBarBean are
        // already set for anything super.onCreate runs. A missing crop_seekbar_offset keeps the
        // field's own instance, and an endPosition of 0 means no end was passed.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        if (getIntent() != null) {
            mediaItem = getIntent().getParcelableExtra("DATA");
            startPosition = getIntent().getLongExtra("start_position_key", 0);
            endPosition = getIntent().getLongExtra("end_position_key", 0);
            if (getIntent().getParcelableExtra("crop_seekbar_offset") != null) {
                seekBarBean = getIntent().getParcelableExtra("crop_seekbar_offset");
            }
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initData() {
        super.initData();
        if (mediaItem != null) {
            // Zero limits fall back to 10 minutes and 10 seconds, both in milliseconds.
            if (maxDuration == 0) {
                maxDuration = 10 * 60 * 1000;
            }
            if (minDuration == 0) {
                minDuration = 10 * 1000;
            }
            // A 60000 ms video on a 924 px bar gives about 64.9 ms per px.
            msPerPx = (float) mediaItem.duration / SEEK_BAR_WIDTH;
            if (endPosition == 0) {
                // With no end passed, the range ends at the video end or at maxDuration, whichever
                // comes first; a 15 minute video under a 10 minute limit ends at 600000 ms.
                endPosition = Math.min(mediaItem.duration, maxDuration);
            }
            thumbnailCount = THUMBNAIL_COUNT;
            //有回显的裁剪位置时reset可用
            if (seekBarBean.positionOffsetPx != 0
                    || seekBarBean.seekBarStartOffset != 0
                    || seekBarBean.seekBarEndOffset != 0) {
                reset.setEnabled(true);
            }
            //配置裁剪时间轴
            initPlayer();
            // initPlayer must run first, since preparePlayer feeds the view it configured, and the
            // listener it installs is what starts playback at startPosition.
            preparePlayer();
            startProgressTimer();
            initSeekBar();
            initThumbnails();
            startThumbnailTask();
        }
    }

    /**
     * The smallest handle gap is minDuration in pixels plus both handle borders: 10000 ms at 64.9
     * ms per px is 154 px + 2 * SEEK_BORDER_WIDTH.
     */
    private void initSeekBar() {
        //裁剪轴最小值点可以拖动到的间距
        rangeSeekBarView.setMinInterval((int) (minDuration / msPerPx) + SEEK_BORDER_WIDTH * 2);
        //回显seek bar的位置
        rangeSeekBarView.setOffsets(seekBarBean.seekBarStartOffset, seekBarBean.seekBarEndOffset);
        rangeSeekBarView.setOnScrollBorderListener(new RangeSeekBarView.OnScrollBorderListener() {
            @Override
            public void onScrollRange(float leftOffset, float rightOffset) {
                // leftOffset and rightOffset are the handles' pixel distances from the bar's two
                // edges, so middlePX is the selected width. With offsets 100 and 200, no scroll, a
                // 924 px bar and 64.9 ms per px, start is 6490 ms, end about 46988 ms, and the
                // label shows round(624 * 64.9 / 1000) = 40 s.
                float middlePX = SEEK_BAR_WIDTH - leftOffset - rightOffset;
                //起止位置需加上缩略图列表的偏移量
                startPosition = (long) (msPerPx * (seekBarBean.positionOffsetPx + leftOffset));
                endPosition = (long) (msPerPx * ((SEEK_BAR_WIDTH * 1.0f - rightOffset) + seekBarBean.positionOffsetPx));
                //记录当前裁剪轴的位置以便回显
                seekBarBean.seekBarStartOffset = leftOffset;
                seekBarBean.seekBarEndOffset = rightOffset;
                //起点距开头不足50ms且终点距最大值不足50ms时，reset不可用
                boolean reedy = (Math.round(startPosition) < 50 &&
                        Math.round(endPosition) > Math.min(mediaItem.duration, maxDuration) - 50);
                // reedy means both ends sit within 50 ms of the default full range, so reset is
                // offered only after a real change.
                if (!reedy) {
                    reset.setEnabled(true);
                } else {
                    reset.setEnabled(false);
                }
                time.setText(String.format("时长%ds", Math.round(middlePX * msPerPx / 1000)));
            }

            @Override
            public void onScrollState(int state) {
                // State 0 pauses the preview; any other state resumes it and hides the play icon.
                if (state == 0) {
                    videoTextureView.pause();
                } else {
                    videoTextureView.start();
                    //每次拖动都seek到真实的起点
                    videoTextureView.seekTo((int) startPosition);
                    playIcon.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Without stored offsets the label is the whole duration in whole seconds, so 59999 ms shows
     * 59 s; otherwise it comes from the stored selected width, as in onScrollRange. The adapter
     * list is still empty here and fills from startThumbnailTask.
     */
    private void initThumbnails() {
        //未裁剪时显示视频全长
        if (seekBarBean.seekBarStartOffset == 0.0f && seekBarBean.seekBarEndOffset == 0.0f) {
            time.setText(String.format("时长%ds", mediaItem.duration / 1000));
        } else {
            time.setText(String.format("时长%ds", Math.round((SEEK_BAR_WIDTH - seekBarBean.seekBarStartOffset -
                    seekBarBean.seekBarEndOffset) * msPerPx / 1000)));
        }
        thumbnailView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        thumbnailView.setAdapter(new thumbnailAdapter(R.layout.luxalbum_item_thumbnail, thumbnailPaths));
        thumbnailView.addItemDecoration(new ThumbnailSpace(SEEK_PADDING, thumbnailCount));
    }

    /**
     * Estimates the strip's scroll in pixels, assuming every item is as wide as the first visible
     * one: with item 2 first, 102 px wide and its left at -30, the result is 204 + 30 +
     * SEEK_PADDING. It needs at least one laid-out thumbnail.
     */
    private int getScrollOffset() {
        LinearLayoutManager layoutManager = (LinearLayoutManager) thumbnailView.getLayoutManager();
        int currentPosition = layoutManager.findFirstVisibleItemPosition();
        View firstView = layoutManager.findViewByPosition(currentPosition);
        //加上了左边距
        int xOffset = firstView.getWidth() * currentPosition - firstView.getLeft() + SEEK_PADDING;
        return xOffset;
    }

    private void startThumbnailTask() {
        //准备好缓存的文件夹
        String filePath = FileUtil.getThumbnailCachePath(this);
        if (!com.velvatra.util.base.FileUtil.isFileExists(filePath)) {
            com.velvatra.util.base.FileUtil.createDir(filePath);
        }
        // The task makes thumbnailCount images of THUMBNAIL_WIDTH by THUMBNAIL_HEIGHT from the
        // video's resolved path and reports each through the listener, which is set before
        // startWork.
        thumbnailTask = new VideoThumbnailTaskGL(PathUtils.getPath(this, mediaItem.uri),
                thumbnailCount, filePath, THUMBNAIL_WIDTH, THUMBNAIL_HEIGHT);
        thumbnailTask.setVideoThumbnailTaskListenr(new VideoThumbnailTaskGL.VideoThumbnailTaskListener() {
            @Override
            public void onVideoThumbnail(final int index, final int count, final String path) {
                // The binding's unbind nulls thumbnailView, so a late callback stops here.
                if (thumbnailView == null) {
                    return;
                }
                // List and adapter changes run on the view's thread and are skipped once the
                // activity is finishing.
                thumbnailView.post(new Runnable() {
                    @Override
                    public void run() {
                        if (isFinishing()) {
                            return;
                        }
                        // The path is appended but notified at index, so list position and index
                        // agree only when thumbnails arrive in order from 0.
                        thumbnailPaths.add(path);
                        thumbnailView.getAdapter().notifyItemInserted(index);
                        // After the last thumbnail the strip scrolls by the stored offset to
                        // redraw an earlier selection; RecyclerView clamps scrolling to its
                        // content, so doing it earlier could stop short.
                        if (index == (count - 1)) {
                            thumbnailView.scrollBy((int) seekBarBean.positionOffsetPx, 0);
                        }
                    }
                });
            }
        });
        thumbnailTask.startWork();
    }

    private void initPlayer() {
        MediaPlayer.MediaPlayerOptions options = new MediaPlayer.MediaPlayerOptions();
        options.isUseNewPrivateMediaPlayerCore = true;
        videoTextureView.initialize(options);
        videoTextureView.setVideoScalingMode(1);
        videoTextureView.setListener(new VideoViewListener() {
            @Override
            public void onVideoSizeChanged(int i, int i1) {

            }

            @Override
            public void onPrepared() {
                // Once prepared, play starts and jumps to the crop start, so the preview begins
                // inside the range.
                if (videoTextureView != null) {
                    videoTextureView.start();
                    videoTextureView.seekTo((int) startPosition);
                }
            }

            @Override
            public void OnSeekComplete() {

            }

            @Override
            public void onBufferingUpdate(int i) {

            }

            @Override
            public void onError(int errorCode, int extra) {
            }

            @Override
            public void onInfo(int what, int extra) {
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
                }
            }

            // Looping is off, so reaching the file end lands here and playback restarts from
            // startPosition.
            @Override
            public void onCompletion() {
                //回到裁剪起点重新播放
                videoTextureView.seekTo((int) startPosition);
                videoTextureView.start();
            }
        });
        videoTextureView.setKeepScreenOn(true);
        videoTextureView.setLooping(false);
    }

    private void preparePlayer() {
        // Only an idle player gets a source; prepareAsync returns at once and onPrepared later
        // starts playback.
        if (!videoTextureView.isPlaying()) {
            videoTextureView.setDataSource(PathUtils.getPath(this, mediaItem.uri), 3);
            videoTextureView.prepareAsync();
            playIcon.setVisibility(View.GONE);
        }
    }

    private void startProgressTimer() {
        // Any earlier timer is disposed so only one drives the indicator.
        if (progressDisposable != null) {
            progressDisposable.dispose();
        }
        // Ticks are moved to the main thread before updateProgress touches views.
        progressDisposable = Flowable.interval(100, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(tick -> updateProgress(tick));
    }


    private void updateProgress(Long index) throws Exception {
        if (videoTextureView != null) {
            // 6490 ms at 64.9 ms per px with no scroll puts the indicator at 100 px.
            indicator.setTranslationX(videoTextureView.getCurrentPosition() / msPerPx - seekBarBean.positionOffsetPx);
            // With onCompletion, this keeps playback between startPosition and endPosition.
            if (videoTextureView.getCurrentPosition() >= endPosition) {
                //超出裁剪终点时回到起点
                videoTextureView.seekTo((int) startPosition);
            }
        }
    }

    @OnClick({3566, 3058, 3376, 3096, 3087})
    public void onViewClicked(View view) {
        // The bottom container bound in the binding class matches none of these ids, so its clicks
        // do nothing.
        int id = view.getId();
        if (id == R.id.video) {
            if (videoTextureView != null) {
                if (videoTextureView.isPlaying()) {
                    videoTextureView.pause();
                    playIcon.setVisibility(View.VISIBLE);
                } else {
                    videoTextureView.start();
                    playIcon.setVisibility(View.GONE);
                }
            }
        } else if (id == R.id.cancel) {
            finish();
        } else if (id == R.id.reset) {
            resetSeekBar();
        } else if (id == R.id.commit) {
            // The result carries the range and seekBarBean so the caller can reopen this screen
            // with the same selection; with no starting intent, commit does nothing.
            Intent intent = new Intent();
            intent.putExtra("start_position_key", startPosition);
            intent.putExtra("end_position_key", endPosition);
            if (getIntent() != null) {
                // From preview the range is returned directly; otherwise the video goes to
                // VideoEditActivity under request code 8193, whose result onActivityResult relays.
                if (getIntent().getBooleanExtra("is_from_preview", false)) {
                    intent.putExtra("crop_seekbar_offset", seekBarBean);
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    intent.putExtra("DATA", mediaItem);
                    intent.putExtra("crop_seekbar_offset", seekBarBean);
                    intent.setClass(VideoCropActivity.this, VideoEditActivity.class);
                    startActivityForResult(intent, 8193);
                }
            }
        }
    }

    /**
     * Returns to the uncropped state: reset off, strip and handles at the start, stored offsets
     * zero, range from 0 to the capped end, playback at 0.
     */
    private void resetSeekBar() {
        reset.setEnabled(false);
        //滑动recyclerview到开头
        thumbnailView.scrollToPosition(0);
        rangeSeekBarView.reset();
        startPosition = 0;
        endPosition = Math.min(mediaItem.duration, maxDuration);
        seekBarBean.seekBarEndOffset = 0;
        seekBarBean.seekBarStartOffset = 0;
        seekBarBean.positionOffsetPx = 0;
        time.setText(String.format("时长%ds", mediaItem.duration / 1000));
        videoTextureView.seekTo((int) startPosition);
    }

    @Override
    protected boolean isStatusBarTransparent() {
        return true;
    }

    private static void doNothing() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The player is released in onPause, so only the timer and thumbnail task are freed here.
        if (progressDisposable != null) {
            progressDisposable.dispose();
        }
        if (thumbnailTask != null) {
            thumbnailTask.release();
            thumbnailTask = null;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The edit screen's outcome is passed on and this screen closes whatever the result; other
        // result codes close it without setting one.
        if (requestCode == 8193) {
            if (resultCode == RESULT_OK) {
                setResult(RESULT_OK, data);
            } else if (resultCode == RESULT_CANCELED) {
                setResult(RESULT_CANCELED);
            }
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // needRestore is only set by onPause, so the first resume does nothing; the first player
        // comes from initData.
        if (videoTextureView != null && needRestore && mediaItem != null) {
            needRestore = false;
            initPlayer();
            preparePlayer();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (videoTextureView != null) {
            needRestore = true;
            videoTextureView.release();
        }
    }

    private void pausePlayback() {
        if (videoTextureView != null && videoTextureView.isPlaying()) {
            videoTextureView.pause();
            playIcon.setVisibility(View.VISIBLE);
        }
    }

    private void resumePlayback() {
        if (videoTextureView != null && !videoTextureView.isPlaying()) {
            videoTextureView.start();
            playIcon.setVisibility(View.GONE);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        AppMethodBeat.at(this, hasFocus);
    }

    private static class thumbnailAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

        public thumbnailAdapter(int layoutResId, List<String> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, String item) {
            // Width is forced so nine items span the bar; images skip the disk cache, stay in
            // memory and fade in over 200 ms.
            YppImageView imageView = helper.getView(R.id.image);
            //重写width，为了动态的缩小item宽度
            imageView.getLayoutParams().width = THUMBNAIL_WIDTH;
            imageView.requestLayout();
            imageView.setFade(true)
                    .disableAnimation()
                    .setDiskCacheStrategy(DiskCacheStrategy.NONE)
                    .setMemoryCacheable(true)
                    .setFadeTime(200)
                    .loadUrl(item);
        }
    }

}
