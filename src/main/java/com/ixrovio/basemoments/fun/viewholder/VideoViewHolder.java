/*
 * Moments row whose content is a video preview. After the base frame is bound, it shows a cover
 * image, a loading image, a play icon, the duration and the play count, and it registers the video
 * click ids. The container and four overlay views are resized to one width and height. That size
 * comes from the video's reported size capped by maxSize, or is a screen-wide square when no size
 * is reported. viewNetError and viewGprsTip are reset to INVISIBLE on each bind.
 */
package com.ixrovio.basemoments.fun.viewholder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bx.soraka.trace.core.AppMethodBeat;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.ixrovio.basemoments.R;
import com.ixrovio.basemoments.data.response.FunInfo;
import com.ixrovio.basemoments.util.MomentsUtil;
import com.ixrovio.lego.iconfont.IconFontUtils;
import com.mivomex.common.util.BitmapDecoder;
import com.mivomex.common.util.DateUtil;
import com.mivomex.common.util.ImageSize;
import com.elralix.ui.recycleview.BaseViewHolder;
import com.elralix.ui.widget.yppmageview.YppImageView;
import com.velvatra.util.base.ScreenUtil;

public class VideoViewHolder extends BaseMomentsViewHolder {

    /**
     * Size limit passed to BitmapDecoder.getScaledSize; it is supplied by the caller of create.
     */
    private int maxSize;

    private VideoViewHolder(int maxSize, String type) {
        this.pageType = type;
        this.maxSize = maxSize;
    }

    public static VideoViewHolder create(int maxSize, String type) {
        AppMethodBeat.i(2681);
        VideoViewHolder videoViewHolder = new VideoViewHolder(maxSize, type);
        AppMethodBeat.o(2681);
        return videoViewHolder;
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.moments_video_container;
    }

    @Override
    public void convert(BaseViewHolder helper, FunInfo funInfo, int position) {
        AppMethodBeat.i(2683);
        super.convert(helper, funInfo, position);
        // Without video data the row keeps only the base frame binding; the o call on this early
        // exit matches the i call at entry.
        if (funInfo.getVideoResponse() == null) {
            AppMethodBeat.o(2683);
            return;
        }
        YppImageView videoFrame = helper.getView(R.id.ivFirstFrame);
        YppImageView videoLoading = helper.getView(R.id.viewLoading);
        View videoNetError = helper.getView(R.id.viewNetError);
        View videoGprsTip = helper.getView(R.id.viewGprsTip);
        // Reset on each bind so a recycled row does not keep showing either overlay from an
        // earlier video.
        videoNetError.setVisibility(View.INVISIBLE);
        videoGprsTip.setVisibility(View.INVISIBLE);

        resizeViews((FrameLayout) helper.getView(R.id.viewVideoContainer), videoFrame, videoLoading, videoNetError,
                videoGprsTip, funInfo.getVideoResponse());
        videoLoading.loadResource(R.raw.player_video_loading_bg);
        videoFrame.loadUrl(funInfo.getVideoResponse().getCoverImg());
        TextView bigPause = helper.getView(R.id.ifBigPause);
        IconFontUtils.applyIconFontWithResId(bigPause, R.string.lego_video_play);
        TextView timeView = helper.getView(R.id.tvPlayTime);
        // The duration is multiplied by 1000L before formatting, so 75 becomes 75000; the long
        // literal makes the product a long.
        timeView.setText(DateUtil.formatMinuteSecond(funInfo.getVideoResponse().getDuration() * 1000L));
        setBrowseCount(helper.getContext().getString(R.string.basemoments_play_count_text, MomentsUtil.Companion
                .formatCount(funInfo.getPageView())));
        // The container and the play button are both registered as clickable children of the row.
        helper.addOnClickListener(R.id.video_container);
        helper.addOnClickListener(R.id.btn_play);
        AppMethodBeat.o(2683);
    }

    private void resizeViews(FrameLayout container, ImageView frame, YppImageView loading,
                             View videoNetError, View videoGprsTip, FunInfo.VideoResponse videoResponse) {
        AppMethodBeat.i(2685);
        int width;
        int height;
        if (videoResponse.hasWH()) {
            ImageSize imageSize = BitmapDecoder.getScaledSize(videoResponse.getWidth(), videoResponse.getHeight(),
                    maxSize);
            // A scaled size taller than it is wide gets a fixed 143 by 190 dp box instead of its
            // own proportions; otherwise the scaled width and height are used as they are.
            if (imageSize.getWidth() < imageSize.getHeight()) {
                width = ScreenUtil.dp2px(143.0F);
                height = ScreenUtil.dp2px(190.0F);
            } else {
                width = imageSize.getWidth();
                height = imageSize.getHeight();
            }
        } else {
            // With no size data the box is square, as wide as the screen minus dpToPx(24).
            width = ScreenUtil.getScreenWidth() - QMUIDisplayHelper.dpToPx(24);
            height = width;
        }

        // All five views get the same width and height, so the overlays match the container.
        ViewGroup.LayoutParams containerParams = container.getLayoutParams();
        containerParams.width = width;
        containerParams.height = height;

        ViewGroup.LayoutParams frameParams = frame.getLayoutParams();
        frameParams.width = width;
        frameParams.height = height;

        ViewGroup.LayoutParams loadingParams = loading.getLayoutParams();
        loadingParams.width = width;
        loadingParams.height = height;

        ViewGroup.LayoutParams errorParams = videoNetError.getLayoutParams();
        errorParams.width = width;
        errorParams.height = height;

        ViewGroup.LayoutParams tipsParams = videoGprsTip.getLayoutParams();
        tipsParams.width = width;
        tipsParams.height = height;

        // requestLayout on each view makes the edited LayoutParams take effect, since changing the
        // params object in place does not start a new layout pass.
        videoGprsTip.requestLayout();
        videoNetError.requestLayout();
        loading.requestLayout();
        container.requestLayout();
        frame.requestLayout();
        AppMethodBeat.o(2685);
    }
}
