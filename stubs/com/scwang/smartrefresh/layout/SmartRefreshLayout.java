// Stand-in for SmartRefreshLayout 1.x (not served): a frame around one scrolling child that runs the refresh and load-more callbacks.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

/**
 * Unlike SmartRefreshLayout, this stub handles no touch, so a pull or drag never starts a refresh
 * or load-more; only autoRefresh, autoLoadMore and onScrollChanged do.
 */
public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {
    private OnRefreshLoadMoreListener listener;
    private boolean enableRefresh = true;
    private boolean enableLoadMore = true;
    private boolean enableAutoLoadMore = true;
    private boolean refreshing;
    private boolean loadingMore;

    public SmartRefreshLayout(Context context) {
        super(context);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RefreshLayout setOnRefreshLoadMoreListener(OnRefreshLoadMoreListener listener) {
        this.listener = listener;
        return this;
    }

    public RefreshLayout setEnableRefresh(boolean enabled) {
        enableRefresh = enabled;
        return this;
    }

    public RefreshLayout setEnableLoadMore(boolean enabled) {
        enableLoadMore = enabled;
        return this;
    }

    public RefreshLayout setEnableAutoLoadMore(boolean enabled) {
        enableAutoLoadMore = enabled;
        return this;
    }

    public boolean isEnableLoadMore() {
        return enableLoadMore;
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    /** Starts a refresh as if the user pulled down. */
    public boolean autoRefresh() {
        if (!enableRefresh || refreshing) {
            return false;
        }
        refreshing = true;
        if (listener != null) {
            // onRefresh runs at once on the calling thread, with none of the header animation that
            // SmartRefreshLayout plays before it.
            listener.onRefresh(this);
        }
        return true;
    }

    /** Starts loading the next page as if the user scrolled to the end. */
    public boolean autoLoadMore() {
        if (!enableLoadMore || loadingMore || refreshing) {
            return false;
        }
        loadingMore = true;
        if (listener != null) {
            listener.onLoadMore(this);
        }
        return true;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        View child = getChildCount() > 0 ? getChildAt(0) : null;
        if (enableAutoLoadMore && child != null && !child.canScrollVertically(1)) {
            autoLoadMore();
        }
    }

    @Override
    public RefreshLayout finishRefresh() {
        refreshing = false;
        return this;
    }

    @Override
    public RefreshLayout finishLoadMore() {
        loadingMore = false;
        return this;
    }
}
