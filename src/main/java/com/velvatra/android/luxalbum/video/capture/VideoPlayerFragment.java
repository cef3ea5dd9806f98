/*
 * Plays back a recorded video described by a CropParam, sizes the toolbar and bottom bar around
 * it, and hands the file to the host activity through RecordVideoInterface. initData reads the
 * arguments, configures the player and computes the bar heights; taps map to the player or to the
 * host. Two flags make delivery independent of order: onVideoReady sets isVideoSaved on the first
 * onResume that has a CropParam, clickUseVideo sets useVideoRequested, and whichever runs second
 * calls deliverResult. onStarted and onPaused keep the play icon in step with playback.
 */
package com.velvatra.android.luxalbum.video.capture;

import android.content.Context;
import android.graphics.Point;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.bx.soraka.trace.core.AppMethodBeat;
import com.google.gson.Gson;
import com.velvatra.android.luxalbum.R;
import com.velvatra.lux.utils.LuxScreenUtil;
import com.velvatra.lux.utils.LuxStatusBarHelper;

import java.io.File;

/**
 * <p>视频播放器</p>
 */
public class VideoPlayerFragment extends BaseCropFragment implements EasyVideoCallback {

    private static final String CROP_PARAM_KEY = "crop_param";

    @BindView(R.id.easyVideoPlayer)
    LuxAlbumEasyVideoPlayer easyVideoPlayer;
    @BindView(R.id.rlToolbar)
    RelativeLayout rlToolbar;
    @BindView(R.id.ivPlay)
    ImageView ivPlay;
    @BindView(R.id.viewBottom)
    View viewBottom;

    private CropParam cropParam;
    private RecordVideoInterface recordCallback;
    private boolean isVideoSaved = false;
    private boolean useVideoRequested = false;
    private String videoPath;
    // 视频大小
    private Camera.Size videoSize;
    // 屏幕尺寸
    private Point screenSize;
    private float ratio;

    /**
     * cropParam goes into the arguments bundle under CROP_PARAM_KEY, and initArguments reads it
     * back with the same key.
     */
    public static VideoPlayerFragment newInstance(CropParam cropParam) {
        AppMethodBeat.i(7568);
        Bundle bundle = new Bundle();
        bundle.putSerializable(CROP_PARAM_KEY, cropParam);
        VideoPlayerFragment photoPreviewFragment = new VideoPlayerFragment();
        photoPreviewFragment.setArguments(bundle);
        AppMethodBeat.o(7568);
        return photoPreviewFragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.luxalbum_fragment_video_player;
    }

    protected void initArguments() {
        AppMethodBeat.i(7569);
        initDisplaySize();
        cropParam = (CropParam) getArguments().getSerializable(CROP_PARAM_KEY);
        // The host activity must implement RecordVideoInterface, or this cast throws
        // ClassCastException.
        recordCallback = (RecordVideoInterface) getActivity();

        AppMethodBeat.o(7569);
    }

    @Override
    protected void initData() {
        AppMethodBeat.i(7570);
        initArguments();
        // Without a CropParam the player stays unconfigured and both bars keep their layout
        // heights.
        if (cropParam == null) {
            AppMethodBeat.o(7570);
            return;
        }

        easyVideoPlayer.setCallback(this);
        easyVideoPlayer.setThemeColor(getResources().getColor(R.color.black_transparent_50));
        easyVideoPlayer.setPlayDrawableRes(R.drawable.luxalbum_ic_play);
        easyVideoPlayer.setSeekBarDrawables(R.drawable.luxalbum_white_circle_small, R.drawable.luxalbum_layer_seekbar);
        // sets the source to a file.
        easyVideoPlayer.setSource(Uri.parse(cropParam.videoPath));

        //States bar height
        int statusBarHeight = LuxStatusBarHelper.getStatusBarHeight((Context) getActivity());
        int topHeight;
        // cropParam.size holds a JSON Camera.Size. When Gson yields null, the top bar falls back
        // to the margin_hundred dimension.
        videoSize = new Gson().fromJson(cropParam.size, Camera.Size.class);
        if (videoSize == null) {
            topHeight = getResources().getDimensionPixelSize(R.dimen.margin_hundred);
        } else {
            // width/height serves as the factor from screen width to displayed height. For a
            // 1080x1920 screen, a 640x480 video, a 60px status bar and a 200px margin_hundred:
            // videoHeight is 1440, totalSideHeight 420, padding 210, ratio 200/1920, top 150 and
            // topHeight 360.
            int videoHeight = (int) (LuxScreenUtil.getScreenWidth() * ((float) videoSize.width / (float) videoSize.height));
            int totalSideHeight = LuxScreenUtil.getScreenHeight() - videoHeight - statusBarHeight;
            int padding = totalSideHeight / 2;
            ratio = (float) getResources().getDimensionPixelSize(R.dimen.margin_hundred) / LuxScreenUtil.getScreenHeight();

            int top = (int) (videoHeight * ratio);
            topHeight = padding + top;
        }
        // The bottom bar gets what is left below a square of screen width plus the top bar and
        // status bar, so the example gives 1920-1080-360-60 = 420. The video height plays no part
        // here.
        int bottomHeight = LuxScreenUtil.getScreenHeight() - LuxScreenUtil.getScreenWidth() - topHeight - statusBarHeight;

        rlToolbar.getLayoutParams().height = topHeight;
        viewBottom.getLayoutParams().height = bottomHeight;

        AppMethodBeat.o(7570);
    }

