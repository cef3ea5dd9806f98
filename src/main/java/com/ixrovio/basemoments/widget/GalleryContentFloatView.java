/*
 * Bottom overlay for a full-screen photo preview: it shows the post text, reward, comment and like
 * counts, a page counter and progress bar, and scrolls the post's comments across a DanmakuView as
 * avatar-plus-text bullets. Comments play through a chain: setCommentList or the barrage toggle
 * calls initDanmaku, whose prepared callback starts the view and posts a message to MyHandler. The
 * handler calls loadAvatar, whose Glide callback calls addBarrage, which queues one bullet,
 * advances commentIndex and calls loadAvatar again until the list ends. resetDanmaku zeroes
 * commentIndex and releases the view, and taps go to an IPerviewInterface host.
 */
package com.ixrovio.basemoments.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;

import com.app.imageloader.glide.GlideApp;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.bx.soraka.trace.core.AppMethodBeat;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.ixrovio.basemoments.R;
import com.ixrovio.basemoments.data.response.CommentInfo;
import com.ixrovio.basemoments.data.response.FunCommentList;
import com.ixrovio.lego.iconfont.IconFontDrawableView;
import com.ixrovio.lego.iconfont.IconFontUtils;
import com.ixrovio.userinfo.preference.GeneralPreference;
import com.ixrovio.userinfo.provider.LoginManager;
import com.mivomex.common.util.ConvertUtils;
import com.mivomex.common.util.ResourceUtil;
import com.mivomex.common.util.ViewUtils;
import com.velvatra.lux.utils.LuxScreenUtil;
import com.velvatra.perviewphoto.PreviewPageChangeListener;
import com.velvatra.tracker.autopoint.AutoTrackerHelper;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import master.flame.danmaku.controller.DrawHandler;
import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.DanmakuTimer;
import master.flame.danmaku.danmaku.model.IDanmakus;
import master.flame.danmaku.danmaku.model.android.BaseCacheStuffer;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.danmaku.model.android.Danmakus;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;
import master.flame.danmaku.ui.widget.DanmakuView;

public class GalleryContentFloatView extends LinearLayout implements View.OnClickListener, PreviewPageChangeListener {
    /**
     * Serves as the handler message code, the danmaku type key in initDanmaku, the one-based page
     * offset and the page count the counter must exceed.
     */
    public static final int DEFAULT_LIMIT = 1;

    /**
     * Holds the view weakly so a queued message does not keep a detached view alive; the
     * no-argument Handler constructor binds it to the looper of the thread that builds the view.
     */
    private static class MyHandler extends Handler {
        private final WeakReference<GalleryContentFloatView> viewRef;

        public MyHandler(GalleryContentFloatView view) {
            AppMethodBeat.i(4870);
            viewRef = new WeakReference<>(view);
            AppMethodBeat.o(4870);
        }

        @Override
        public void handleMessage(Message msg) {
            AppMethodBeat.i(4872);
            GalleryContentFloatView view = viewRef.get();
            super.handleMessage(msg);
            // Only message code DEFAULT_LIMIT starts the avatar chain, and only while the view is
            // still reachable.
            if (view != null && msg.what == DEFAULT_LIMIT) {
                view.loadAvatar();
            }
            AppMethodBeat.o(4872);
        }
    }

    private MyHandler handler;
    private String blogId;
    private Context context;
    private XxqExpandableTextView contentText;
    private TextView backButton;
    private IconFontDrawableView commentIcon;
    private IconFontDrawableView likeIcon;
    private IconFontDrawableView rewardIcon;
    private boolean liked;
    private TextView barrageToggle;
    private DanmakuContext danmakuContext;
    private TextView countText;
    private long totalCount;
    private ProgressBar progressBar;
    private IPerviewInterface listener;
    private View emptyView;
    private FunCommentList commentList;
    private DanmakuView barrageView;
    /**
     * Index of the next comment to turn into a bullet; addBarrage advances it and resetDanmaku
     * sets it back to 0.
     */
    private int commentIndex;
    private List<String> imageUrls;
    private GeneralPreference preference;
    /**
     * Holds no value until the first toggle click; its observer set in init applies each new
     * value.
     */
    private MutableLiveData<Boolean> barrageEnabled = new MutableLiveData<>();


