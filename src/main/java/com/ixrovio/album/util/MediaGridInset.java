/*
 * Item decoration that spaces a RecyclerView grid evenly. It works out each item's column from its
 * adapter position and makes the left and right insets fractions of the spacing, so two
 * neighbouring insets always add up to exactly the spacing.
 */
package com.ixrovio.album.util;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.bx.soraka.trace.core.AppMethodBeat;

public class MediaGridInset extends RecyclerView.ItemDecoration {
    private boolean includeEdge;//是否需要设置第0排的上边距
    private int spacing;
    private int spanCount;

    public MediaGridInset(int spanCount, int spacing, boolean includeEdge) {
        this.spanCount = spanCount;
        this.spacing = spacing;
        this.includeEdge = includeEdge;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        AppMethodBeat.i(32897);
        int position = parent.getChildAdapterPosition(view);
        int column = position % spanCount;
        if (includeEdge) {
            // For spanCount 3 and spacing 12, left/right are 12/4, 8/8 and 4/12, so every gap and
            // both outer edges are 12. The left inset of column c+1 is spacing minus the right
            // inset of column c, so integer division never unbalances a gap.
            outRect.left = spacing - column * spacing / spanCount; // spacing - column * ((1f / spanCount) * spacing)
            outRect.right = (column + 1) * spacing / spanCount; //(column + 1) * ((1f / spanCount) * spacing)
            if (position < spanCount) { //top edge
                outRect.top = spacing;
            }
            outRect.bottom = spacing;  //item bottom
        } else {
            // The same case without edges gives 0/8, 4/4 and 8/0, which leaves the outer edges
            // flush.
            outRect.left = column * spacing / spanCount; //column * ((1f / spanCount) * spacing)
            outRect.right = spacing - (column + 1) * spacing / spanCount; //spacing - (column + 1) * ((1f /    spanCount) * spacing)
            if (position >= spanCount) {
                outRect.top = spacing; //item top
            }
        }
        AppMethodBeat.o(32897);
    }
}
