/*
 * Adds gaps around grid items by splitting the spacing between the two sides of each column, so
 * every gap is equally wide. With includeEdge the outer edges and the bottom of every row also get
 * the full spacing, and the first row gets top spacing. Without it, only gaps between items
 * remain. Columns come from adapter position modulo spanCount, which assumes each item fills one
 * column.
 */
package com.ixrovio.basemoments.util;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.bx.soraka.trace.core.AppMethodBeat;

public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {

    private int spanCount;
    private int spacing;
    private boolean includeEdge;

    public GridSpacingItemDecoration(int spanCount, int spacing, boolean includeEdge) {
        this.spanCount = spanCount;
        this.spacing = spacing;
        this.includeEdge = includeEdge;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        AppMethodBeat.i(3727);
        int position = parent.getChildAdapterPosition(view); // item position
        int column = position % spanCount; // item column

        if (includeEdge) {
            // Example with 3 columns and spacing 30: the columns get left/right 30/10, 20/20 and
            // 10/30, so the gaps between neighbours are 10+20 = 30 and the outer edges are 30.
            outRect.left = spacing - column * spacing / spanCount;
            outRect.right = (column + 1) * spacing / spanCount;

            if (position < spanCount) { // top edge
                outRect.top = spacing;
            }
            outRect.bottom = spacing; // item bottom
        } else {
            // Same example without edges: 0/20, 10/10 and 20/0, keeping inner gaps at 30 and outer
            // edges at zero.
            outRect.left = column * spacing / spanCount;
            outRect.right = spacing - (column + 1) * spacing / spanCount;
            if (position >= spanCount) {
                outRect.top = spacing; // item top
            }
        }
        AppMethodBeat.o(3727);
    }
}
