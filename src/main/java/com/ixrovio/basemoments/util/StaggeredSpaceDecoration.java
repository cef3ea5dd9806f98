/*
 * Sets item spacing and outer edges for a RecyclerView that uses StaggeredGridLayoutManager, and
 * leaves offsets unchanged for any other layout manager. getItemOffsets stores the span and item
 * counts in fields, then picks the vertical or horizontal routine by orientation. Across spans,
 * mutually recursive helpers split each item's share of spacing plus edges so that neighbouring
 * items add up to the configured spacing. Along the scroll axis each item gets half the spacing on
 * each side, with the edge values for the first and last spanCount adapter positions.
 */
package com.ixrovio.basemoments.util;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.bx.soraka.trace.core.AppMethodBeat;

public class StaggeredSpaceDecoration extends RecyclerView.ItemDecoration {

    private int horizontalSpacing;
    private int verticalSpacing;
    private int leftEdge;
    private int rightEdge;
    private int topEdge;
    private int bottomEdge;


    /**
     * Refreshed on every getItemOffsets call before the helpers run; the helpers read these fields
     * for the current counts.
     */
    protected int spanCount;
    protected int itemCount;

    public StaggeredSpaceDecoration(int horizontalSpacing, int verticalSpacing) {
        this(horizontalSpacing, verticalSpacing, 0, 0);
    }

    public StaggeredSpaceDecoration(int horizontalSpacing, int verticalSpacing,
                                    int leftEdge, int rightEdge) {
        this(horizontalSpacing, verticalSpacing, leftEdge, rightEdge, 0, 0);
    }

    public StaggeredSpaceDecoration(int horizontalSpacing, int verticalSpacing,
                                    int leftEdge, int rightEdge, int topEdge, int bottomEdge) {
        this.horizontalSpacing = horizontalSpacing;
        this.verticalSpacing = verticalSpacing;
        this.leftEdge = leftEdge;
        this.rightEdge = rightEdge;
        this.topEdge = topEdge;
        this.bottomEdge = bottomEdge;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        AppMethodBeat.i(4353);
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        // For other layout managers outRect is not changed.
        if (layoutManager == null || !(layoutManager instanceof StaggeredGridLayoutManager)) {
            AppMethodBeat.o(4353);
            return;
        }
        StaggeredGridLayoutManager lm = (StaggeredGridLayoutManager) layoutManager;
        spanCount = lm.getSpanCount();
        itemCount = parent.getAdapter().getItemCount();
        if (lm.getOrientation() == StaggeredGridLayoutManager.VERTICAL) { //竖向
            setVerticalLayoutOffsets(outRect, view, parent);
        } else {
            setHorizontalLayoutOffsets(outRect, view, parent);
        }
        AppMethodBeat.o(4353);
    }

    private void setVerticalLayoutOffsets(Rect outRect, View view, RecyclerView parent) {
        AppMethodBeat.i(4354);
        StaggeredGridLayoutManager.LayoutParams params = (StaggeredGridLayoutManager.LayoutParams) view
                .getLayoutParams();
        // The span index, not the adapter position, decides the offsets across spans, since
        // staggered items can land in any span.
        int position = params.getSpanIndex();
        int adapterPosition = parent.getChildAdapterPosition(view);

        // Each item's share of the total cross-axis space: with spacing 10, two spans and no
        // edges, (10*1+0+0)/2 = 5; the cast truncates, so an uneven sum loses its remainder.
        int horizontalOffset = (int) ((horizontalSpacing * (spanCount - 1)
                + leftEdge + rightEdge) * 1f / spanCount);//每个item左右偏移的和

        int left = getLeftOffset(position, horizontalOffset);
        int right = getRightOffset(position, horizontalOffset);

        outRect.left = left;
        outRect.right = right;
        // Half the spacing above and below makes the full spacing between stacked items; an odd
        // value loses one pixel to integer division.
        outRect.top = verticalSpacing / 2;
        outRect.bottom = verticalSpacing / 2;

        // Edge rows are judged by adapter position against spanCount, and the edge values replace
        // the half spacing there.
        if (isInFirstRow(adapterPosition, spanCount)) {
            outRect.top = topEdge;
        }
        if (isInLastRow(adapterPosition, spanCount)) {
            outRect.bottom = bottomEdge;
        }
        AppMethodBeat.o(4354);
    }

