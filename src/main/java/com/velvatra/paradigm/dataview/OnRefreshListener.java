package com.velvatra.paradigm.dataview;

/**
 * Told when a list view starts a pull refresh or a load-more.
 */
public interface OnRefreshListener<T> {

    void onRefresh(T view);

    void onLoadMore(T view);
}
