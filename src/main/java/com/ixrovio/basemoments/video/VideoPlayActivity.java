/*
 * Plays one video full screen and returns to the caller what the user did while watching. The
 * screen opens in one of two ways: startPlay passes a plain path, used for previews that can show
 * a delete button, and buildIntent passes a FunInfo moment. A FunInfo launch also adds a bottom
 * interaction bar, like and comment tracking, and a load-more action that opens the author's page.
 * initData reads the extras, wires the views and builds a one-item VideoPlayAdapter, and the
 * lifecycle callbacks then pause and resume that adapter. Connectivity callbacks and NetErrorEvent
 * posts choose between resuming, a mobile-data tip and an error view, and setResultData reports
 * the reward, like and comment flags on exit.
 */
package com.ixrovio.basemoments.video;

import android.app.Activity;
import android.content.Intent;
import android.net.NetworkCapabilities;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.ViewModelProviders;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.callback.NavCallback;
import com.alibaba.android.arouter.launcher.ARouter;
import com.bx.soraka.trace.core.AppMethodBeat;
import com.ixrovio.basemoments.R;
import com.ixrovio.basemoments.comment.CommentContentDialogFragement;
import com.ixrovio.basemoments.data.CreateMomentResult;
import com.ixrovio.basemoments.data.OnCommentCountListener;
import com.ixrovio.basemoments.data.api.BaseMomentsApi;
import com.ixrovio.basemoments.data.response.FunInfo;
import com.ixrovio.basemoments.fun.FunDetailViewModel;
import com.ixrovio.basemoments.service.MomentsBrowseManager;
import com.ixrovio.basemoments.util.NetWorkStatusUtil;
import com.ixrovio.basemoments.util.PackageUtils;
import com.ixrovio.basemoments.util.PreviewViewProxy;
import com.ixrovio.basemoments.widget.GalleryContentFloatView;
import com.ixrovio.basemoments.widget.GalleryFloatView;
import com.ixrovio.basemoments.widget.MomentsPlayerNetErrorViewBig;
import com.ixrovio.basemoments.widget.PlayerGprsTipsViewBig;
import com.ixrovio.lego.video.NetErrorEvent;
import com.ixrovio.network.ApiSubscriber;
import com.mivomex.common.base.UniverseBaseActivity;
import com.mivomex.common.toastview.SnackBarUtil;
import com.velvatra.accountservice.AccountListener;
import com.velvatra.accountservice.AccountService;
import com.velvatra.accountservice.IAccountService;
import com.velvatra.accountservice.LoginType;
import com.velvatra.android.h5container.widget.TaskUtil;
import com.velvatra.tracker.YppTracker;
import com.velvatra.tracker.annotation.PageId;
import com.velvatra.tracker.autopoint.AutoTrackerHelper;
import com.velvatra.util.base.NetworkUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

// 视频播放
@PageId(name = "PageId-97296864")
public class VideoPlayActivity extends UniverseBaseActivity implements AccountListener {
    /**
     * Intent extra keys read by readIntentExtras. Neither launch helper here writes the show-type,
     * like or show-like keys, so unless a caller sets them they take the defaults given in
     * readIntentExtras.
     */
    private static final String extraVideoPath = "VIDEO_PATH";//视频路径
    private static final String extraVideoShowType = "VIDEO_SHOW_TYPE";
    private static final String extraVideoLike = "KEY_VIDEO_LIKE";
    private static final String extraLikeInfo = "KEY_LIKEINFO";
    private static final String extraVideoPreview = "VIDEO_PREVIEW";
    private static final String extraLoadView = "key_loadview";
    private static final String extraShowLike = "SHOW_LIKE";

    ImageView closeView;
    TextView deleteView;
    ViewPager viewPager;
    GalleryContentFloatView previewBottomView;
    GalleryFloatView galleryView;

