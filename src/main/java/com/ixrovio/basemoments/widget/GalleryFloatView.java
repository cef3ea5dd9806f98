/*
 * Shows the bottom bar of an image preview: a like button whose icon follows a per-image like
 * flag, a current/total counter, and a spacer shown when the activity has a navigation bar. The
 * pager drives it through the PreviewPageChangeListener callbacks. onPageChanged stores the new
 * index, preloads the neighbouring images with Glide and refreshes the icon. onPageScrolled
 * refreshes the counter. toggleLike flips the shared likeStates entry in place and reports the
 * index through IPerviewInterface. Like states must be supplied before any index-based method
 * runs, and setTotalCount must come before the counter can show.
 */
package com.ixrovio.basemoments.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.imageloader.glide.GlideApp;
import com.bx.soraka.trace.core.AppMethodBeat;
import com.ixrovio.basemoments.R;
import com.ixrovio.lego.widget.XxqLikeToastView;
import com.ixrovio.userinfo.provider.LoginManager;
import com.mivomex.common.util.ResourceUtil;
import com.mivomex.common.util.ViewUtils;
import com.velvatra.animation.apng.APNGDrawable;
import com.velvatra.perviewphoto.PreviewPageChangeListener;
import com.velvatra.tracker.autopoint.AutoTrackerHelper;

import java.util.List;

public class GalleryFloatView extends LinearLayout implements View.OnClickListener, PreviewPageChangeListener {

    private Context context;
    /**
     * Zero-based index of the page on screen, set only by onPageChanged and used to read and write
     * likeStates.
     */
    private int currentIndex;
    private View emptyView;

    /**
     * One like flag per image, in the same order as imageUrls; the list is stored by reference, so
     * toggleLike changes the caller's list too.
     */
    private List<Boolean> likeStates;
    private List<String> imageUrls;
    /**
     * Image count; the counter only appears when this is above 1.
     */
    private long totalCount;

    private LinearLayout likeContainer;
    private XxqLikeToastView likeToastView;
    private ImageView likeIcon;
    private TextView countText;

    private IPerviewInterface perviewInterface;

    /**
     * Lets the host react to a like change; it receives the index whose flag was just flipped.
     */
    public interface IPerviewInterface {
        void onLikeChanged(int currentItem);
    }

    public GalleryFloatView(Context context) {
        this(context, null);
    }

