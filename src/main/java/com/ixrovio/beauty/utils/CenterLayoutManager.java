/*
 * Makes a RecyclerView's smooth scroll stop with the target item centred rather than just brought
 * into view. smoothScrollToPosition builds a CenterSmoothScroller, which measures the offset
 * between the item's midpoint and the list's midpoint and scrolls at a fixed time per inch.
 */
package com.ixrovio.beauty.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import com.bx.soraka.trace.core.AppMethodBeat;

public class CenterLayoutManager extends LinearLayoutManager
{

    public CenterLayoutManager(Context context)
    {
        super(context);
    }

    public CenterLayoutManager(Context context, int orientation, boolean reverseLayout)
    {
        super(context, orientation, reverseLayout);
    }

    public CenterLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes)
    {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state,
                                       int position)
    {
        AppMethodBeat.i(22554);

        // NO_POSITION means there is no target, so nothing scrolls.
        if (position == RecyclerView.NO_POSITION)
        {
            AppMethodBeat.o(22554);
            return;
        }

        RecyclerView.SmoothScroller smoothScroller = new CenterSmoothScroller(recyclerView
                .getContext());
        smoothScroller.setTargetPosition(position);
        startSmoothScroll(smoothScroller);

        AppMethodBeat.o(22554);
    }

    private static class CenterSmoothScroller extends LinearSmoothScroller
    {

        CenterSmoothScroller(Context context)
        {
            super(context);
        }

        // scroll so that the view's center lines up with the box's center
        @Override
        public int calculateDtToFit(int viewStart, int viewEnd, int boxStart, int boxEnd, int snapPreference)
        {
            // snapPreference is ignored. Example: box 0 to 1000 (centre 500) and view 100 to 300
            // (centre 200) give 500 - 200 = 300, so the view moves 300 px toward the end.
            return (boxStart + (boxEnd - boxStart) / 2) - (viewStart + (viewEnd - viewStart) / 2);
        }

        @Override
        protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics)
        {
            // Gives milliseconds per pixel, so one inch takes 100 ms at any density. At 480 dpi
            // each pixel takes about 0.21 ms. This is slower than the scroller's default of 25 ms
            // per inch.
            return 100.0F / displayMetrics
                    .densityDpi;
        }
    }

}
