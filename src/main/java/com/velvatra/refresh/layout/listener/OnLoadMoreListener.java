/*
 * Receives the layout when it enters its load-more state.
 */
package com.velvatra.refresh.layout.listener;

import com.velvatra.refresh.layout.api.RefreshLayout;

public interface OnLoadMoreListener {
    void onLoadMore(RefreshLayout refreshLayout);
}
