/*
 * The side of the layout that listeners and headers receive. It has chainable setters and the
 * calls that start, end and query refresh and load-more.
 */
package com.velvatra.refresh.layout.api;

import com.velvatra.refresh.layout.constant.RefreshState;
import com.velvatra.refresh.layout.listener.OnLoadMoreListener;
import com.velvatra.refresh.layout.listener.OnRefreshListener;
import com.velvatra.refresh.layout.listener.OnRefreshLoadMoreListener;

/** A pull-to-refresh / load-more layout as its listeners and headers see it. */
public interface RefreshLayout {
    /**
     * Each setter returns the layout, so calls can be chained.
     */
    RefreshLayout setEnableRefresh(boolean enabled);

    RefreshLayout setEnableLoadMore(boolean enabled);

    RefreshLayout setOnRefreshListener(OnRefreshListener listener);

    RefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener);

    RefreshLayout setOnRefreshLoadMoreListener(OnRefreshLoadMoreListener listener);

    RefreshLayout finishRefresh();

    /** Finishes the refresh after delayed milliseconds. */
    RefreshLayout finishRefresh(int delayed);

    RefreshLayout finishLoadMore();

    boolean autoRefresh();

    RefreshState getState();
}
