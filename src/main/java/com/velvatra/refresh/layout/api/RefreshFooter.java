package com.velvatra.refresh.layout.api;

public interface RefreshFooter extends RefreshInternal {
    /** Returns whether the footer shows the no-more-data state. */
    default boolean setNoMoreData(boolean noMoreData) {
        return false;
    }
}
