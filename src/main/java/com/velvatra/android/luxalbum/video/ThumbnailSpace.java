/*
 * Adds edgeSpacing before the first item and after the last item of a RecyclerView and no spacing
 * between items. The last item is found by comparing adapter positions with the itemCount given at
 * construction, so that count has to match the adapter.
 */
package com.velvatra.android.luxalbum.video;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.bx.soraka.trace.core.AppMethodBeat;

public class ThumbnailSpace extends RecyclerView.ItemDecoration {

    private int edgeSpacing;
    /**
     * Fixed at construction. With a count of 1, the single item gets only the leading spacing,
     * since position 0 is checked first.
     */
    private int itemCount;


    public ThumbnailSpace(int edgeSpacing, int itemCount) {
        this.edgeSpacing = edgeSpacing;
        this.itemCount = itemCount;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        AppMethodBeat.i(5966);
        super.getItemOffsets(outRect, view, parent, state);
        // For a view with no adapter position this is RecyclerView.NO_POSITION, which falls
        // through to zero offsets unless itemCount is 0.
        int position = parent.getChildAdapterPosition(view);
        if (position == 0) {
            outRect.left = edgeSpacing;
            outRect.right = 0;
        } else if (position == itemCount - 1) {
            outRect.left = 0;
            outRect.right = edgeSpacing;
        } else {
            outRect.left = 0;
            outRect.right = 0;
        }
        AppMethodBeat.o(5966);
    }


    /**
     * Used the next time item offsets are requested; nothing here triggers a new layout.
     */
    public void setEdgeSpacing(int edgeSpacing) {
        this.edgeSpacing = edgeSpacing;
    }
}