    /**
     * 获取屏幕尺寸
     */
    private void initDisplaySize() {
        AppMethodBeat.i(7571);

        if (screenSize == null) {
            screenSize = new Point();
        }
        // getSize overwrites the reused Point on every call.
        getActivity().getWindowManager().getDefaultDisplay().getSize(screenSize);
        AppMethodBeat.o(7571);
    }


    @OnClick(R.id.ivBack)
    public void back() {
        AppMethodBeat.i(7572);
        if (recordCallback == null) {
            AppMethodBeat.o(7572);
            return;
        }
        // The host's onRetry is called with a null source.
        recordCallback.onRetry(null);
        AppMethodBeat.o(7572);
    }

    @OnClick(R.id.ivPlay)
    public void play() {
        AppMethodBeat.i(7573);
        // The play icon is hidden later by onStarted, not here.
        if (!easyVideoPlayer.isPlaying()) {
            easyVideoPlayer.start();
        }
        AppMethodBeat.o(7573);
    }

    @OnClick(R.id.tvUseVideo)
    public void clickUseVideo() {
        AppMethodBeat.i(7574);
        if (easyVideoPlayer.isPlaying()) {
            easyVideoPlayer.stop();
        }
        // The request is remembered, so if the video is not yet marked saved, onVideoReady
        // delivers it once it is.
        useVideoRequested = true;
        if (isVideoSaved) {
            deliverResult();
        }
        AppMethodBeat.o(7574);
    }

    private void deliverResult() {
        AppMethodBeat.i(7575);
        if (recordCallback != null) {
            // The duration is read from the player at delivery time, after clickUseVideo may have
            // stopped it.
            recordCallback.onVideoSubmitted(videoPath, easyVideoPlayer.getDuration());
        }
        AppMethodBeat.o(7575);
    }

    @OnClick(R.id.rlVideoCover)
    public void controlVideo() {
        AppMethodBeat.i(7577);
        // Toggles playback and sets the icon to match what onPaused and onStarted also set.
        if (easyVideoPlayer.isPlaying()) {
            easyVideoPlayer.pause();
            ivPlay.setVisibility(View.VISIBLE);
        } else {
            easyVideoPlayer.start();
            ivPlay.setVisibility(View.GONE);
        }
        AppMethodBeat.o(7577);
    }

    @Override
    public void onResume() {
        AppMethodBeat.i(7578);
        super.onResume();
        // Every resume resets the player and shows the play icon before anything else.
        easyVideoPlayer.reset();
        ivPlay.setVisibility(View.VISIBLE);
        // isVideoSaved is never cleared, so onVideoReady runs at most once per fragment instance.
        if (!isVideoSaved && cropParam != null) {
            onVideoReady();
        }
        AppMethodBeat.o(7578);
    }

    @Override
    public void onPause() {
        AppMethodBeat.i(7579);
        super.onPause();
        if (easyVideoPlayer.isPlaying()) {
            easyVideoPlayer.pause();
        }
        AppMethodBeat.o(7579);
    }

    @Override
    public void onPrepared(LuxAlbumEasyVideoPlayer player) {
    }

    @Override
    public void onBuffering(int percent) {
    }

    @Override
    public void onError(LuxAlbumEasyVideoPlayer player, Exception e) {
    }

    @Override
    public void onCompletion(LuxAlbumEasyVideoPlayer player) {
    }

    @Override
    public void onStarted(LuxAlbumEasyVideoPlayer player) {
        AppMethodBeat.i(7582);
        ivPlay.setVisibility(View.GONE);
        AppMethodBeat.o(7582);
    }

    @Override
    public void onPaused(LuxAlbumEasyVideoPlayer player) {
        AppMethodBeat.i(8341);
        ivPlay.setVisibility(View.VISIBLE);
        AppMethodBeat.o(8341);
    }

    @Override
    public void onPreparing(LuxAlbumEasyVideoPlayer player) {
    }

    /**
     * Marks the video saved, copies its path from cropParam and passes a file URI for it to
     * CameraUtil.scanMediaFile.
     */
    private void onVideoReady() {
        AppMethodBeat.i(7580);
        isVideoSaved = true;
        videoPath = cropParam.videoPath;
        CameraUtil.scanMediaFile(Uri.fromFile(new File(videoPath)));
        // If the use button was tapped before this point, the pending delivery happens now.
        if (useVideoRequested) {
            deliverResult();
        }
        AppMethodBeat.o(7580);
    }

    @Override
    public void onRetry(LuxAlbumEasyVideoPlayer player, Uri source) {
    }

    @Override
    public void onSubmit(LuxAlbumEasyVideoPlayer player, Uri source) {
    }

    @Override
    public void onDestroy() {
        AppMethodBeat.i(7581);
        super.onDestroy();
        AppMethodBeat.o(7581);
    }


}
