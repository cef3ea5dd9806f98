package com.velvatra.lux.component.tab;

import android.content.Context;

import com.velvatra.lux.component.tab.indicator.IPagerIndicator;
import com.velvatra.lux.component.tab.title.IPagerTitleView;

/** The tabs of a LuxTabLayout: how many, each one's title view, and the indicator. */
public abstract class CommonNavigatorAdapter {

    public interface OnTabClickListener {
        void onTabClick(int index);
    }

    private OnTabClickListener onTabClickListener;
    Runnable changeObserver;

    public abstract int getCount();

    public abstract IPagerTitleView createTitleView(Context context, int position);

    public abstract IPagerIndicator createIndicator(Context context);

    public void setOnTabClickListener(OnTabClickListener listener) {
        this.onTabClickListener = listener;
    }

    public OnTabClickListener getOnTabClickListener() {
        return onTabClickListener;
    }

    /** Redraws the tabs after the titles changed. */
    public void notifyDataSetChanged() {
        if (changeObserver != null) {
            changeObserver.run();
        }
    }
}
