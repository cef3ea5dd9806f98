/*
 * Drives a ViewPager of videos, one page per URL plus an optional trailing page that prompts for
 * more, and plays them through one TXVodPlayer shared by all pages. Each video page built by
 * instantiateItem overwrites the view fields, so playback, loading and button updates act on the
 * last page inflated, while playCurrent takes its URL from the pager's current item. Playback
 * starts when the storage permission request reports a grant, and player events then drive the
 * loading spinner, progress reporting and the end callback. Taps on the video are grouped into
 * single or double clicks, a long press offers a save action, and the page listener turns a pull
 * past the last video into a load-more request before snapping back. release stops the view and
 * player and disposes the permission request.
 */
package com.ixrovio.basemoments.video;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.tencent.rtmp.ITXVodPlayListener;
import com.tencent.rtmp.TXVodPlayer;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.ixrovio.basemoments.R;
import com.ixrovio.basemoments.download.DownLoadManagerUtils;
import com.ixrovio.basemoments.service.MomentsBrowseManager;
import com.ixrovio.basemoments.util.PreviewViewProxy;
import com.ixrovio.lego.video.NetErrorEvent;
import com.ixrovio.live.player.common.GprsTipToastHelper;
import com.elralix.ui.widget.yppmageview.YppImageView;
import com.velvatra.android.h5container.widget.TaskUtil;
import com.velvatra.lux.widget.dialog.LuxActionSheet;
import com.velvatra.lux.widget.dialog.actionsheet.ActionSheetListener;
import com.velvatra.permission.YppPermission;
import com.velvatra.tracker.autopoint.AutoTrackerHelper;
import com.velvatra.util.base.NetworkUtils;
import com.velvatra.util.base.ScreenUtil;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Arrays;

import kotlin.Unit;

import org.greenrobot.eventbus.EventBus;

public class VideoPlayAdapter extends PagerAdapter implements View.OnClickListener, View.OnLongClickListener {
    /**
     * This field and the loading, cover and play button fields hold the views of the most recently
     * instantiated video page, so they are not tied to the page on screen.
     */
    private TXCloudVideoView videoView;
    /**
     * A single player is reused across pages: startVodPlay stops and replaces it, and release
     * stops it.
     */
    private TXVodPlayer player;
    /**
     * Set by playCurrent when it shows the mobile-data tip; it is exposed through a getter and
     * setter and is not cleared in this class.
     */
    private boolean gprsTipShown;
    private ArrayList<String> urls;
    private Context context;
    /**
     * When true, getCount adds one page after the videos, and that page hosts the load-more
     * prompt.
     */
    private boolean hasMore = false;
    private YppImageView loadingView;
    private ImageView coverView;
    private ImageView playButton;
    /**
     * When true, every playCurrent call adds one to the browse count, even when the device is
     * offline.
     */
    private boolean browseTrack;
    /**
     * These fields hold the views of the load-more page that ViewPagerOnChangeListener animates;
     * they stay null until that page is instantiated.
     */
    private TextView moreText;
    private ImageView moreArrow;
    /**
     * Handle of the latest storage permission request; release disposes it.
     */
    private Disposable permissionDisposable;
    private PreviewViewProxy previewProxy;
    private LuxActionSheet actionSheet;
    private IVideoPlayListener playListener;

    public void setPreviewProxy(PreviewViewProxy previewProxy) {
        this.previewProxy = previewProxy;
    }

