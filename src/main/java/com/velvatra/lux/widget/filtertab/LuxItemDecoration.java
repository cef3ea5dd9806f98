/*
 * Computes the gaps between RecyclerView items in two modes chosen by constructor: a grid mode,
 * which spreads horizontalSpace evenly across columns and puts verticalSpace above every row but
 * the first, and a list mode, which puts space after every item except the last.
 */
package com.velvatra.lux.widget.filtertab;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class LuxItemDecoration extends RecyclerView.ItemDecoration {
    private int orientation;
    private int space;
    private int spanCount;
    private int horizontalSpace;
    private int verticalSpace;

    /**
     * List mode; spanCount stays zero, which selects the list branch in getItemOffsets.
     */
    public LuxItemDecoration(int orientation, int space) {
        this.orientation = orientation;
        this.space = space;
    }

    public LuxItemDecoration(int spanCount, int horizontalSpace, int verticalSpace) {
        this.spanCount = spanCount;
        this.horizontalSpace = horizontalSpace;
        this.verticalSpace = verticalSpace;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // Example with 3 columns and 12px: column 0 gets left 0 and right 8, column 1 gets 4 and
        // 4, column 2 gets 8 and 0, so each gap is 12 and every column loses 8.
        if (spanCount > 0) {
            int left = position % spanCount;
            outRect.left = horizontalSpace * left  / spanCount;
            outRect.right = horizontalSpace - (left + 1) * horizontalSpace / spanCount;
            if (position >= spanCount) {
                outRect.top = verticalSpace;
            }
        } else {
            // The last item gets no offset, so no space trails the end of the list.
            if (parent.getLayoutManager() != null
                    && position != parent.getLayoutManager().getItemCount() - 1) {
                if (orientation == RecyclerView.VERTICAL) {
                    outRect.bottom = space;
                } else {
                    outRect.right = space;
                }
            }
        }
    }
}
