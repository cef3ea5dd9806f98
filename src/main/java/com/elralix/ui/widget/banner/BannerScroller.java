/*
 * Scroller that ignores any duration it is asked for and runs every scroll, from either
 * startScroll overload, over its own duration field: 800 ms until setDuration sets another value
 * for later scrolls.
 */
package com.elralix.ui.widget.banner;

import android.content.Context;
import android.widget.Scroller;

/**
 * Scroller with a fixed duration for every page change of a banner's ViewPager.
 */
public class BannerScroller extends Scroller {
    private int duration = 800;

    public BannerScroller(Context context) {
        super(context);
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy) {
        super.startScroll(startX, startY, dx, dy, duration);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int ignored) {
        super.startScroll(startX, startY, dx, dy, duration);
    }
}
