/*
 * Load-more footer for the recycler adapter library: it gives LoadMoreView its layout and the ids
 * of the loading, failed and end sub-views, and can put a background resource on the loading
 * image. The background is applied once per setLoadingBackgroundResId call, on the next convert.
 */
package com.velvatra.paginglist.widget;

import android.widget.ImageView;

import com.bx.soraka.trace.core.AppMethodBeat;
import com.elralix.ui.recycleview.BaseViewHolder;
import com.elralix.ui.recycleview.loadmore.LoadMoreView;
import com.velvatra.paginglist.R;

public final class CustomLoadMoreView extends LoadMoreView {

    private int loadingBackgroundResId;
    /**
     * Reset by the setter so the next convert applies the new resource, then set so later binds
     * skip it.
     */
    private boolean backgroundApplied;

    @Override
    public void convert(BaseViewHolder holder) {
        AppMethodBeat.i(32327);
        ImageView loadingImageView = (ImageView) holder.getView(R.id.ivLoading);
        // Skipped when no resource was set (0) or the bound layout has no ivLoading view.
        if (!backgroundApplied && loadingImageView != null && loadingBackgroundResId != 0) {
            loadingImageView.setBackgroundResource(loadingBackgroundResId);
            backgroundApplied = true;
        }
        super.convert(holder);
        AppMethodBeat.o(32327);
    }

    public void setLoadingBackgroundResId(int resId) {
        loadingBackgroundResId = resId;
        backgroundApplied = false;
    }

    @Override
    public int getLayoutId() {
        return R.layout.paginglist_loadmore_view;
    }

    @Override
    protected int getLoadingViewId() {
        return R.id.load_more_loading_view;
    }

    @Override
    protected int getLoadFailViewId() {
        return R.id.load_more_load_fail_view;
    }

    @Override
    protected int getLoadEndViewId() {
        return R.id.load_more_load_end_view;
    }
}