    public GalleryContentFloatView(Context context) {
        this(context, null);
    }

    public GalleryContentFloatView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GalleryContentFloatView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        AppMethodBeat.i(4878);
        handler = new MyHandler(this);
        init(context);
        AppMethodBeat.o(4878);
    }

    /**
     * Worked example: with paintWidth = 200 and d(context) = 1080, 200 / (1280 / 4000) = 625.
     */
    public static long calculateDuration(Context context, BaseDanmaku danmaku) {
        AppMethodBeat.i(4879);
        long duration = (long) (danmaku.paintWidth / ((QMUIDisplayHelper.getScreenWidth(context) + danmaku.paintWidth) / 4000F));
        AppMethodBeat.o(4879);
        return duration;
    }

    /**
     * Builds the bullet text name + "：" + content. A name of 10 or more chars keeps its first 9
     * plus "...", content of 14 or more keeps its first 13 plus "...", an empty name drops the
     * prefix and separator, and empty content becomes "~". For example name "abcdefghij" with
     * content "hi" gives "abcdefghi...：hi".
     */
    public static String formatComment(CommentInfo commentInfo) {
        AppMethodBeat.i(4881);
        StringBuilder text = new StringBuilder();
        if (TextUtils.isEmpty(commentInfo.username)) {
            text.append("");
        } else {
            if (commentInfo.username.length() >= 10) {
                text.append(commentInfo.username.substring(0, 9));
                text.append("...");
            } else {
                text.append(commentInfo.username);
            }
            text.append("：");
        }

        if (TextUtils.isEmpty(commentInfo.content)) {
            text.append("~");
        } else {
            if (commentInfo.content.length() >= 14) {
                text.append(commentInfo.content.substring(0, 13));
                text.append("...");
            } else {
                text.append(commentInfo.content);
            }
        }
        String content = text.toString();
        AppMethodBeat.o(4881);
        return content;
    }

    private void init(Context context) {
        AppMethodBeat.i(4883);
        this.context = context;
        preference = GeneralPreference.getInstance();
        // Inflating with attachToRoot true makes the layout's views children of this LinearLayout,
        // so the findViewById calls below resolve against it.
        LayoutInflater.from(context).inflate(R.layout.basemoments_widgets_gallery_bottom, this, true);

        contentText = (XxqExpandableTextView) findViewById(R.id.etvAbleContent);
        rewardIcon = (IconFontDrawableView) findViewById(R.id.ifReward);
        commentIcon = (IconFontDrawableView) findViewById(R.id.ifComment);
        likeIcon = (IconFontDrawableView) findViewById(R.id.ifLike);
        backButton = findViewById(R.id.ifBack);
        barrageView = findViewById(R.id.viewBarrage);
        barrageToggle = findViewById(R.id.ifBarrage);
        countText = (TextView) findViewById(R.id.tvCount);
        progressBar = findViewById(R.id.progressBar);
        emptyView = findViewById(R.id.emptyView);
        // The toggle icon starts from the saved preference because barrageEnabled has no value
        // yet.
        updateBarrageIcon(preference.isBarrageOpen());
        IconFontUtils.applyIconFont(backButton);

        rewardIcon.setOnClickListener(this);
        commentIcon.setOnClickListener(this);
        likeIcon.setOnClickListener(this);
        barrageToggle.setOnClickListener(this);

        // Only a LifecycleOwner context gets the observer; toggle clicks take effect through it,
        // and it follows that owner's lifecycle.
        if (context instanceof LifecycleOwner) {
            barrageEnabled.observe((LifecycleOwner) context, this::updateBarrageState);
        }
        AppMethodBeat.o(4883);
    }

    private void updateBarrageState(Boolean enable) {
        AppMethodBeat.i(4923);
        if (enable == null){
            AppMethodBeat.o(4923);
            return;
        }
        // Enabling builds a new danmaku context and prepares the view, which starts the comment
        // chain; disabling clears and releases the view. The state is saved so setCommentList and
        // later first-time toggles read it.
        if (enable) {
            initDanmaku();
        } else {
            resetDanmaku();
        }
        updateBarrageIcon(enable);
        preference.setBarrageOpen(enable);
        AppMethodBeat.o(4923);
    }

    private void updateBarrageIcon(boolean enable) {
        AppMethodBeat.i(4885);
        IconFontUtils.applyIconFontWithResId(barrageToggle, enable ? R.string.basemoments_barrage_open : R.string.basemoments_barrage_close);
        AppMethodBeat.o(4885);
    }

    public void setCommentList(FunCommentList commentList) {
        AppMethodBeat.i(4886);
        this.commentList = commentList;
        // Comments play here only if the saved preference is on; otherwise they wait for the
        // toggle. Each call runs initDanmaku again, creating a new context and preparing the view
        // anew.
        if (preference.isBarrageOpen()) {
            initDanmaku();
        }
        AppMethodBeat.o(4886);
    }

    public void bindData(String content, Integer rewardCount, Integer commentCount, int likeCount, boolean liked, String blogId, List<String> imageUrls) {
        AppMethodBeat.i(4888);
        this.blogId = blogId;
        // INVISIBLE rather than GONE keeps the content view's layout space when there is no text.
        if (TextUtils.isEmpty(content)) {
            contentText.setVisibility(INVISIBLE);
        } else {
            contentText.setVisibility(VISIBLE);
            contentText.setText(content);
        }
        setRewardCount(rewardCount);
        setCommentCount(commentCount);
        updateLikeState(liked, likeCount, true);
        // Kept for onPageChanged, which preloads the images beside the current page.
        this.imageUrls = imageUrls;
        AppMethodBeat.o(4888);
    }

    private void initDanmaku() {
        AppMethodBeat.i(4890);
        // Keys are danmaku type codes; type 1 is the type addBarrage creates, limited to 2 lines,
        // and types 1 and 5 both get overlap prevention.
        HashMap<Integer, Integer> maxLinesPair = new HashMap<>(16);
        maxLinesPair.put(DEFAULT_LIMIT, 2);

        HashMap<Integer, Boolean> overlappingEnablePair = new HashMap<>(16);
        overlappingEnablePair.put(DEFAULT_LIMIT, true);
        overlappingEnablePair.put(5, true);

        danmakuContext = DanmakuContext.create();
        danmakuContext
                .setDuplicateMergingEnabled(false)
                .setScrollSpeedFactor(1.0f)
                .setScaleTextSize(1.2f)
                .setCacheStuffer(new DanmuCacheStuffer(), new BaseCacheStuffer.Proxy() {
                    @Override
                    public void prepareDrawing(BaseDanmaku danmaku, boolean fromWorkerThread) {  }

                    // Releasing an item drops its tag map, so this item no longer holds the avatar
                    // bitmap and DanmuCacheStuffer.drawDanmaku skips it.
                    @Override
                    public void releaseResource(BaseDanmaku danmaku) {
                        danmaku.tag = null;
                    }
                }).setDanmakuMargin(QMUIDisplayHelper.dpToPx(5))
                .setMaximumLines(maxLinesPair)
                .preventOverlapping(overlappingEnablePair);

        if (barrageView != null) {
            // The callback is set before prepare so the prepared event reaches it.
            barrageView.setCallback(new DrawHandler.Callback() {
                @Override
                public void drawingFinished() {
                    AppMethodBeat.i(4860);
                    // When playback ends the view is released and commentIndex reset, so the next
                    // prepare replays from the first comment.
                    resetDanmaku();
                    AppMethodBeat.o(4860);
                }

                @Override
                public void updateTimer(DanmakuTimer timer) {

                }

                @Override
                public void danmakuShown(BaseDanmaku danmaku) {

                }

                @Override
                public void prepared() {
                    AppMethodBeat.i(4862);
                    // Playback starts first; the posted message then hands the first loadAvatar
                    // call to the handler's looper, and every later load is chained from
                    // addBarrage.
                    barrageView.start();
                    // 通知重新加载评论弹幕
                    Message message = new Message();
                    message.what = DEFAULT_LIMIT;
                    handler.sendMessage(message);
                    AppMethodBeat.o(4862);
                }
            });
            barrageView.enableDanmakuDrawingCache(true);
            // The parser returns an empty set, so every bullet comes from addBarrage at runtime.
            barrageView.prepare(new BaseDanmakuParser() {
                @Override
                protected IDanmakus parse() {
                    AppMethodBeat.i(4865);
                    Danmakus danmakus = new Danmakus();
                    AppMethodBeat.o(4865);
                    return danmakus;
                }
            }, danmakuContext);
        }
        AppMethodBeat.o(4890);
    }

    private void loadAvatar() {
        AppMethodBeat.i(4892);
        // The chain ends when there is no list or commentIndex has passed its last entry.
        if (commentList == null || commentList.list == null || commentIndex >= commentList.list.size()) {
            AppMethodBeat.o(4892);
            return;
        }
        CommentInfo commentInfo = commentList.list.get(commentIndex);
        // A null entry also ends the chain, since the next load is only triggered from addBarrage.
        if (commentInfo == null || getContext() == null) {
            AppMethodBeat.o(4892);
            return;
        }
        // Avatars are decoded at 20dp and cropped to a circle before DanmuCacheStuffer draws them
        // into the pill.
        GlideApp.with(getContext())
                .asBitmap()
                .override(LuxScreenUtil.dp2px(20.0F))
                .circleCrop()
                .load(commentInfo.avatar)
                .into(new SimpleTarget() {
                    @Override
                    public void onResourceReady(Object resource, Transition transition) {
                        AppMethodBeat.i(4869);
                        handleBitmap((Bitmap) resource, transition);
                        AppMethodBeat.o(4869);
                    }

                    public void handleBitmap(Bitmap resource, Transition<? super Bitmap> transition) {
                        AppMethodBeat.i(4867);
                        addBarrage(commentInfo, resource);
                        AppMethodBeat.o(4867);
                    }

                    @Override
                    public void onLoadFailed(Drawable errorDrawable) {
                        AppMethodBeat.i(4868);
                        super.onLoadFailed(errorDrawable);
                        // A failed load uses a blank 20dp ALPHA_8 bitmap so the comment still
                        // appears and the chain moves on to the next one.
                        Bitmap defaultBitmap = Bitmap.createBitmap(QMUIDisplayHelper.dpToPx(20), QMUIDisplayHelper.dpToPx(20), Bitmap.Config.ALPHA_8);
                        addBarrage(commentInfo, defaultBitmap);
                        AppMethodBeat.o(4868);
                    }
                });
        AppMethodBeat.o(4892);
    }

    private void addBarrage(CommentInfo commentInfo, Bitmap bitmap) {
        AppMethodBeat.i(4893);
        // Needs danmakuContext from initDanmaku; type 1 matches the max-lines and overlap keys set
        // there.
        BaseDanmaku danmaku = danmakuContext.mDanmakuFactory.createDanmaku(1);
        if (danmaku == null || barrageView == null) {
            AppMethodBeat.o(4893);
            return;
        }
        Map<String, Object> map = new HashMap<>(16);
        map.put(DanmuCacheStuffer.imageKey, bitmap);
        // The background is an ARGB color string for Color.parseColor, and the paddings are 3dp
        // around the avatar and 10dp between avatar and text, boxed as Integer for the stuffer's
        // casts.
        map.put(DanmuCacheStuffer.bgColorKey, "#1a000000");
        map.put(DanmuCacheStuffer.avatarPaddingKey, QMUIDisplayHelper.dpToPx(3));
        map.put(DanmuCacheStuffer.drawablePaddingKey, QMUIDisplayHelper.dpToPx(10));
        danmaku.tag = map;
        danmaku.textSize = QMUIDisplayHelper.dpToPx(14);
        String danmakuContent = formatComment(commentInfo);
        danmaku.text = danmakuContent;
        danmaku.priority = 0;
        // Start times step by 600 per index from the view's current time, so index 3 is due at
        // current time + 1800.
        danmaku.isLive = false;
        // 按序号错开出现时间，使弹幕依次展示
        danmaku.setTime(barrageView.getCurrentTime() + commentIndex * 600);
        danmaku.textColor = Color.WHITE;
        danmaku.textShadowColor = 0;
        barrageView.addDanmaku(danmaku);
        // The index advances before the recursive loadAvatar call, so that call fetches the
        // following comment.
        commentIndex += 1;
        loadAvatar();
        AppMethodBeat.o(4893);
    }

    public void setRewardCount(Integer count) {
        AppMethodBeat.i(4894);
        // A null count shows the bare label instead of a number.
        rewardIcon.setContentText(
                count != null ? ConvertUtils.formatCount(count, "送礼") : "送礼"
        );
        AppMethodBeat.o(4894);
    }

    public void setLikeState(boolean liked, Integer likeCount) {
        AppMethodBeat.i(4896);
        updateLikeState(liked, likeCount, false);
        AppMethodBeat.o(4896);
    }

    public void updateLikeState(boolean liked, Integer likeCount, boolean noAnim) {
        AppMethodBeat.i(4899);
        likeIcon.setContentText(
                likeCount != null ? ConvertUtils.formatCount(likeCount, "点赞") : "点赞"
        );
        // The liked flag switches both the glyph and its color, and is stored for toggleLike.
        likeIcon.setIconFontColor(liked ? ResourceUtil.getColor(R.color.xxqui_FF2D55) : Color.parseColor("#ffffff"));
        likeIcon.setIconFontContent(liked ? R.string.basemoments_voice_like_red : R.string.basemoments_voice_like);
        this.liked = liked;
        AppMethodBeat.o(4899);
    }

    public void setCommentCount(Integer count) {
        AppMethodBeat.i(4900);
        commentIcon.setContentText(
                count != null ? ConvertUtils.formatCount(count, "评论") : "评论"
        );
        AppMethodBeat.o(4900);
    }

    /**
     * 设置当前图片是第几页
     *
     * @param count 当前的页数
     */
    public void setTvCount(int count) {
        AppMethodBeat.i(4902);
        // The counter shows only for more than one page; setTotalCount must run first, since
        // totalCount starts at 0.
        if (totalCount > DEFAULT_LIMIT) {
            countText.setVisibility(VISIBLE);
            countText.setText(ResourceUtil.getFormattedString(R.string.count_number, count, totalCount));
        } else {
            countText.setVisibility(GONE);
        }
        AppMethodBeat.o(4902);
    }

    public void setTotalCount(long totalCount) {
        this.totalCount = totalCount;
    }

    public void setPlayProgress(long position) {
        AppMethodBeat.i(4903);
        if (totalCount != 0) {
            progressBar.setVisibility(VISIBLE);
            // Progress is a percentage: position 3 of 12 gives 3 x (100 / 12) = 25. A zero total
            // leaves the bar as it is.
            int currentProgress = (int) ((int) position * (100F / totalCount));
            progressBar.setProgress(currentProgress);
        }
        AppMethodBeat.o(4903);
    }

    /**
     * 重置进度条
     */
    public void resetProgress() {
        AppMethodBeat.i(4904);
        progressBar.setVisibility(INVISIBLE);
        progressBar.setProgress(0);
        AppMethodBeat.o(4904);
    }


    public void setIPerviewInterface(IPerviewInterface iPerviewInterface) {
        listener = iPerviewInterface;
    }

    public void updateEmptyView() {
        AppMethodBeat.i(4907);
        // The context must be an Activity for this cast; the spacer shows only when the device has
        // a navigation bar.
        if (ViewUtils.hasNavigationBar((Activity) context)) {
            emptyView.setVisibility(VISIBLE);
        } else {
            emptyView.setVisibility(GONE);
        }
        AppMethodBeat.o(4907);
    }


    @Override
    protected void onDetachedFromWindow() {
        AppMethodBeat.i(4909);
        super.onDetachedFromWindow();
        // Pending load messages are removed before the release so no avatar load starts after the
        // view is released.
        if (handler != null) {
            handler.removeMessages(DEFAULT_LIMIT);
        }
        resetDanmaku();
        AppMethodBeat.o(4909);
    }

    /**
     * 点击事件处理
     */
    @Override
    public void onClick(View v) {
        AppMethodBeat.i(4910);
        int id = v.getId();
        // Reward and comment taps call listener without a null check, so setIPerviewInterface must
        // come first; toggleLike checks it.
        if (id == R.id.ifReward) {
            listener.onRewardClick(v);
        } else if (id == R.id.ifComment) {
            listener.onCommentClick(v);
        } else if (id == R.id.ifLike) {
            toggleLike();
        } else if (id == R.id.ifBarrage) {
            Boolean lastState = barrageEnabled.getValue();
            // Before the first toggle the LiveData is empty, so the new state is the inverse of
            // the saved preference.
            if (lastState == null) {
                barrageEnabled.setValue(!preference.isBarrageOpen());
            } else {
                barrageEnabled.setValue(!barrageEnabled.getValue());
            }
        }
        AutoTrackerHelper.trackViewClick(v);
        AppMethodBeat.o(4910);
    }

    public void toggleLike() {
        AppMethodBeat.i(4912);
        // Without a login nothing changes. Otherwise only the local flag flips and the host is
        // told; the icon is repainted only when setLikeState or updateLikeState is called.
        if (!LoginManager.ensureLoggedIn(null)) {
            AppMethodBeat.o(4912);
            return;
        }
        liked = !liked;
        if (listener != null) {
            listener.onLikeClick(likeIcon);
        }
        AppMethodBeat.o(4912);
    }

    /**
     * 预览大图交互
     *
     * @param position             image position
     * @param positionOffset       position offset
     * @param positionOffsetPixels position offset pixels
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        AppMethodBeat.i(4914);
        // position is zero-based, so page 0 shows as 1.
        setTvCount(position + DEFAULT_LIMIT);
        AppMethodBeat.o(4914);
    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageChanged(int position, int direction) {
        AppMethodBeat.i(4916);
        Map<String, String> page = new HashMap<>();
        page.put("blog_id", this.blogId);
        page.put("direction", "" + direction);

        // Only the images on either side of the new page are preloaded, each bounds-checked
        // against imageUrls.
        int preIndex = position - 1;
        int nextIndex = position + 1;
        //保证预置展示的图片，提前下载下来
        if (this.imageUrls != null && preIndex >= 0 && preIndex < this.imageUrls.size()) {
            GlideApp.with(this).load(this.imageUrls.get(preIndex)).preload();
        }
        if (this.imageUrls != null && nextIndex >= 0 && nextIndex < this.imageUrls.size()) {
            GlideApp.with(this).load(this.imageUrls.get(nextIndex)).preload();
        }
        AppMethodBeat.o(4916);
    }

    public void pauseDanmaku() {
        AppMethodBeat.i(4917);
        // Pausing needs a prepared view; resuming also needs it to be paused.
        if (barrageView != null && barrageView.isPrepared()) {
            barrageView.pause();
        }
        AppMethodBeat.o(4917);
    }

    public void resumeDanmaku() {
        AppMethodBeat.i(4918);
        if (barrageView != null && barrageView.isPrepared() && barrageView.isPaused()) {
            barrageView.resume();
        }
        AppMethodBeat.o(4918);
    }

    public void resetDanmaku() {
        AppMethodBeat.i(4920);
        if (barrageView != null) {
            // Zeroing the index makes the next prepare replay comments from the first; after
            // release, initDanmaku must prepare the view again before more bullets play.
            commentIndex = 0;
            barrageView.clearDanmakusOnScreen();
            barrageView.release();
        }
        AppMethodBeat.o(4920);
    }

    /**
     * Implemented by the hosting screen to handle reward, comment and like taps.
     */
    public interface IPerviewInterface {
        void onRewardClick(View v);

        void onCommentClick(View v);

        void onLikeClick(View v);
    }
}
