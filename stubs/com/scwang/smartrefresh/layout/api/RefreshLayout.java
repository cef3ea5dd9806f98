// Stand-in for SmartRefreshLayout 1.x (not served): a frame around one scrolling child that runs the refresh and load-more callbacks.
package com.scwang.smartrefresh.layout.api;

public interface RefreshLayout {
    RefreshLayout finishRefresh();

    RefreshLayout finishLoadMore();
}