    public GalleryFloatView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GalleryFloatView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        AppMethodBeat.i(4932);
        initView(context);
        AppMethodBeat.o(4932);
    }

    private void initView(Context context) {
        AppMethodBeat.i(4933);
        this.context = context;
        // Inflates with attachToRoot true, so the findViewById calls below find children of this
        // layout.
        LayoutInflater.from(context).inflate(R.layout.basemoments_widgets_gallery_user_bottom, this, true);

        likeToastView = findViewById(R.id.viewLikeToast);
        likeContainer = findViewById(R.id.perviewLikeView);
        countText = findViewById(R.id.tvCount);
        emptyView = findViewById(R.id.emptyView);
        likeIcon = findViewById(R.id.ivLike);
        // Only the like container listens for clicks; onClick routes them to toggleLike.
        likeContainer.setOnClickListener(this);

        AppMethodBeat.o(4933);
    }


    public void setData(List<Boolean> likeStates, List<String> imageUrls) {
        AppMethodBeat.i(4934);
        // The states pass through setLikeStates, which can reject them, while the URLs are always
        // stored and only used for neighbour preloading.
        setLikeStates(likeStates);
        this.imageUrls = imageUrls;
        AppMethodBeat.o(4934);
    }

    public void setLikeStates(List<Boolean> likeStates) {
        AppMethodBeat.i(4936);
        // Rejects a list too short for the current page and keeps the previous one; with
        // currentIndex 3, a two-element list is ignored and the icon is not refreshed.
        if (currentIndex >= likeStates.size()) {
            AppMethodBeat.o(4936);
            return;
        }
        this.likeStates = likeStates;
        updateLikeIcon();
        AppMethodBeat.o(4936);
    }

    public void updateLikeIcon() {
        AppMethodBeat.i(4938);
        // Needs likeStates set and long enough for currentIndex, since there is no bounds check
        // here.
        likeIcon.setImageResource(likeStates.get(currentIndex) ? R.drawable.basemoments_like_state : R.drawable.moments_unlike_white_state);
        AppMethodBeat.o(4938);
    }

    /**
     * The parameter shadows the field and is the 1-based number shown to the user; onPageScrolled
     * at position 0 passes 1.
     */
    public void setTvCount(int currentIndex) {
        AppMethodBeat.i(4940);
        // With one image, or a total never set (0), the counter is left as it is rather than
        // hidden.
        if (totalCount > 1) {
            countText.setVisibility(View.VISIBLE);
            countText.setText(ResourceUtil.getFormattedString(R.string.count_number, currentIndex, totalCount));
        }
        AppMethodBeat.o(4940);
    }

    public void setTotalCount(long totalCount) {
        this.totalCount = totalCount;
    }


    public void setIPerviewInterface(IPerviewInterface perviewInterface) {
        this.perviewInterface = perviewInterface;
    }

    public void updateEmptyView() {
        AppMethodBeat.i(4942);
        // Casts the context to Activity, so the view must be created with an Activity context.
        boolean hasNavigationBar = ViewUtils.hasNavigationBar((Activity) context);
        if (hasNavigationBar) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
        AppMethodBeat.o(4942);
    }

    @Override
    public void onClick(View v) {
        AppMethodBeat.i(4944);
        if (v.getId() == R.id.perviewLikeView) {
            toggleLike();
        }
        // Every click is passed to the tracker after the like handling, whichever view it came
        // from.
        AutoTrackerHelper.trackViewSelected(v);
        AppMethodBeat.o(4944);
    }

    public void toggleLike() {
        AppMethodBeat.i(4946);
        // Leaves the state and the icon untouched when ensureLoggedIn returns false.
        if (!LoginManager.ensureLoggedIn(null)) {
            AppMethodBeat.o(4946);
            return;
        }
        if (currentIndex >= likeStates.size()) {
            AppMethodBeat.o(4946);
            return;
        }

        APNGDrawable apngDrawable;
        // The animation is chosen from the state before the flip: a liked image plays the unlike
        // animation, and an unliked one shows the toast and plays the like animation.
        if (likeStates.get(currentIndex)) {
            apngDrawable = APNGDrawable.fromResource(context, R.raw.basemoments_dislike_white);
        } else {
            likeToastView.showRandomMessage();
            apngDrawable = APNGDrawable.fromResource(context, R.raw.basemoments_like_white);
        }
        // Limits the animated drawable to a single loop.
        apngDrawable.setLoopLimit(1);
        likeIcon.setImageDrawable(apngDrawable);

        // The flag is flipped only after the animation is chosen, and then the host is told which
        // index changed.
        likeStates.set(currentIndex, !likeStates.get(currentIndex));
        perviewInterface.onLikeChanged(currentIndex);
        AppMethodBeat.o(4946);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        AppMethodBeat.i(4947);
        // Pager positions are 0-based, while the counter shows 1-based numbers.
        setTvCount(position + 1);
        AppMethodBeat.o(4947);
    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageChanged(int position, int totalCount) {
        AppMethodBeat.i(4948);
        // Preloads the images on both sides of the new page and skips indexes outside imageUrls;
        // at position 0 only index 1 loads, and on the last page only the one before it.
        int preposition = position - 1;
        int nextposition = position + 1;
        if (imageUrls != null && preposition >= 0 && preposition < imageUrls.size()) {
            GlideApp.with(this).load(imageUrls.get(preposition)).preload();
        }
        if (imageUrls != null && nextposition >= 0 && nextposition < imageUrls.size()) {
            GlideApp.with(this).load(imageUrls.get(nextposition)).preload();
        }
        // The index is updated before updateLikeIcon so that the icon matches the new page.
        currentIndex = position;
        updateLikeIcon();
        AppMethodBeat.o(4948);
    }

    public void setLikeVisible(boolean visible) {
        AppMethodBeat.i(4950);
        if (likeContainer != null) {
            likeContainer.setVisibility(visible ? VISIBLE : GONE);
        }
        AppMethodBeat.o(4950);
    }

    /**
     * Returns false instead of throwing when the index is outside the list.
     */
    public boolean getIsLike() {
        AppMethodBeat.i(4952);
        if (currentIndex >= likeStates.size()) {
            AppMethodBeat.o(4952);
            return false;
        }
        boolean like = likeStates.get(currentIndex);
        AppMethodBeat.o(4952);
        return like;
    }
}
