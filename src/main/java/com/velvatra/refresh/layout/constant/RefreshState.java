package com.velvatra.refresh.layout.constant;

/** The states a SmartRefreshLayout goes through. */
public enum RefreshState {
    None, PullDownToRefresh, Refreshing, RefreshFinish, Loading, LoadFinish
}
