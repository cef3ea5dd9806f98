package com.elralix.ui.recycleview;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bx.soraka.trace.core.AppMethodBeat;

/**
 * Adds horizontal gaps between grid columns and vertical gaps between rows. For a plain
 * LinearLayoutManager only the bottom gap is set.
 */
public class ExploreViewItemDecoration extends RecyclerView.ItemDecoration {
    private final int spacing;
    private final int rowSpacing;

    public ExploreViewItemDecoration(int spacing, int rowSpacing) {
        this.spacing = spacing;
        this.rowSpacing = rowSpacing;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        AppMethodBeat.i(35922);
        super.getItemOffsets(outRect, view, parent, state);

        applyGridOffsets(outRect, view, parent, state);
        applyVerticalOffsets(outRect, view, parent, state);

        AppMethodBeat.o(35922);
    }

    /**
     * 应用Grid布局偏移量
     */
    private void applyGridOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        AppMethodBeat.i(35923);
        RecyclerView.LayoutManager manager = parent.getLayoutManager();

        if (manager instanceof GridLayoutManager) {

            GridLayoutManager gridLayoutManager = (GridLayoutManager) parent.getLayoutManager();
            int spanCount = gridLayoutManager.getSpanCount();
            int itemCount = parent.getAdapter().getItemCount();

            int position = parent.getChildAdapterPosition(view);

            // Each column gets a share of the gap based on its index. Example: with spacing 10 and spanCount 2, the
            // left column gets 0/5 and the right column 5/0, so the gap between them is 10px.
            int column = position % spanCount;
            outRect.left = column * spacing / spanCount;
            outRect.right = spacing - (column + 1) * spacing / spanCount;
        }

        AppMethodBeat.o(35923);
    }

    /**
     * 添加top和bottom
     */
    private void applyVerticalOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        AppMethodBeat.i(35924);
        RecyclerView.LayoutManager manager = parent.getLayoutManager();

        int itemCount = parent.getAdapter().getItemCount();
        int position = parent.getChildAdapterPosition(view);

        if (manager instanceof GridLayoutManager) {
            int spanCount = ((GridLayoutManager) parent.getLayoutManager()).getSpanCount();

            boolean isLastRow = isLastRow(parent, position, spanCount, itemCount);
            // The last row gets rowSpacing both above and below, which leaves a gap after the
            // final row. Every other row gets it only above.
            if (isLastRow) {
                outRect.bottom = rowSpacing;
                outRect.top = rowSpacing;
            } else {
                outRect.top = rowSpacing;
            }
        } else if (manager instanceof LinearLayoutManager) {
            outRect.bottom = rowSpacing;
        }

        AppMethodBeat.o(35924);
    }

    /**
     * 是否为最后一行
     */
    private boolean isLastRow(@NonNull RecyclerView parent, int pos, int spanCount, int childCount) {
        // Finds the first position of the last row. Example: 7 items in 3 spans gives 6, so positions 6
        // and up count as the last row. An exact multiple such as 6 items in 3 spans gives 3.
        childCount = (childCount - 1) - (childCount - 1) % spanCount;
        if (pos >= childCount) {
            return true;
        }
        return false;
    }
}
