/*
 * Shows a list of data items as swipeable pages, with optional side insets so the neighbouring
 * pages show. There can be more pages than items, and page p shows item p % size. The page
 * listener and the click listener get that item index, not the page number. A row of dots marks
 * the current item when there are two or more items. While started, a task on the handler moves to
 * the next page after delayTime, wraps from the last page to the first, and posts itself again.
 */
package com.elralix.ui.widget.banner;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.elralix.ui.widget.banner.listener.OnBannerListener;
import com.elralix.ui.widget.banner.loader.ImageLoaderInterface;

import java.util.ArrayList;
import java.util.List;

/**
 * Carousel of data pages: each page's view comes from the image loader, dots at the bottom show the
 * current data item, and the carousel moves on by itself every few seconds while started.
 */
public class Banner extends FrameLayout {
    /**
     * Default wait between advances, in milliseconds.
     */
    private static final int CAROUSEL_DELAY = 3000;
    private final BannerViewPager viewPager;
    private final LinearLayout indicator;
    private final WeakHandler handler = new WeakHandler();
    private final List<Object> data = new ArrayList<>();
    private ImageLoaderInterface imageLoader;
    /**
     * Used only when there are at least two items, and only to raise the page count above the item
     * count.
     */
    private int pageCount;
    /**
     * Only reported by isCarousel; carouselTask does not read it, and stopping works by removing
     * the pending task.
     */
    private boolean carousel;
    private boolean autoPlay = true;
    private int delayTime = CAROUSEL_DELAY;
    private OnBannerListener bannerListener;
    private ViewPager.OnPageChangeListener pageChangeListener;

    private final Runnable carouselTask = new Runnable() {
        @Override
        public void run() {
            int count = getPages();
            // With one page or none, the task does not post itself again, so the chain ends until
            // startCarousel is called.
            if (count > 1) {
                int next = viewPager.getCurrentItem() + 1;
                // The last page wraps to the first without the long backward animation.
                viewPager.setCurrentItem(next % count, next < count);
                handler.postDelayed(this, delayTime);
            }
        }
    };

    public Banner(Context context) {
        this(context, null);
    }

    public Banner(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Banner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        viewPager = new BannerViewPager(context);
        // Lets pages be drawn inside the padding that setMargin sets.
        viewPager.setClipToPadding(false);
        addView(viewPager, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        indicator = new LinearLayout(context);
        indicator.setOrientation(LinearLayout.HORIZONTAL);
        addView(indicator, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // The empty check keeps the modulo from dividing by zero. For example, with 10
                // pages and 3 items, page 7 is reported as item 1.
                if (pageChangeListener != null && !data.isEmpty()) {
                    pageChangeListener.onPageScrolled(position % data.size(), positionOffset, positionOffsetPixels);
                }
            }

            @Override
            public void onPageSelected(int position) {
                // Dots update even when no page listener is set.
                selectDot(position);
                if (pageChangeListener != null && !data.isEmpty()) {
                    pageChangeListener.onPageSelected(position % data.size());
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (pageChangeListener != null) {
                    pageChangeListener.onPageScrollStateChanged(state);
                }
            }
        });
    }

    /** Number of pages when there is more than one data item; the items repeat across them. */
    public Banner setPageCount(int pageCount) {
        this.pageCount = pageCount;
        return this;
    }

    public Banner setIndicatorMargin(int bottomMargin) {
        // The cast holds because the constructor added the indicator with FrameLayout layout
        // params.
        LayoutParams lp = (LayoutParams) indicator.getLayoutParams();
        lp.bottomMargin = bottomMargin;
        indicator.setLayoutParams(lp);
        return this;
    }

    public Banner setImageLoader(ImageLoaderInterface imageLoader) {
        this.imageLoader = imageLoader;
        return this;
    }

    /** Side insets of the pages, so the neighbours show at both edges. */
    public Banner setMargin(int left, int right) {
        viewPager.setPadding(left, 0, right, 0);
        return this;
    }