    /**
     * A value of 1 turns on the gallery overlay with a single like toggle. Any other value leaves
     * galleryView as the layout defines it.
     */
    private int showType;
    private boolean showLike;
    /**
     * These start false, are set by interactions during the visit, and are returned by
     * setResultData. A visit with no interaction therefore reports three false flags.
     */
    private boolean actionReward = false;
    private boolean actionLikes = false;
    private boolean actionComments = false;
    private String videoPath;
    private long videoId;
    private boolean videoLike;
    private boolean preview;
    private VideoPlayAdapter adapter;
    private FunInfo funInfo;
    /**
     * Comes from buildIntent and is echoed back unchanged in the result. It is -1 when the extra
     * is absent.
     */
    private int position;
    private PreviewViewProxy previewProxy;
    private FunDetailViewModel viewModel;
    /**
     * Filled asynchronously by loadLikeState. It stays false until the request answers true, so a
     * load-more before then shows the no-footprint snackbar.
     */
    private boolean footprintAvailable = false;
    /**
     * The adapter's has-more mode is enabled only when this is true and funInfo is non-null.
     */
    private boolean loadViewFlag = false;
    private PlayerGprsTipsViewBig gprsTipsView;
    private MomentsPlayerNetErrorViewBig netErrorView;


    /**
     * Kept in a field so that onDestroy removes the same listener object that onCreate added. A
     * new method reference written there would be a different object.
     */
    private NetWorkStatusUtil.NetWorkStatusListener networkListener = this::onNetworkChanged;

    public VideoPlayActivity() {
        AppMethodBeat.i(4375);
        AppMethodBeat.o(4375);
    }

    /**
     * Starts the player for a raw path with startActivityForResult. No FunInfo is sent, so the
     * bottom-bar proxy is never created and the close button stays visible. With preview true the
     * delete button is shown, and clicking it returns RESULT_OK.
     */
    public static void startPlay(Activity activity, String videoPath, boolean preview, int requestCode) {
        AppMethodBeat.i(4376);
        Intent intent = new Intent(activity, VideoPlayActivity.class);
        intent.putExtra(extraVideoPath, videoPath);
        intent.putExtra(extraVideoPreview, preview);
        activity.startActivityForResult(intent, requestCode);
        AppMethodBeat.o(4376);
    }

