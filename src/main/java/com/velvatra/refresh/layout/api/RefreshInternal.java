package com.velvatra.refresh.layout.api;

import com.velvatra.refresh.layout.constant.RefreshState;

/** What a header or footer is told by its layout. */
public interface RefreshInternal {
    default void onStartAnimator(RefreshLayout refreshLayout, int height, int maxDragHeight) {
    }

    /** Returns how long (ms) the finish is shown. */
    default int onFinish(RefreshLayout refreshLayout, boolean success) {
        return 0;
    }

    default void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState) {
    }
}
