// Stand-in for SmartRefreshLayout 1.x (not served): a frame around one scrolling child that runs the refresh and load-more callbacks.
package com.scwang.smartrefresh.layout.listener;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

public interface OnRefreshLoadMoreListener {
    void onRefresh(RefreshLayout refreshLayout);

    void onLoadMore(RefreshLayout refreshLayout);
}
