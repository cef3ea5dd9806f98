/*
 * Drives a BannerViewPager supplied from outside as a looping, auto-advancing banner. setData
 * installs a slower scroller, an adapter over the given views and the page listener. It must run
 * before startAutoScroll, since autoScrollRunnable uses viewPager and pageCount. The listener
 * treats positions 0 and pageCount as the two ends of the loop and jumps between them without
 * animation. autoScrollRunnable advances currentPosition every intervalMillis through the
 * WeakHandler, and touches pause the timer on press and restart it on release.
 */
package com.ixrovio.live.liveroom.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.viewpager.widget.ViewPager;

import com.bx.soraka.trace.core.AppMethodBeat;
import com.ixrovio.live.liveroom.common.adapter.TopListAdapter;
import com.elralix.ui.widget.banner.BannerScroller;
import com.elralix.ui.widget.banner.BannerViewPager;
import com.elralix.ui.widget.banner.WeakHandler;

import java.lang.reflect.Field;
import java.util.List;

/**
 * banner viewpager 封装
 */

public class ListBannerView extends FrameLayout {
    private TopListAdapter adapter;
    private BannerViewPager viewPager;
    private BannerScroller scroller;

    private int pageCount = 0;
    /**
     * Delay between automatic page advances, 4 s; it is also the wait after a touch ends before
     * advancing resumes.
     */
    private int intervalMillis = 4 * 1000;
    private int scrollDuration = 800;
    /**
     * Shared by the page listener, which updates it on selection, and autoScrollRunnable, which
     * computes the next page from it.
     */
    private int currentPosition;

    private boolean autoScroll = true;
    private boolean scrollEnabled = true;

    public ListBannerView(Context context) {
        this(context, null);
    }

    public ListBannerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ListBannerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        AppMethodBeat.i(24195);
        AppMethodBeat.o(24195);
    }

    /**
     * Replaces ViewPager's scroller field mScroller with a BannerScroller, so page changes animate over
     * scrollDuration (800 ms). Any reflection failure is only printed, and the default scroller
     * stays.
     */
    private void injectScroller(ViewPager viewPager) {
        AppMethodBeat.i(24196);
        try {
            Field mScroller = ViewPager.class.getDeclaredField("mScroller");
            //如果是private改为true
            mScroller.setAccessible(true);
            scroller = new BannerScroller(viewPager.getContext());
            scroller.setDuration(scrollDuration);
            mScroller.set(viewPager, scroller);
        } catch (Exception e) {
            e.printStackTrace();
        }

        AppMethodBeat.o(24196);
    }

    public void setData(BannerViewPager viewPager, List<View> sourceData) {
        AppMethodBeat.i(24197);
        injectScroller(viewPager);

        this.viewPager = viewPager;
        pageCount = sourceData.size();
        currentPosition = 0;

        // The page listener is added only on the first call, so later calls never register it
        // twice. Each call gets an adapter over its own list.
        if (adapter == null) {
            this.viewPager.addPageChangeListener(pageChangeListener);
        }
        adapter = new TopListAdapter(sourceData);

        this.viewPager.setAdapter(adapter);
        this.viewPager.setFocusable(true);
        this.viewPager.setCurrentItem(currentPosition);

        // 多张图时同意滑动，单张图禁止滑动
        if (scrollEnabled && pageCount > 1) {
            this.viewPager.setScrollable(true);
        } else {
            this.viewPager.setScrollable(false);
        }
        AppMethodBeat.o(24197);
    }

    ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int i, float v, int i1) {

        }

        @Override
        public void onPageSelected(int i) {
            AppMethodBeat.i(24192);
            currentPosition = i;
            AppMethodBeat.o(24192);
        }

        @Override
        public void onPageScrollStateChanged(int i) {
            AppMethodBeat.i(24193);
            switch (i) {
                // When the scroll settles on an end position, jump without animation to the other
                // end, so position 0 shows the pageCount page and vice versa. The dragging case
                // does the same before the user's drag moves the pages, so swiping past either end
                // keeps looping.
                case ViewPager.SCROLL_STATE_IDLE:
                    if (currentPosition == 0) {
                        viewPager.setCurrentPage(pageCount, false);
                    } else if (currentPosition == pageCount) {
                        viewPager.setCurrentPage(0, false);
                    }
                    break;
                case ViewPager.SCROLL_STATE_DRAGGING:
                    if (currentPosition == pageCount) {
                        viewPager.setCurrentPage(0, false);
                    } else if (currentPosition == 0) {
                        viewPager.setCurrentPage(pageCount, false);
                    }
                    break;
            }
            AppMethodBeat.o(24193);
        }
    };

    private WeakHandler handler = new WeakHandler();

    private final Runnable autoScrollRunnable = new Runnable() {

        @Override
        public void run() {
            AppMethodBeat.i(24194);
            // With one page or autoScroll off, the runnable does not repost itself, so advancing
            // stops until startAutoScroll is called again.
            if (pageCount > 1 && autoScroll) {
                // Example with pageCount 3: 0 -> 1, 1 -> 2, 2 -> 3, and 3 -> (3 % 3) + 1 = 1, so
                // the result stays in 1..pageCount.
                currentPosition = (currentPosition % pageCount) + 1;
                if (currentPosition == 0) {
                    viewPager.setCurrentPage(currentPosition, false);

                    handler.post(autoScrollRunnable);
                } else {
                    viewPager.setCurrentItem(currentPosition);

                    // Reposting itself keeps the loop running until stopAutoScroll removes it.
                    handler.postDelayed(autoScrollRunnable, intervalMillis);
                }
            }
            AppMethodBeat.o(24194);
        }
    };


    public void startAutoScroll() {
        AppMethodBeat.i(24198);
        // 每次自动播放的时候都去移除之前的消息
        handler.removeCallbacks(autoScrollRunnable);
        handler.postDelayed(autoScrollRunnable, intervalMillis);
        AppMethodBeat.o(24198);
    }

    public void stopAutoScroll() {
        AppMethodBeat.i(24199);
        handler.removeCallbacks(autoScrollRunnable);
        AppMethodBeat.o(24199);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        AppMethodBeat.i(24200);
        // A press stops the timer, and release, cancel or outside restarts it with a full
        // intervalMillis wait, so the banner does not advance under a finger. The event is passed
        // on to super in every case.
        if (autoScroll) {
            int action = ev.getAction();
            switch (action) {
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_OUTSIDE:
                    startAutoScroll();
                    break;
                case MotionEvent.ACTION_DOWN:
                    stopAutoScroll();
                    break;
                default:
                    break;
            }
        }

        boolean suc = super.dispatchTouchEvent(ev);
        AppMethodBeat.o(24200);
        return  suc;
    }
}
