/*
 * Ties a page indicator to a RecyclerView through two listeners that setRecyclerView registers and
 * later removes. A scroll listener turns the horizontal scroll offset into a page index and
 * redraws only when the index changes. A data observer lays out and redraws again when items are
 * changed, inserted or removed. Subclasses read getPageCount and getCurrentPosition while drawing.
 */
package com.mivomex.common.recyclerviewindicator;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Page indicator of a horizontally paged RecyclerView. The page count is the adapter's item
 * count divided by the items of one page (pageColumn, rounded up); the current page follows the
 * scroll offset, one page being the RecyclerView's width. Subclasses draw the pages.
 */
public abstract class BasePageIndicator extends View {

    private RecyclerView recyclerView;
    private RecyclerView.Adapter<?> adapter;
    private int pageColumn = 1;
    private int currentPosition;

    private final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(@NonNull RecyclerView view, int dx, int dy) {
            int width = view.getWidth() - view.getPaddingLeft() - view.getPaddingRight();
            if (width <= 0) {
                return;
            }
            // Adding half a width rounds to the nearest page, so the index changes once the scroll
            // passes halfway: with a width of 1000, an offset of 499 gives page 0 and an offset of
            // 600 gives (600 + 500) / 1000 = 1.
            int page = (view.computeHorizontalScrollOffset() + width / 2) / width;
            if (page != currentPosition) {
                currentPosition = page;
                invalidate();
            }
        }
    };

    private final RecyclerView.AdapterDataObserver dataObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            // requestLayout runs first because the page count can change the indicator's measured
            // size; invalidate then redraws with the new count.
            requestLayout();
            invalidate();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            onChanged();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            onChanged();
        }
    };

    public BasePageIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    public void setRecyclerView(RecyclerView recyclerView) {
        // The old RecyclerView's listener and the old adapter's observer are detached first, so a
        // replaced list no longer moves this indicator.
        if (this.recyclerView != null) {
            this.recyclerView.removeOnScrollListener(scrollListener);
        }
        if (adapter != null) {
            adapter.unregisterAdapterDataObserver(dataObserver);
            adapter = null;
        }
        this.recyclerView = recyclerView;
        currentPosition = 0;
        if (recyclerView != null) {
            recyclerView.addOnScrollListener(scrollListener);
            // The observer goes on the adapter that is set at this moment, while getPageCount
            // reads the RecyclerView's current adapter on each call.
            adapter = recyclerView.getAdapter();
            if (adapter != null) {
                adapter.registerAdapterDataObserver(dataObserver);
            }
        }
        requestLayout();
        invalidate();
    }

    public int getPageColumn() {
        return pageColumn;
    }

    public void setPageColumn(int pageColumn) {
        // Values below 1 are raised to 1, which keeps the division in getPageCount away from zero.
        this.pageColumn = Math.max(1, pageColumn);
        requestLayout();
        invalidate();
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    public int getCurrentItem() {
        return currentPosition;
    }

    public void setCurrentItem(int item) {
        // Negative pages are raised to 0; there is no upper bound here.
        currentPosition = Math.max(0, item);
        invalidate();
    }

    public int getPageCount() {
        RecyclerView.Adapter<?> current = recyclerView == null ? null : recyclerView.getAdapter();
        if (current == null) {
            return 0;
        }
        // Ceiling division: 10 items with pageColumn 4 give (10 + 3) / 4 = 3 pages, and 0 items
        // give 0 pages.
        return (current.getItemCount() + pageColumn - 1) / pageColumn;
    }
}
