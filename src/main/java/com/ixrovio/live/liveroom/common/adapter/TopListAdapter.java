/*
 * Pager adapter over a list of prebuilt page views, where each page's key object is the View
 * itself. A page is added to the container when it is instantiated and removed when it is
 * destroyed.
 */
package com.ixrovio.live.liveroom.common.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.bx.soraka.trace.core.AppMethodBeat;

import java.util.ArrayList;
import java.util.List;

public class TopListAdapter extends PagerAdapter {

    /**
     * Empty default kept when the constructor gets null, so getCount returns 0 instead of failing.
     */
    private List<View> pageViews = new ArrayList<>();

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        AppMethodBeat.i(23935);
        View view = addPageView(container, position);
        AppMethodBeat.o(23935);
        return view;
    }

    public TopListAdapter(List<View> views) {
        AppMethodBeat.i(23931);
        if (views != null) {
            // Stores the caller's list reference as is, not a copy.
            this.pageViews = views;
        }
        AppMethodBeat.o(23931);
    }

    @Override
    public int getCount() {
        AppMethodBeat.i(23932);
        int count = 0;
        if (pageViews != null && pageViews.size() > 0) {
            count = pageViews.size();
        }
        AppMethodBeat.o(23932);
        return count;
    }

    public View addPageView(ViewGroup container, int position) {
        AppMethodBeat.i(23933);
        // The position must be inside the list, and the view must not already have a parent, since
        // addView throws for a view that is still attached elsewhere.
        View view = pageViews.get(position);
        container.addView(view);
        AppMethodBeat.o(23933);
        return view;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // This identity check works because instantiateItem returns the page view itself as the
        // key.
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        AppMethodBeat.i(23934);
        container.removeView((View) object);
        AppMethodBeat.o(23934);
    }
}
