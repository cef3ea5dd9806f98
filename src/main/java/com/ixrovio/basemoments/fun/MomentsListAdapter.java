/*
 * Shows moments in a RecyclerView and builds holders for item types 1, 2 and 4 through image,
 * video and voice holder factories. Callers address rows by list index, and each method adds the
 * header count to get the layout position, or subtracts it when reporting exposure.
 * refreshItemActions and updateVoiceProgress patch the views of a row that is currently laid out
 * instead of rebinding it. onViewAttachedToWindow reports each attached item to an optional
 * ExposeListener.
 */
package com.ixrovio.basemoments.fun;

import android.graphics.Rect;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixrovio.basemoments.R;
import com.ixrovio.basemoments.data.response.FunInfo;
import com.ixrovio.basemoments.fun.viewholder.ImageViewHolder;
import com.ixrovio.basemoments.fun.viewholder.VideoViewHolder;
import com.ixrovio.basemoments.fun.viewholder.VoiceViewHolder;
import com.ixrovio.basemoments.interfaces.IPictureClickListener;
import com.ixrovio.basemoments.util.BottomViewUtils;
import com.ixrovio.lego.iconfont.IconFontDrawableView;
import com.elralix.ui.recycleview.BaseMultiItemQuickAdapter;
import com.elralix.ui.recycleview.BaseViewHolder;

import java.util.List;

public class MomentsListAdapter extends BaseMultiItemQuickAdapter<FunInfo, BaseViewHolder> {

    private ExposeListener exposeListener;

    public MomentsListAdapter(List<FunInfo> data, IPictureClickListener listener, int pageType, String eventPageType) {
        super(data);
        // The picture click listener reaches only the image holder, and pageType reaches the image
        // and video holders.
        addItemType(1, ImageViewHolder.create(pageType, listener, eventPageType));
        addItemType(2, VideoViewHolder.create(pageType, eventPageType));
        addItemType(4, VoiceViewHolder.create(eventPageType));
    }

    public void refreshItemActions(int position, FunInfo info) {
        // A data position is shifted by the header count before the holder lookup, so callers pass the plain
        // list index.
        int index = position + getHeaderLayoutCount();
        // Returns null when no holder is laid out at that position, and in that case nothing is
        // updated.
        BaseViewHolder holder = (BaseViewHolder) getRecyclerView().findViewHolderForLayoutPosition(index);
        if (holder != null) {
            IconFontDrawableView ifComment = ((IconFontDrawableView) holder.getView(R.id.ifComment));
            IconFontDrawableView ifReward = ((IconFontDrawableView) holder.getView(R.id.ifReward));
            IconFontDrawableView ifLike = ((IconFontDrawableView) holder.getView(R.id.ifLike));
            View ivFollow = holder.getView(R.id.ivFollow);
            BottomViewUtils.bindIconFontActions(info,ifReward,ifComment,ifLike);
            // Hides the follow view on every refresh, whatever info holds.
            hideView(info,ivFollow);
        }
    }

    /**
     * An exposure is reported only when a listener is set, the list has a visible area on screen, and
     * the position resolves to a non-null item.
     */
    @Override
    public void onViewAttachedToWindow(BaseViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        if (exposeListener == null) return;
        if (getRecyclerView() == null || !getRecyclerView().getGlobalVisibleRect(new Rect())) return;
        // Header rows give a negative index and are skipped; with one header, adapter position 3
        // becomes list index 2 and position 0 becomes -1.
        int index = holder.getAdapterPosition() - getHeaderLayoutCount();
        if (index < 0) return;
        FunInfo item = getItem(index);
        if (item != null) {
            exposeListener.onExpose(index, item);
        }
    }

    /**
     * A layout without R.id.ivFollow yields null and is left alone; otherwise the follow view is
     * set GONE.
     */
    private void hideView(FunInfo info,View ivFollow) {
        if(ivFollow == null){
            return;
        }
        ivFollow.setVisibility(View.GONE);
    }

    public void updateVoiceProgress(int index, float progress, int duration) {
        BaseViewHolder holder = (BaseViewHolder) getRecyclerView().findViewHolderForLayoutPosition(index + getHeaderLayoutCount());
        if (holder != null) {
            ProgressBar voiceProgressView = (ProgressBar) holder.getView(R.id.pbVoice);
            TextView durationView = (TextView) holder.getView(R.id.tvVoiceDuration);
            if (durationView != null) {
                // Shows whole seconds with an s suffix, e.g. a duration of 12 reads "12s".
                durationView.setText(duration + "s");
            }
            // Progress of exactly zero shows the loading spinner and hides the duration; any
            // positive value swaps them, and a negative value hides both.
            holder.setVisible(R.id.pbVoiceLoading, progress == 0);
            holder.setVisible(R.id.tvVoiceDuration, progress > 0);
            if (voiceProgressView != null) {
                // The float is truncated, so a progress of 42.7 sets the bar to 42.
                voiceProgressView.setProgress((int) progress);
            }
        }
    }

    public void setExposeListener(ExposeListener exposeListener){
        this.exposeListener = exposeListener;
    }

    public interface ExposeListener{
        /**
         * position is the list index with headers already subtracted.
         */
        void onExpose(int position,Object item);
    }
}