    public void setPlayListener(IVideoPlayListener playListener) {
        this.playListener = playListener;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    public void setBrowseTrack(boolean browseTrack) {
        this.browseTrack = browseTrack;
    }

    public VideoPlayAdapter(Activity context, ArrayList<String> urls, ViewPager pager) {
        super();
        this.context = context;
        this.urls = urls;
        this.pager = pager;
        // Registered at construction so that pulls past the last video are tracked. The pager is
        // also kept for getCurrentItem and for the snap-back.
        pager.addOnPageChangeListener(new ViewPagerOnChangeListener());
    }

    private ViewPager pager;

    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View view;
        // Positions below urls.size() are video pages. The position just past the end exists only
        // when hasMore is set, and it holds the load-more page.
        if (position < urls.size()) {
            view = LayoutInflater.from(container.getContext()).inflate(R.layout.basemoments_activity_video_play, container, false);
            //腾讯播放器
            videoView = view.findViewById(R.id.yppVideo);
            loadingView = view.findViewById(R.id.ivVideoLoading);
            loadingView.loadResource(Integer.valueOf(R.raw.player_video_loading_bg));
            loadingView.setVisibility(View.GONE);
            // Pins the loading animation to the top at full screen width and a 16:9 height. For
            // example, a 1080 px width gives 1080 * 9 / 16 = 607 px after integer division, and
            // with the bottom constraint unset only the top constraint places it.
            ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) loadingView.getLayoutParams();
            lp.topMargin = 0;
            lp.width = ScreenUtil.getScreenWidth();
            lp.height = lp.width * 9 / 16;
            lp.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID;
            lp.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID;
            lp.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
            lp.bottomToBottom = ConstraintLayout.LayoutParams.UNSET;
            playButton = view.findViewById(R.id.ivPlayVideo);
            playButton.setOnClickListener(v -> onPlayClicked(v));
            coverView = view.findViewById(R.id.ivCover);
            videoView.setOnClickListener(this);
            videoView.setOnLongClickListener(this);
            // Every video page asks for storage permission. A grant calls playCurrent, which plays
            // the pager's current item rather than this position.
            requestPermission();
            container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        } else {
            view = LayoutInflater.from(container.getContext()).inflate(R.layout.layout_viewpager_loadmore, container, false);
            moreArrow = view.findViewById(R.id.ivMore);
            moreText = view.findViewById(R.id.tvMore);
            container.addView(view);
        }
        return view;
    }

    private void onPlayClicked(View v) {
        resumePlay();
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // Only detaches the page view; the view fields and the player keep their references.
        container.removeView((View) object);
    }

    private void requestPermission() {
        if (context instanceof Activity) {
            permissionDisposable = YppPermission.INSTANCE.requestStorage((Activity) context, "xxqNormal", aBoolean -> onPermissionResult(aBoolean));
        }
    }

    /**
     * Returns null in place of Unit for the Kotlin callback. When the request is denied, nothing
     * starts playing.
     */
    private Unit onPermissionResult(Boolean aBoolean) {
        if (aBoolean) {
            playCurrent();
        }
        return null;
    }

    public boolean getGprsTipShown() {
        return gprsTipShown;
    }

    public void setGprsTipShown(boolean shown) {
        this.gprsTipShown = shown;
    }

    public void playCurrent() {
        // The page on screen: the pager sets it before it instantiates the pages beside it.
        int position = pager.getCurrentItem();
        // The load-more page has no URL, so nothing plays there.
        if (position >= urls.size()) {
            return;
        }
        // The count is added before the connectivity check, so a browse is recorded even when
        // offline.
        if (browseTrack) {
            MomentsBrowseManager.INSTANCE.addBrowseCount(1);
        }
        if (!NetworkUtils.isConnected(context)) {
            return;
        }
        // Any non-empty network type other than wifi counts as mobile data. The tip is shown and
        // gprsTipShown is set, but playback still starts.
        String type = NetworkUtils.getNetworkType(context);
        if (!type.equals("") && !type.equals("wifi")) {
            gprsTipShown = true;
            GprsTipToastHelper.getInstance().show(2);
        }
        startVodPlay(urls.get(position));
        updateLoadingState();
    }

    private void startVodPlay(String url) {
        // A new player is created on every call, and it loops until paused or stopped, so the
        // previous one is stopped first. An empty URL or a missing view leaves the existing player
        // untouched.
        if (!TextUtils.isEmpty(url) && videoView != null) {
            if (player != null) {
                player.stopPlay(false);
            }
            // 创建 player 对象
            player = new TXVodPlayer(context);
            player.setLoop(true);
            // 关键 player 对象与界面 view
            player.setRenderMode(1);
            player.setPlayerView(videoView);
            player.setVodListener(vodListener);
            player.startPlay(url);
        }
    }

    /**
     * Shows the spinner and hides the play button unless firstFrame is set; in that case it only
     * clears the flag, so one call after the flag is raised is skipped. For example, firstFrame
     * starts true, so the call from the first playCurrent shows nothing, and a later 2007 event
     * then shows the spinner. Nothing happens while the spinner is already visible.
     */
    private void updateLoadingState() {
        if (loadingView != null && loadingView.getVisibility() != View.VISIBLE) {
            if (!firstFrame) {
                playButton.setVisibility(View.GONE);
                loadingView.setVisibility(View.VISIBLE);
            } else {
                firstFrame = false;
            }
        }
    }

    /**
     * This is the only place the cover image is hidden, so the cover stays until a spinner that
     * was shown gets hidden.
     */
    private void hideLoading() {
        if (loadingView != null && loadingView.getVisibility() != View.GONE) {
            coverView.setVisibility(View.GONE);
            playButton.setVisibility(View.GONE);
            loadingView.setVisibility(View.GONE);
        }
    }

    @Override
    public int getCount() {
        // A null or empty list gives zero pages even when hasMore is set. For example, three URLs
        // with hasMore give four pages, and index 3 is the load-more page.
        int size = 0;
        if (urls != null && !urls.isEmpty()) {
            size = hasMore ? urls.size() + 1 : urls.size();
        }
        return size;
    }

    private static final int DOUBLE_CLICK_CHECK_TIME = 400;
    /**
     * Counts taps on the video view since the last classification; clickHandler resets it.
     */
    private int clickCount = 0;
    // 区分单击与双击
    private Handler clickHandler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            if (clickCount == 1) {
                if (playListener != null) {
                    playListener.onSingleClick();
                }
            } else if (clickCount > 1) {
                if (playListener != null) {
                    playListener.onDoubleClick();
                }
            }
            clickHandler.removeCallbacksAndMessages(null);
            clickCount = 0;
        }
    };

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.yppVideo) {
            // Only taps on the video view are counted, but every clicked view is still passed to
            // the tracker.
            clickCount++;
            clickHandler.sendEmptyMessageDelayed(0, DOUBLE_CLICK_CHECK_TIME);
        }
        AutoTrackerHelper.trackViewSelected(v);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @Override
    public boolean onLongClick(View v) {
        // The action sheet needs a FragmentManager, so any other context shows nothing.
        if (context == null || !(context instanceof FragmentActivity)) {
            return false;
        }
        // The URL is captured when the sheet opens, not when an item is picked.
        String url = urls.get(pager.getCurrentItem());
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        LuxActionSheet.Builder actionSheetBuilder = new LuxActionSheet.Builder();
        actionSheetBuilder.setItems(Arrays.asList("保存视频"));
        actionSheetBuilder.setListener(new ActionSheetListener() {
            @Override
            public void onCancel() {

            }

            @Override
            public void onItemClick(int index) {
                if (actionSheet != null) {
                    actionSheet.dismiss();
                }
                // Index 0 is the sheet's only item.
                if (index == 0 && context instanceof Activity) {
                    DownLoadManagerUtils.Companion.downLoadVideoToLocal(url, (Activity) context);
                }
            }
        });
        actionSheet = actionSheetBuilder.show(((FragmentActivity) context).getSupportFragmentManager());
        return false;
    }

    /**
     * Callbacks to the host: taps resolved by clickHandler, the end of playback from the player
     * listener, and a load-more pull from the page listener.
     */
    public interface IVideoPlayListener {
        void onSingleClick();

        void onPlayEnd();

        void onLoadMore();

        void onDoubleClick();
    }

    /**
     * Tracks a drag from the last video page toward the load-more page. A pull beyond a quarter of
     * a page flips the arrow and arms loading, and settling then fires onLoadMore and returns the
     * pager to the last video.
     */
    public class ViewPagerOnChangeListener implements ViewPager.OnPageChangeListener {
        int page = 0;
        /**
         * pulledPastThreshold arms onLoadMore. canAnimateDown and moreShown make each arrow flip
         * run once per direction. notOnLastPage is false while a scroll starts from the last video
         * page.
         */
        boolean pulledPastThreshold = false;
        boolean notOnLastPage = true;
        boolean canAnimateDown = true;
        boolean moreShown = false;

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // position is the left-hand page of the drag, so this matches only while moving
            // between the last video and the load-more page.
            if (hasMore && position == urls.size() - 1) {
                // For example, an offset of 0.3 is past the 0.25 threshold, and falling back to
                // 0.2 disarms the pull and undoes the flip.
                if (positionOffset > .25) {
                    pulledPastThreshold = true;
                    if (moreArrow != null && moreText != null && canAnimateDown) {
                        canAnimateDown = false;
                        ObjectAnimator animator = ObjectAnimator.ofFloat(moreArrow, "rotation", 0f, 180f);
                        animator.addListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                super.onAnimationEnd(animation);
                                moreText.setText("释放查看更多");
                                moreShown = true;
                                // Added once per completed downward flip.
                                MomentsBrowseManager.INSTANCE.addBrowseCount(2);
                            }
                        });
                        animator.setDuration(500).start();
                    }
                } else if (positionOffset <= .25 && positionOffset > 0f) {
                    pulledPastThreshold = false;
                    if (moreArrow != null && moreText != null && moreShown) {
                        moreShown = false;
                        ObjectAnimator animator = ObjectAnimator.ofFloat(moreArrow, "rotation", 180f, 360f);
                        animator.addListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                super.onAnimationEnd(animation);
                                moreText.setText("滑动查看更多");
                                canAnimateDown = true;
                            }
                        });
                        animator.setDuration(500).start();
                    }
                }
                notOnLastPage = false;
            } else {
                notOnLastPage = true;
            }
        }

        @Override
        public void onPageSelected(int position) {
            page = position;
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // page starts at 0 and follows onPageSelected. Both the selected page and the scroll
            // origin must be the last video for the pull to count.
            if (hasMore && page == urls.size() - 1 && !notOnLastPage) {
                // On settling, a pull past the threshold asks the host to load more. In either
                // case the pager is then returned to the last video.
                if (state == ViewPager.SCROLL_STATE_SETTLING) {
                    if (pulledPastThreshold && playListener != null) {
                        playListener.onLoadMore();
                    }
                    // Posted rather than called directly, so setCurrentItem runs after this scroll
                    // callback returns.
                    Handler handler = new Handler();
                    handler.post(() -> goToLastPage());
                }
            }
        }

        private void goToLastPage() {
            pager.setCurrentItem(urls.size() - 1);
        }
    }


    /**
     * Maps player event codes onto the UI. One code hides the spinner, one raises firstFrame, one
     * reports progress and duration from the bundle, one re-runs updateLoadingState and one
     * reports the end of playback; other codes are only logged.
     */
    private ITXVodPlayListener vodListener = new ITXVodPlayListener() {
        @Override
        public void onPlayEvent(TXVodPlayer player, int event, Bundle bundle) {
            Log.i("VideoPlayAdapter", "onPlayEvent: " + event);
            switch (event) {
                // 播放事件
                case 2014:
                    hideLoading();
                    break;
                case 2004:
                    firstFrame = true;
                    break;
                case 2005:
                    if (previewProxy != null) {
                        // Both values are read in milliseconds and passed on every time, so the
                        // proxy's total follows the latest duration.
                        int progress = bundle.getInt("EVT_PLAY_PROGRESS_MS");
                        int duration = bundle.getInt("EVT_PLAY_DURATION_MS");
                        previewProxy.updateTotalCount(duration);
                        previewProxy.onPlayProgressChanged(progress);
                    }
                    break;
                case 2007:
                    updateLoadingState();
                    break;
                case 2006:
                    if (playListener != null) {
                        playListener.onPlayEnd();
                    }
                    break;
                default:
                    break;
            }

        }

        @Override
        public void onNetStatus(TXVodPlayer player, Bundle bundle) {
        }
    };
    /**
     * Starts true, so the first updateLoadingState call is skipped; the 2004 event raises it
     * again.
     */
    private boolean firstFrame = true;

    public TXCloudVideoView getVideoView() {
        return videoView;
    }

    /**
     * Does nothing until a player exists. When offline, it shows the loading state instead of
     * resuming, and two seconds later hides it and posts NetErrorEvent(true) on the default
     * EventBus.
     */
    public void resumePlay() {
        if (player != null) {
            if (NetworkUtils.isConnected(context)) {
                player.resume();
                if (playButton != null) {
                    playButton.setVisibility(View.GONE);
                }
            } else {
                updateLoadingState();
                TaskUtil.postDelayed(() -> showNetError(), 2000L);
            }
        }
    }

    private void showNetError() {
        hideLoading();
        EventBus.getDefault().post(new NetErrorEvent(true));
    }

    /**
     * Shows the play button, whose click resumes playback through onPlayClicked.
     */
    public void pausePlay() {
        if (player != null) {
            player.pause();
            if (playButton != null) {
                playButton.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Returns false until playCurrent has created a player.
     */
    public boolean isPlaying(){
        if (player != null) {
            return player.isPlaying();
        }
        return false;
    }

    /**
     * Stops and destroys the video view of the last instantiated page, stops the player and
     * disposes the permission request handle.
     */
    public void release() {
        if (videoView != null) {
            videoView.stop(false);
            videoView.onDestroy();
        }
        if (player != null) {
            player.stopPlay(false);
        }
        if (permissionDisposable != null) {
            permissionDisposable.dispose();
            permissionDisposable = null;
        }
    }
}
