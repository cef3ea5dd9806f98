package com.velvatra.refresh.layout.api;

import android.view.View;

/** Decides when the content is at the edge where a pull starts a refresh or a load-more. */
public interface ScrollBoundaryDecider {
    boolean canRefresh(View content);

    boolean canLoadMore(View content);
}