    public Banner setData(List<?> items) {
        data.clear();
        if (items != null) {
            data.addAll(items);
        }
        viewPager.setScrollable(data.size() > 1);
        viewPager.setAdapter(new BannerAdapter());
        indicator.removeAllViews();
        if (data.size() > 1) {
            // Six dp in pixels. At density 3 that is 18 px, with 9 px of margin on each side.
            int size = (int) (6 * getResources().getDisplayMetrics().density);
            for (int i = 0; i < data.size(); i++) {
                View dot = new View(getContext());
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
                lp.leftMargin = size / 2;
                lp.rightMargin = size / 2;
                indicator.addView(dot, lp);
            }
        }
        // With fewer than two items there are no dots, so selectDot loops zero times and never
        // takes a modulo by zero.
        selectDot(0);
        return this;
    }

    public void startCarousel() {
        carousel = true;
        // Removing first means repeated calls leave only one pending advance.
        handler.removeCallbacks(carouselTask);
        handler.postDelayed(carouselTask, delayTime);
    }

    /** Whether update and startAutoPlay start the carousel. */
    public Banner setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
        return this;
    }

    /** Wait before the next advance, in ms; read each time an advance is scheduled. */
    public Banner setDelayTime(int delayTime) {
        this.delayTime = delayTime;
        return this;
    }

    public void startAutoPlay() {
        if (autoPlay) {
            startCarousel();
        }
    }

    public void stopAutoPlay() {
        stopCarousel();
    }

    /** Shows the items from the first page, and starts the carousel when autoplay is on. */
    public Banner update(List<?> items) {
        setData(items);
        startAutoPlay();
        return this;
    }

    public void scrollToPosition(int position) {
        // Takes a page number, not a data index.
        viewPager.setCurrentItem(position);
    }

    /** Replaces the click listener; it gets the data index of the tapped page. */
    public Banner setOnBannerListener(OnBannerListener listener) {
        this.bannerListener = listener;
        return this;
    }

    /** Replaces the page listener; it gets data indexes, not page numbers. */
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.pageChangeListener = listener;
    }

    /** Stops the carousel and drops its pending advance. */
    public void release() {
        stopCarousel();
    }

    public void stopCarousel() {
        carousel = false;
        handler.removeCallbacks(carouselTask);
    }

    public boolean isCarousel() {
        return carousel;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Only the pending advance is dropped; carousel stays true, and startCarousel must be
        // called to resume.
        handler.removeCallbacks(carouselTask);
    }

    private int getPages() {
        // With 3 items and pageCount 10 there are 10 pages; with pageCount 0 there are 3; one item
        // always gives one page.
        return data.size() > 1 ? Math.max(pageCount, data.size()) : data.size();
    }

    private void selectDot(int position) {
        int count = indicator.getChildCount();
        for (int i = 0; i < count; i++) {
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            // With 3 dots and page 4, dot 1 is opaque white and the rest are translucent white. A
            // new drawable is made for each dot on every call.
            dot.setColor(i == position % count ? Color.WHITE : 0x66FFFFFF);
            indicator.getChildAt(i).setBackground(dot);
        }
    }

    private class BannerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return getPages();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @NonNull
        @Override
        @SuppressWarnings("unchecked")
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            // Without a loader, each page is a blank View.
            View page = imageLoader != null ? imageLoader.createImageView(getContext()) : new View(getContext());
            if (imageLoader != null) {
                imageLoader.displayImage(getContext(), data.get(position % data.size()), page);
            }
            // Captured for the click. With 3 items, page 5 reports index 2.
            final int index = position % data.size();
            page.setOnClickListener(v -> {
                if (bannerListener != null) {
                    bannerListener.onBannerClick(index);
                }
            });
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            // The page view itself is the object key, which is why isViewFromObject compares by
            // identity.
            container.removeView((View) object);
        }
    }
}
