/*
 * Lays out a scrollable row of tab titles built from a CommonNavigatorAdapter and places the
 * adapter's indicator over them in the same frame. setAdapter makes build the adapter's change
 * observer and builds at once. build recreates the titles and the indicator; after the next
 * layout, providePositions measures each title and hands the rectangles to the indicator. Pager
 * callbacks and tab clicks set currentItem, recolour the titles, move the indicator and scroll the
 * selected tab to the middle.
 */
package com.velvatra.lux.component.tab;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.velvatra.lux.component.tab.indicator.IPagerIndicator;
import com.velvatra.lux.component.tab.title.IMeasurablePagerTitleView;
import com.velvatra.lux.component.tab.title.IPagerTitleView;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of tabs from a CommonNavigatorAdapter with an indicator under the selected one. It follows
 * a pager through onPageScrolled / onPageSelected; a tab click selects it and tells the adapter's
 * listener.
 */
public class LuxTabLayout extends HorizontalScrollView {

    private final FrameLayout frame;
    private final LinearLayout titleContainer;
    private IPagerIndicator indicator;
    private CommonNavigatorAdapter adapter;
    private int currentItem;

    public LuxTabLayout(Context context) {
        this(context, null);
    }

    public LuxTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        // fillViewport stretches the frame to the full width when the tabs together are narrower
        // than this view.
        setFillViewport(true);
        frame = new FrameLayout(context);
        titleContainer = new LinearLayout(context);
        addView(frame, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        // The titles and the indicator share the frame's origin, so rectangles taken from the
        // titles are also in the indicator's coordinates.
        frame.addView(titleContainer, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.MATCH_PARENT));
    }

    public LinearLayout getTitleContainer() {
        return titleContainer;
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public CommonNavigatorAdapter getAdapter() {
        return adapter;
    }

    public void setAdapter(CommonNavigatorAdapter adapter) {
        this.adapter = adapter;
        if (adapter != null) {
            adapter.changeObserver = this::build;
        }
        build();
    }

    private void build() {
        titleContainer.removeAllViews();
        // The old indicator comes out before a new one is made, so a rebuild doesn't leave two
        // indicators in the frame.
        if (indicator instanceof View) {
            frame.removeView((View) indicator);
        }
        indicator = null;
        if (adapter == null) {
            return;
        }
        for (int i = 0; i < adapter.getCount(); i++) {
            IPagerTitleView titleView = adapter.createTitleView(getContext(), i);
            // A title that isn't a View can't go into the container and is skipped.
            if (!(titleView instanceof View)) {
                continue;
            }
            final int index = i;
            View title = (View) titleView;
            // index is the adapter position. A click selects that tab and notifies the adapter's
            // listener.
            title.setOnClickListener(v -> selectTab(index, true));
            titleContainer.addView(title, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        indicator = adapter.createIndicator(getContext());
        if (indicator instanceof View) {
            // It is added after the container, so the indicator draws on top of the titles.
            frame.addView((View) indicator, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        }
        // Clamps the kept selection to the new count: 5 with 3 tabs becomes 2. With no tabs, min
        // gives -1 and max brings it back to 0.
        currentItem = Math.max(0, Math.min(currentItem, adapter.getCount() - 1));
        updateTitles();
        // Posted because the new titles have no size or position until the next layout pass.
        post(this::providePositions);
    }

    private void providePositions() {
        List<Rect> rects = new ArrayList<>();
        for (int i = 0; i < titleContainer.getChildCount(); i++) {
            View child = titleContainer.getChildAt(i);
            // Measurable titles give the bounds of their text, so the indicator centres under the
            // text; other titles give their whole view bounds.
            if (child instanceof IMeasurablePagerTitleView) {
                IMeasurablePagerTitleView m = (IMeasurablePagerTitleView) child;
                rects.add(new Rect(m.getContentLeft(), m.getContentTop(), m.getContentRight(), m.getContentBottom()));
            } else {
                rects.add(new Rect(child.getLeft(), child.getTop(), child.getRight(), child.getBottom()));
            }
        }
        if (indicator != null) {
            indicator.onPositionDataProvide(rects);
            indicator.onPageSelected(currentItem);
        }
    }

    private void updateTitles() {
        int count = titleContainer.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = titleContainer.getChildAt(i);
            if (child instanceof IPagerTitleView) {
                if (i == currentItem) {
                    ((IPagerTitleView) child).onSelected(i, count);
                } else {
                    ((IPagerTitleView) child).onDeselected(i, count);
                }
            }
        }
    }

    /** Selects the tab; with notify the adapter's click listener is told. */
    public void selectTab(int index, boolean notify) {
        // An out-of-range index does nothing, and with no tabs every index is out of range.
        if (index < 0 || index >= titleContainer.getChildCount()) {
            return;
        }
        onPageSelected(index);
        // Pager-driven selections call onPageSelected directly and never reach the listener; only
        // selectTab with notify does.
        if (notify && adapter != null && adapter.getOnTabClickListener() != null) {
            adapter.getOnTabClickListener().onTabClick(index);
        }
    }

    public void onPageSelected(int position) {
        currentItem = position;
        updateTitles();
        if (indicator != null) {
            indicator.onPageSelected(position);
        }
        View child = titleContainer.getChildAt(position);
        if (child != null) {
            // Centres the tab. With a 400px view and a tab at left 500 that is 100px wide, the
            // scroll goes to 350, leaving 150px on each side of the tab.
            smoothScrollTo(child.getLeft() - (getWidth() - child.getWidth()) / 2, 0);
        }
    }

    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (indicator != null) {
            indicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    public void onPageScrollStateChanged(int state) {
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (changed) {
            // The rectangles are taken again whenever this view's bounds change, since the title
            // positions may move with them.
            providePositions();
        }
    }
}
