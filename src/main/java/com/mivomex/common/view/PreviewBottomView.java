/*
 * Shows the bottom bar of a photo preview pager: a collapsible caption, reward, comment and like
 * buttons, a page counter, and a playback progress text and bar. bind fills the caption and
 * buttons and stores the blog id. Clicks on the three buttons go through onClick to the
 * IPerviewInterface listener and then to the auto tracker. setTotalCount stores the total that
 * setTvCount, setPlayProgress and resetProgress read, and page callbacks update the counter and
 * log page changes with the stored blog id.
 */
package com.mivomex.common.view;

import android.app.Activity;
import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mivomex.common.R;
import com.mivomex.common.util.ConvertUtils;
import com.mivomex.common.util.DateUtil;
import com.mivomex.common.util.ResourceUtil;
import com.mivomex.common.util.ViewUtils;
import com.mivomex.common.view.expandabletextview.ExpandableTextView;
import com.velvatra.perviewphoto.PreviewPageChangeListener;
import com.velvatra.tracker.YppTracker;
import com.velvatra.tracker.autopoint.AutoTrackerHelper;
import com.velvatra.util.base.ScreenUtil;

import java.util.HashMap;
import java.util.Map;

public class PreviewBottomView extends LinearLayout implements View.OnClickListener, PreviewPageChangeListener {

    /**
     * Kept for updateEmptyView, which casts it to Activity, so the view must be created with an
     * Activity context before that call.
     */
    private Context context;
    private IPerviewInterface listener;
    private ExpandableTextView expandableContent;
    private DrawableCenterTextView rewardView;
    private DrawableCenterTextView commentView;
    private LikeView likeView;
    private TextView countView;
    private TextView progressText;
    private ProgressBar progressBar;
    /**
     * Set only by setTotalCount; zero switches setPlayProgress to elapsed mode and keeps the bar
     * untouched.
     */
    private long totalCount;
    /**
     * Stored by bind and sent with each page-change event; null until bind runs.
     */
    private String blogId;
    private View emptyView;

    public PreviewBottomView(Context context) {
        this(context, null);
    }

    public PreviewBottomView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PreviewBottomView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(Context mContext) {
        this.context = mContext;
        LayoutInflater.from(mContext).inflate(R.layout.layout_preview_bottom_view, this, true);
        expandableContent = (ExpandableTextView) findViewById(R.id.etvAbleContent);
        rewardView = (DrawableCenterTextView) findViewById(R.id.dctvReward);
        commentView = (DrawableCenterTextView) findViewById(R.id.dctvComment);
        likeView = (LikeView) findViewById(R.id.perviewLikeView);
        countView = (TextView) findViewById(R.id.tvCount);
        progressText = findViewById(R.id.playProgress);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        emptyView = findViewById(R.id.emptyView);
    }

    /**
     * Hides the caption for null or empty content, otherwise formats it to the screen width less
     * 40 dp. Null counts fall back to bare labels, and each button gets this view as its click
     * listener.
     */
    public void bind(String content, Integer rewardCount, Integer commentCount, int likeStatus, boolean likeCount, String blogId) {
        this.blogId = blogId;
        if (TextUtils.isEmpty(content)) {
            expandableContent.setVisibility(GONE);
        } else {
            expandableContent.setVisibility(VISIBLE);
            int formatWidth = ScreenUtil.getScreenWidth() - ScreenUtil.dp2px(40f);
            expandableContent.setContent(content, formatWidth);
        }
        setRewardCount(rewardCount);
        setCommentCount(commentCount);
        likeView.updateLike(likeStatus, likeCount);
        likeView.setOnClickListener(this);
    }

    public void setRewardCount(Integer rewardCount) {
        rewardView.setText(rewardCount != null ? ConvertUtils.formatCount(rewardCount, "打赏") : "打赏");
        rewardView.setOnClickListener(this);
    }

    public void setCommentCount(Integer commentCount) {
        commentView.setText(commentCount != null ? ConvertUtils.formatCount(commentCount, "评论") : "评论");
        commentView.setOnClickListener(this);
    }

    /**
     * Callers pass a one-based position. The span from index 1 to the end is drawn at 60% size, so
     * only the first character of the formatted text stays full size.
     */
    public void setTvCount(int position) {
        countView.setVisibility(View.VISIBLE);
        SpannableString spannableString = new SpannableString(ResourceUtil.getFormattedString(R.string.count_number, position, totalCount));
        RelativeSizeSpan span = new RelativeSizeSpan(0.6f);
        spannableString.setSpan(span, 1, spannableString.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        countView.setText(spannableString);
    }

    public void setTotalCount(long count) {
        this.totalCount = count;
    }

    /**
     * With no total, the text shows time times 1000 and the bar is left alone. With a total, the
     * text shows total minus time and the bar fills to time as a percent of total: total 200, time
     * 50 gives 50 × 0.5 = 25.
     */
    public void setPlayProgress(long time) {
        progressText.setVisibility(VISIBLE);
        if (totalCount == 0) {
            progressText.setText(DateUtil.formatMinuteSecond(time * 1000));
        } else {
            progressText.setText(DateUtil.formatMinuteSecond(totalCount - time));
        }
        if (totalCount != 0) {
            progressBar.setVisibility(VISIBLE);
            progressBar.setProgress((int) ((int) time * (100f / totalCount)));
        }
    }

    /**
     * INVISIBLE rather than GONE keeps the bar's space; the text restarts at the full total.
     */
    public void resetProgress() {
        progressBar.setVisibility(INVISIBLE);
        progressBar.setProgress(0);
        progressText.setText(DateUtil.formatMinuteSecond(totalCount));
    }

    public void setIPerviewInterface(IPerviewInterface listener) {
        this.listener = listener;
    }

    public interface IPerviewInterface {
        void onRewardClick(View view);

        void onCommentClick(View view);

        void onLikeClick(View view);
    }

    public void updateEmptyView() {
        if (ViewUtils.hasNavigationBar((Activity) context)) {
            emptyView.setVisibility(VISIBLE);
        } else {
            emptyView.setVisibility(GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // The listener is used without a null check, so setIPerviewInterface must come first.
        // Other ids skip the dispatch but still reach the tracker.
        int id = v.getId();
        if (id == R.id.dctvReward) {
            listener.onRewardClick(v);
        } else if (id == R.id.dctvComment) {
            listener.onCommentClick(v);
        } else if (id == R.id.perviewLikeView) {
            listener.onLikeClick(v);
        }
        AutoTrackerHelper.trackViewSelected(v);
    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Pager positions are zero-based; adding one makes the first page read 1.
        setTvCount(position + 1);
    }

    @Override
    public void onPageChanged(int position, int direction) {
        // blogId may be null here if bind has not run yet.
        Map<String, String> arg = new HashMap<>();
        arg.put("blog_id", blogId);
        arg.put("direction", "" + direction);
        YppTracker.trackEvent("224050", arg);
    }
}
