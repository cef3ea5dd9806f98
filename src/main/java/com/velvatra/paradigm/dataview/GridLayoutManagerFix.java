/*
 * A GridLayoutManager that runs prefetch collection and child layout inside try/catch blocks. Any
 * Throwable thrown by either pass is printed and dropped instead of propagating out of
 * RecyclerView. The constructors pass straight through to the matching GridLayoutManager ones.
 */
package com.velvatra.paradigm.dataview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bx.soraka.trace.core.AppMethodBeat;

/**
 * 捕获预取和布局过程中抛出的异常，避免崩溃
 */

public class GridLayoutManagerFix extends GridLayoutManager {
    /**
     * This four-argument form is the one RecyclerView calls by reflection when the layout manager
     * is named in XML.
     */
    public GridLayoutManagerFix(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public GridLayoutManagerFix(Context context, int spanCount) {
        super(context, spanCount);
    }

    public GridLayoutManagerFix(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
    }

    @Override
    public void collectAdjacentPrefetchPositions(int dx, int dy, RecyclerView.State state, LayoutPrefetchRegistry layoutPrefetchRegistry) {
        AppMethodBeat.i(18982);
        try {
            // If the super call throws, the registry keeps whatever positions were added before
            // the throw, and the rest of that prefetch is skipped.
            super.collectAdjacentPrefetchPositions(dx, dy, state, layoutPrefetchRegistry);
        } catch (Throwable t) {
            t.printStackTrace();
        }
        AppMethodBeat.o(18982);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        AppMethodBeat.i(18983);
        try {
            // Because Throwable is caught, Errors are swallowed here too. A throw midway can leave
            // this layout pass unfinished.
            super.onLayoutChildren(recycler, state);
        } catch (Throwable t) {
            t.printStackTrace();
        }
        AppMethodBeat.o(18983);
    }
}