    /**
     * Builds the intent but does not start it. The info's video replaces any path. loadView
     * enables has-more mode, and position is handed back in the result.
     */
    public static Intent buildIntent(Activity activity, FunInfo info, int position, boolean loadView) {
        AppMethodBeat.i(4377);
        Intent intent = new Intent(activity, VideoPlayActivity.class);
        intent.putExtra("KEY_FUNINFO", info);
        intent.putExtra("KEY_POSITION", position);
        intent.putExtra(extraLoadView, loadView);
        AppMethodBeat.o(4377);
        return intent;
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

    /**
     * Defaults are showType 0, showLike true, preview false, videoId 0 and position -1. When a
     * FunInfo is present its video overrides VIDEO_PATH, so a FunInfo launch never plays the path
     * extra.
     */
    protected void readIntentExtras() {
        AppMethodBeat.i(4378);
        Intent intent = getIntent();
        videoPath = intent.getStringExtra(extraVideoPath);
        showType = intent.getIntExtra(extraVideoShowType, 0);
        showLike = intent.getBooleanExtra(extraShowLike, true);
        preview = intent.getBooleanExtra(extraVideoPreview, false);
        videoId = intent.getLongExtra("KEY_VIDO_ID", 0);
        videoLike = intent.getBooleanExtra(extraVideoLike, false);
        funInfo = (FunInfo) intent.getSerializableExtra("KEY_FUNINFO");
        position = intent.getIntExtra("KEY_POSITION", -1);
        loadViewFlag = intent.getBooleanExtra(extraLoadView, false);
        if (funInfo != null) {
            videoPath = funInfo.getVideo();
        }
        AppMethodBeat.o(4378);
    }

    /**
     * Validated Wi-Fi resumes playback. A validated network without Wi-Fi transport pauses
     * playback and shows the data tip. A disconnect only schedules the delayed check. A network
     * that is connected but unvalidated, or that reports null capabilities while connected,
     * changes nothing.
     */
    private void onNetworkChanged(boolean isConnected, NetworkCapabilities capabilities) {
        AppMethodBeat.i(4398);
        if (capabilities != null && capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)) {
            if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                resumeWifiPlayback();
            } else {
                showGprsTips();
            }
        } else if (!isConnected) {
            scheduleNetworkCheck();
        }
        AppMethodBeat.o(4398);
    }


    private void resumeWifiPlayback() {
        AppMethodBeat.i(4379);
        // Cancels a pending disconnect check, so a quick reconnect does not raise the error view a
        // moment later.
        TaskUtil.removeCallbacks(networkCheckTask);
        // There is nothing to resume until the adapter has created its video view.
        if (adapter.getVideoView() == null) {
            AppMethodBeat.o(4379);
            return;
        }

        // Playback restarts here only while the screen is resumed; otherwise onResume restarts it
        // later. Both overlays are hidden either way.
        if (getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED)) {
            adapter.resumePlay();
        }
        gprsTipsView.hide();
        netErrorView.hideError();
        AppMethodBeat.o(4379);
    }



    private void showGprsTips() {
        AppMethodBeat.i(4380);
        TaskUtil.removeCallbacks(networkCheckTask);
        // The tip is skipped if the adapter's shown flag is set or no video view exists yet. The
        // flag is cleared on both paths. For example, after one skipped event with the flag true,
        // the next non-Wi-Fi event shows the tip.
        if (adapter.getGprsTipShown() || adapter.getVideoView() == null) {
            adapter.setGprsTipShown(false);
            AppMethodBeat.o(4380);
            return;
        }
        adapter.pausePlay();
        gprsTipsView.show();
        netErrorView.hideError();
        adapter.setGprsTipShown(false);
        AppMethodBeat.o(4380);
    }


    /**
     * Runs the check at once on the main thread rather than after the one-second delay. It acts
     * only if the device is actually disconnected.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNetErrorEvent(NetErrorEvent event) {
        AppMethodBeat.i(4381);
        networkCheckTask.run();
        AppMethodBeat.o(4381);
    }

    /**
     * Shared by the delayed and immediate paths. resumeWifiPlayback, showGprsTips and onDestroy
     * all remove it. Connectivity is re-read when it runs, so if the network returns during the
     * delay nothing happens.
     */
    private Runnable networkCheckTask = new Runnable() {
        @Override
        public void run() {
            AppMethodBeat.i(4360);
            // 网络断开
            if (!NetworkUtils.isNetworkConnected(VideoPlayActivity.this)) {
                adapter.pausePlay();
                gprsTipsView.hide();
                netErrorView.showError();
            }
            AppMethodBeat.o(4360);
        }
    };

    private void scheduleNetworkCheck() {
        AppMethodBeat.i(4382);
        // The one-second delay gives a brief drop time to recover before playback is paused and
        // the error view appears.
        TaskUtil.postDelayed(networkCheckTask, 1000);
        AppMethodBeat.o(4382);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        AppMethodBeat.i(4383);
        super.onCreate(savedInstanceState);
        // Each of these three registrations is undone in onDestroy.
        EventBus.getDefault().register(this);
        NetWorkStatusUtil.INSTANCE.addListener(networkListener);
        // Registering here is what makes onLogin close this screen.
        AccountService.getInstance().addListener(this);
        AppMethodBeat.o(4383);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.basemoments_activity_play_viewpager;
    }

    @Override
    protected void initData() {
        AppMethodBeat.i(4384);
        // Extras must be read first, because funInfo, preview and showType decide which views are
        // wired below. The view model must also exist before the gallery like callback can reach
        // it.
        readIntentExtras();
        initViewModel();

        gprsTipsView = findViewById(R.id.gprsTipView);
        netErrorView = findViewById(R.id.netErrorView);
        // The retry button on the error view and the continue button on the data tip both end in
        // adapter.resumePlay.
        netErrorView.setOnRetryPlayListener(this::resumePlayback);
        gprsTipsView.setOnResumePlayListener(this::resumeAfterGprs);

        closeView = findViewById(R.id.ivClose);
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppMethodBeat.i(4361);
                // Goes through onBackPressed so a result would be set for a FunInfo launch. The
                // close button itself is visible only when funInfo is null.
                VideoPlayActivity.this.onBackPressed();
                AutoTrackerHelper.trackViewSelected(v);
                AppMethodBeat.o(4361);
            }
        });
        deleteView = findViewById(R.id.tvDelete);
        deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppMethodBeat.i(4362);
                // This returns RESULT_OK with a null KEY_FUNINFO, the position and false action
                // flags, because delete is shown only for preview launches that carry no FunInfo.
                VideoPlayActivity.this.setResultData();
                finish();
                AutoTrackerHelper.trackViewSelected(v);
                AppMethodBeat.o(4362);
            }
        });
        viewPager = findViewById(R.id.viewpager);
        previewBottomView = findViewById(R.id.perviewBottomView);
        // The bottom view's back button may be missing from its layout, so it is wired only when
        // found.
        View backView = previewBottomView.findViewById(R.id.ifBack);
        if (backView != null) {
            backView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppMethodBeat.i(4363);
                    VideoPlayActivity.this.onBackPressed();
                    AutoTrackerHelper.trackViewSelected(v);
                    AppMethodBeat.o(4363);
                }
            });
        }
        galleryView = findViewById(R.id.galleryView);
        // Delete is offered only when the preview flag was passed.
        deleteView.setVisibility(preview ? View.VISIBLE : View.GONE);

        if (funInfo != null) {
            // Starts the asynchronous footprint query for the author before the adapter exists.
            // Its answer is only read later, when load-more fires.
            loadLikeState(funInfo.getUid());
            previewProxy = new PreviewViewProxy(this);
            previewProxy.setViewInterface(new PreviewViewProxy.IPerviewViewInterface() {
                @Override
                public void onAction(int type) {
                    AppMethodBeat.i(4364);
                    // Type 0 marks a reward and type 2 a like, and other types are ignored.
                    // Comments are tracked separately through handleCommentResult and
                    // commentCountListener.
                    if (type == 0) {
                        actionReward = true;
                    } else if(type == 2) {
                        actionLikes = true;
                    }
                    AppMethodBeat.o(4364);
                }

                @Override
                public void onLoginStateChanged() {
                }
            });
            previewProxy.bind(previewBottomView, funInfo, null);
        }
        // Gallery mode shows one like toggle for this single video, seeded from KEY_VIDEO_LIKE. A
        // change posts likeUgc for videoId with the gallery's current like state rather than the
        // count it receives.
        if (showType == 1) {
            galleryView.setVisibility(View.VISIBLE);
            galleryView.updateEmptyView();
            galleryView.setLikeVisible(showLike);
            List<Boolean> states = new ArrayList<>();
            states.add(videoLike);
            galleryView.setLikeStates(states);
            galleryView.setIPerviewInterface(new GalleryFloatView.IPerviewInterface() {
                @Override
                public void onLikeChanged(int count) {
                    AppMethodBeat.i(4365);
                    if (viewModel != null) {
                        viewModel.likeUgc(videoId, galleryView.getIsLike());
                    }
                    AppMethodBeat.o(4365);
                }
            });
        }
        initAdapter();
        // The close button appears only for path launches. FunInfo launches hide it and leave the
        // bottom bar's back button as the way out.
        closeView.setVisibility(funInfo == null ? View.VISIBLE : View.GONE);

        AppMethodBeat.o(4384);
    }


    private void resumeAfterGprs() {
        AppMethodBeat.i(4396);
        adapter.resumePlay();
        AppMethodBeat.o(4396);
    }

    private void resumePlayback() {
        AppMethodBeat.i(4397);
        adapter.resumePlay();
        AppMethodBeat.o(4397);
    }


    private void initViewModel() {
        AppMethodBeat.i(4385);
        viewModel = ViewModelProviders.of(this).get(FunDetailViewModel.class);
        // Observed with this activity as the lifecycle owner, so results are delivered only while
        // the activity is active.
        viewModel.getCreateResultLiveData().observe(this, this::handleCommentResult);
        AppMethodBeat.o(4385);
    }

    /**
     * On a successful create the local comment count goes up by one, for example from 4 to 5, and
     * the bottom bar is refreshed. previewProxy always exists when funInfo is non-null because
     * initData creates it under that same check. actionComments is set even without a FunInfo.
     */
    private void handleCommentResult(CreateMomentResult result) {
        AppMethodBeat.i(4395);
        if (result != null && result.getSuccess()) {
            if (this.funInfo != null) {
                int commentCount = this.funInfo.getCommentCount();
                this.funInfo.setCommentCount(commentCount + 1);
                previewProxy.onCommentCountChanged(this.funInfo);
            }
            this.actionComments = true;
        }
        AppMethodBeat.o(4395);
    }

    private void initAdapter() {
        AppMethodBeat.i(4386);
        // The adapter always receives a one-element list. For a FunInfo launch that element is the
        // info's video. Browse tracking requires a FunInfo, and has-more requires a FunInfo plus
        // loadView.
        ArrayList<String> videoPathList = new ArrayList<>();
        videoPathList.add(videoPath);
        adapter = new VideoPlayAdapter(this, videoPathList, viewPager);
        adapter.setPreviewProxy(previewProxy);
        adapter.setHasMore(funInfo != null && loadViewFlag);
        adapter.setBrowseTrack(funInfo != null);
        adapter.setPlayListener(new VideoPlayAdapter.IVideoPlayListener() {
            @Override
            public void onSingleClick() {
                AppMethodBeat.i(4367);
                // A single tap toggles between pause and resume based on the adapter's current
                // playing state.
                if (adapter.isPlaying()) {
                    adapter.pausePlay();
                } else {
                    adapter.resumePlay();
                }
                AppMethodBeat.o(4367);
            }

            @Override
            public void onPlayEnd() {
                AppMethodBeat.i(4368);
                if (funInfo != null) {
                    // Play-end tracking needs the topic id, so path launches record nothing.
                    YppTracker.trackPage("ElementId-G3B25G76", "PageId-97296864", "topicId", "" + funInfo.getTopicId());
                }
                AppMethodBeat.o(4368);
            }

            @Override
            public void onLoadMore() {
                AppMethodBeat.i(4369);
                // The author's page opens only when the footprint query answered true and this is
                // the main app. With footprint true in another app nothing happens. With footprint
                // false the snackbar is shown. The uid is read from the proxy's FunInfo.
                if (footprintAvailable) {
                    if (PackageUtils.INSTANCE.isMainApp()) {
                        ARouter.getInstance()
                                .build("/userCenter/personal/detail")
                                .withTransition(R.anim.basemoments_activity_right_left, R.anim.basemoments_fake_anim)
                                .withString("uid", previewProxy.getFunInfo().getUid())
                                .navigation(VideoPlayActivity.this, new NavCallback() {
                                    @Override
                                    public void onArrival(Postcard postcard) {
                                        // The browse is queued and the screen closed only after
                                        // navigation arrives, so a route that never arrives leaves
                                        // the player open. This exit does not call setResultData.
                                        AppMethodBeat.i(4366);
                                        MomentsBrowseManager.INSTANCE.enqueueBrowse(previewProxy.getFunInfo().getFunId());
                                        VideoPlayActivity.this.finish();
                                        AppMethodBeat.o(4366);
                                    }
                                });
                    }
                } else {
                    SnackBarUtil.show(R.string.no_footprint);
                }
                AppMethodBeat.o(4369);
            }

            @Override
            public void onDoubleClick() {
                AppMethodBeat.i(4370);
                // A double tap always toggles the bottom bar's like, and also the gallery's like
                // when the gallery is visible.
                if (galleryView.getVisibility() == View.VISIBLE) {
                    galleryView.toggleLike();
                }
                previewBottomView.toggleLike();
                AppMethodBeat.o(4370);
            }
        });
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(0);
        AppMethodBeat.o(4386);
    }

    private void loadLikeState(String uid) {
        AppMethodBeat.i(4387);
        // The subscription is handed to addDisposable, tying it to this activity. A failure keeps
        // the flag false.
        addDisposable(BaseMomentsApi.INSTANCE.getFunCount(uid).subscribeWith(new ApiSubscriber<Boolean>() {
            @Override
            protected void onData(Boolean aBoolean) {
                AppMethodBeat.i(4371);
                super.onData(aBoolean);
                footprintAvailable = aBoolean;
                AppMethodBeat.o(4371);
            }

            @Override
            protected void onFailure(Throwable th) {
                AppMethodBeat.i(4372);
                super.onFailure(th);
                footprintAvailable = false;
                AppMethodBeat.o(4372);
            }
        }));
        AppMethodBeat.o(4387);
    }

    @Override
    protected void onResume() {
        AppMethodBeat.i(4388);
        super.onResume();
        // Playback restarts on every resume, including after the data tip or error view paused it.
        if (previewBottomView != null) {
            previewBottomView.resumeDanmaku();
        }
        adapter.resumePlay();
        AppMethodBeat.o(4388);
    }

    @Override
    protected void onPause() {
        AppMethodBeat.i(4389);
        super.onPause();
        if (previewBottomView != null) {
            previewBottomView.pauseDanmaku();
        }
        adapter.pausePlay();
        AppMethodBeat.o(4389);
    }

    @Override
    public void onBackPressed() {
        AppMethodBeat.i(4390);
        // A result is set only for FunInfo launches. A path launch backs out without setting one,
        // so the caller gets RESULT_CANCELED.
        if (funInfo != null) {
            setResultData();
        }
        super.onBackPressed();
        AppMethodBeat.o(4390);
    }

    @Override
    public void onDestroy() {
        AppMethodBeat.i(4391);
        // The pending check is removed first so it cannot run after the adapter is released below.
        TaskUtil.removeCallbacks(networkCheckTask);
        if (previewBottomView != null) {
            previewBottomView.resetDanmaku();
        }
        super.onDestroy();
        adapter.release();
        AccountService.getInstance().removeListener(this);
        if (previewProxy != null) {
            previewProxy.unregister();
        }
        NetWorkStatusUtil.INSTANCE.removeListener(networkListener);
        EventBus.getDefault().unregister(this);
        AppMethodBeat.o(4391);
    }

    /**
     * Also queues the moment id with MomentsBrowseManager. The keys match buildIntent's
     * KEY_FUNINFO and KEY_POSITION, so the caller can find and refresh the same item, with any
     * updated comment count, by position.
     */
    private void setResultData() {
        AppMethodBeat.i(4392);
        if (funInfo != null) {
            MomentsBrowseManager.INSTANCE.enqueueBrowse(funInfo.getFunId());
        }

        Intent intent = new Intent();
        intent.putExtra("KEY_FUNINFO", funInfo);
        intent.putExtra("KEY_POSITION", position);
        intent.putExtra("key_action_reward", actionReward);
        intent.putExtra("key_action_likes", actionLikes);
        intent.putExtra("key_action_comments", actionComments);
        setResult(RESULT_OK, intent);
        AppMethodBeat.o(4392);
    }

    @Override
    public void onUpdated(IAccountService accountService) {

    }

    @Override
    public void onLogout(IAccountService accountService) {

    }

    /**
     * Any login while this screen is open closes it without setting a result.
     */
    @Override
    public void onLogin(IAccountService accountService, LoginType loginType) {
        AppMethodBeat.i(4393);
        finish();
        AppMethodBeat.o(4393);
    }

    @Override
    public void onAttachFragment(Fragment fragment) {
        AppMethodBeat.i(4394);
        super.onAttachFragment(fragment);
        // Comment dialogs attached to this activity report count changes through
        // commentCountListener.
        if (fragment instanceof CommentContentDialogFragement) {
            ((CommentContentDialogFragement) fragment).setOnCommentCountListener(commentCountListener);
        }
        AppMethodBeat.o(4394);
    }

    /**
     * Unlike handleCommentResult, this replaces the count with the dialog's value rather than
     * adding one. For example, a reported 7 sets the count to 7 whatever it was. actionComments is
     * set even without a FunInfo.
     */
    private OnCommentCountListener commentCountListener = new OnCommentCountListener() {
        @Override
        public void onCommentCountChanged(int count) {
            AppMethodBeat.i(4374);
            if (funInfo != null) {
                funInfo.setCommentCount(count);
                previewProxy.onCommentCountChanged(funInfo);
            }
            actionComments = true;
            AppMethodBeat.o(4374);
        }
    };
}
