package com.ixrovio.live.liveroom.activitycontainer.activityparts.banner;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

import com.elralix.ui.widget.banner.Banner;

import java.util.List;

/**
 * Banner of the live room's pages: the carousel runs only while auto play is on, and page changes
 * are reported to the listener set here.
 */
public class LiveBanner extends Banner {

    public LiveBanner(Context context) {
        this(context, null);
    }

    public LiveBanner(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LiveBanner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public LiveBanner setAutoPlay(boolean autoPlay) {
        if (autoPlay) {
            startCarousel();
        } else {
            stopCarousel();
        }
        return this;
    }

    /** The pager is the banner's first child. */
    @Override
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        ((ViewPager) getChildAt(0)).addOnPageChangeListener(listener);
    }

    /** Pages of the pager (its adapter's count), 0 before data is set. */
    public int getCount() {
        androidx.viewpager.widget.PagerAdapter adapter = ((ViewPager) getChildAt(0)).getAdapter();
        return adapter == null ? 0 : adapter.getCount();
    }

    public LiveBanner setImages(List<?> images) {
        setData(images);
        return this;
    }
}
