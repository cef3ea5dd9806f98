/*
 * Spaces the items of a grid RecyclerView that is fed by HomeLiveAdapter. Items narrower than the
 * full span get side insets chosen by span index. Full-width items get a larger top and bottom
 * inset unless their view type is 104. All sizes are read once in the constructor from dimension
 * resources and dp conversion. The layout manager is cast to GridLayoutManager and the adapter to
 * HomeLiveAdapter, so this fits only a RecyclerView set up with both.
 */
package com.ixrovio.live.pages.view;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bx.soraka.trace.core.AppMethodBeat;
import com.ixrovio.live.R;
import com.ixrovio.live.pages.adapter.HomeLiveAdapter;
import com.mivomex.common.util.ResourceUtil;
import com.velvatra.lux.utils.LuxScreenUtil;

public class LiveFollowItemDecoration extends RecyclerView.ItemDecoration {
    private int verticalGap;
    private int horizontalGap;
    private int sideMarginLarge;
    private int fullSpanTopInset;
    private int fullSpanBottomInset;

    public LiveFollowItemDecoration() {

        AppMethodBeat.i(28393);
        sideMarginLarge= ResourceUtil.getDimensionPixelSize(R.dimen.margin_twelve);
         verticalGap= ResourceUtil.getDimensionPixelSize(R.dimen.margin_two);
        horizontalGap= ResourceUtil.getDimensionPixelSize(R.dimen.margin_nine);
        fullSpanTopInset = LuxScreenUtil.dpToPx(16.0F);
        fullSpanBottomInset = LuxScreenUtil.dpToPx(8.0F);
        AppMethodBeat.o(28393);
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        AppMethodBeat.i(28394);
        final int position = parent.getChildAdapterPosition(view);
        final GridLayoutManager layoutManager = (GridLayoutManager) parent.getLayoutManager();
        // With no layout manager the method returns early, leaving the offsets at the zero that
        // RecyclerView sets before each decoration runs.
        if (layoutManager == null) {
            AppMethodBeat.o(28394);
            return;
        }

        final GridLayoutManager.SpanSizeLookup spanSizeLookup = layoutManager.getSpanSizeLookup();
        final int spanCount = layoutManager.getSpanCount();
        final int itemSpanSize = spanSizeLookup.getSpanSize(position);
        final int spanIndex = spanSizeLookup.getSpanIndex(position, spanCount);

        final HomeLiveAdapter adapter = (HomeLiveAdapter) parent.getAdapter();
        // With no adapter the type falls back to 101, which is not 104, so full-span items still
        // get their top and bottom insets.
        final int itemViewType = adapter != null ? adapter.getItemViewType(position) : 101;

        if (itemSpanSize != spanCount) {
            // Even span indexes count as the left column and odd ones as the right. For example,
            // with spanCount 2 and span size 1, index 0 gets left=sideMarginLarge and
            // right=horizontalGap/2, and index 1 gets the mirror. The two inner halves meet at
            // horizontalGap, less one pixel when the gap is odd.
            if (spanIndex % 2 == 0) {
                outRect.left = sideMarginLarge;
                outRect.right = horizontalGap / 2;
            } else {
                outRect.left = horizontalGap / 2;
                outRect.right = sideMarginLarge;
            }
            outRect.top = verticalGap;
            outRect.bottom = verticalGap;
        } else if (itemViewType != 104) {
            outRect.top = fullSpanTopInset;
            outRect.bottom = fullSpanBottomInset;
        }
        AppMethodBeat.o(28394);
    }
}
