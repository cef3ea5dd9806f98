/*
 * Works like GridLayoutManager, except that prefetch collection and child layout are wrapped in
 * catch-all handlers. Any Throwable from the superclass is printed and swallowed instead of
 * reaching the RecyclerView. The constructors pass straight through to the matching superclass
 * ones.
 */
package com.ixrovio.live.pages.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bx.soraka.trace.core.AppMethodBeat;

public class GridLayoutManagerFix extends GridLayoutManager {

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
        AppMethodBeat.i(28387);
        // Catching Throwable means a failure here only drops the prefetch positions for this pass,
        // and the closing AppMethodBeat.o still runs because it sits after the try.
        try {
            super.collectAdjacentPrefetchPositions(dx, dy, state, layoutPrefetchRegistry);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        AppMethodBeat.o(28387);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        AppMethodBeat.i(28388);
        // If the superclass layout throws, the pass ends where it stopped and the stack trace is
        // printed; nothing is retried or laid out again here.
        try {
            super.onLayoutChildren(recycler, state);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        AppMethodBeat.o(28388);
    }
}