    private void setHorizontalLayoutOffsets(Rect outRect, View view, RecyclerView parent) {
        AppMethodBeat.i(4355);
        StaggeredGridLayoutManager.LayoutParams params = (StaggeredGridLayoutManager.LayoutParams) view
                .getLayoutParams();
        int position = params.getSpanIndex();
        int adapterPosition = parent.getChildAdapterPosition(view);

        int verticalOffset = (int) ((verticalSpacing * (spanCount - 1)
                + topEdge + bottomEdge) * 1f / spanCount);//每个item上下偏移的和

        int top = getTopOffset(position, verticalOffset);
        int bottom = getBottomOffset(position, verticalOffset);

        outRect.top = top;
        outRect.bottom = bottom;
        outRect.left = horizontalSpacing / 2;
        outRect.right = horizontalSpacing / 2;

        if (isInFirstRow(adapterPosition, spanCount)) {
            outRect.left = leftEdge;
        }
        if (isInLastRow(adapterPosition, spanCount)) {
            outRect.right = rightEdge;
        }
        AppMethodBeat.o(4355);
    }

    private boolean isInFirstRow(int position, int spanCount) {
        return position < spanCount;
    }

    private boolean isInLastRow(int position, int spanCount) {
        // True for the final spanCount adapter positions, e.g. with 7 items and 2 spans, positions
        // 5 and 6.
        return position >= itemCount - spanCount;
    }

    /**
     * Span 0 takes leftEdge. A left-half span takes the spacing minus the previous span's right
     * offset, recursing down to span 0. A right-half span takes its share minus its own right
     * offset, recursing up to the last span. With spacing 12, three spans and no edges (share 8),
     * span 1 counts as right half since 3/2 is 1: its right is 12 - left(2) = 12 - 8 = 4, its left
     * is 8 - 4 = 4, so the gaps are 8+4 and 4+8.
     */
    private int getLeftOffset(int position, int horizontalOffset) {
        AppMethodBeat.i(4356);
        int left;
        if (position == 0) {
            left = leftEdge;
        } else if (position >= spanCount / 2) {//右列
            left = horizontalOffset - getRightOffset(position, horizontalOffset);
        } else {//左列
            left = horizontalSpacing - getRightOffset(position - 1, horizontalOffset);
        }
        AppMethodBeat.o(4356);
        return left;
    }

    /**
     * Mirror of getLeftOffset; the last span takes rightEdge, which ends the recursion coming from
     * the right half.
     */
    private int getRightOffset(int position, int horizontalOffset) {
        AppMethodBeat.i(4357);
        int right;
        if (position == spanCount - 1) {
            right = rightEdge;
        } else if (position >= spanCount / 2) {//右列
            right = horizontalSpacing - getLeftOffset(position + 1, horizontalOffset);
        } else {//左列
            right = horizontalOffset - getLeftOffset(position, horizontalOffset);
        }
        AppMethodBeat.o(4357);
        return right;
    }

    /**
     * The top and bottom helpers repeat the left and right logic across the spans of a horizontal
     * grid.
     */
    private int getTopOffset(int position, int verticalOffset) {
        AppMethodBeat.i(4358);
        int top;
        if (position == 0) {
            top = topEdge;
        } else if (position >= spanCount / 2) {//下列
            top = verticalOffset - getBottomOffset(position, verticalOffset);
        } else {//上列
            top = verticalSpacing - getBottomOffset(position - 1, verticalOffset);
        }
        AppMethodBeat.o(4358);
        return top;
    }

    private int getBottomOffset(int position, int verticalOffset) {
        AppMethodBeat.i(4359);
        int bottom;
        if (position == spanCount - 1) {
            bottom = bottomEdge;
        } else if (position >= spanCount / 2) {//下列
            bottom = verticalSpacing - getTopOffset(position + 1, verticalOffset);
        } else {//上列
            bottom = verticalOffset - getTopOffset(position, verticalOffset);
        }
        AppMethodBeat.o(4359);
        return bottom;
    }
}
