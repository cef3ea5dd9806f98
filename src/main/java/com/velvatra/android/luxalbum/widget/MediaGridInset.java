/*
 * Works out each cell's offsets from its adapter position alone. The column decides how the
 * horizontal spacing is split, so all cells in a row lose the same width. Rows are separated by
 * bottom spacing in edge mode and by top spacing otherwise.
 */
package com.velvatra.android.luxalbum.widget;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Even gaps between the cells of a media grid; the first row also keeps topSpacing above it.
 */
public class MediaGridInset extends RecyclerView.ItemDecoration {

    private final int spanCount;
    private final int spacing;
    private final boolean includeEdge;
    private final int topSpacing;

    public MediaGridInset(int spanCount, int spacing, boolean includeEdge, int topSpacing) {
        this.spanCount = spanCount;
        this.spacing = spacing;
        this.includeEdge = includeEdge;
        this.topSpacing = topSpacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int column = position % spanCount;
        if (includeEdge) {
            // With spacing 12 and three columns, columns 0, 1 and 2 get left/right 12/4, 8/8 and
            // 4/12. That is 16 per cell, with 12 at both edges and between cells.
            outRect.left = spacing - column * spacing / spanCount;
            outRect.right = (column + 1) * spacing / spanCount;
            outRect.bottom = spacing;
        } else {
            // With the same numbers the offsets are 0/8, 4/4 and 8/0, so inner gaps are 12 and the
            // outer edges get none.
            outRect.left = column * spacing / spanCount;
            outRect.right = spacing - (column + 1) * spacing / spanCount;
            if (position >= spanCount) {
                outRect.top = spacing;
            }
        }
        // The lower bound skips views with no adapter position (-1).
        if (position >= 0 && position < spanCount) {
            outRect.top = topSpacing;
        }
    }
}
