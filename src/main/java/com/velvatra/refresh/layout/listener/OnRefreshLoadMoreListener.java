/*
 * Lets one object receive both the refresh and the load-more calls.
 */
package com.velvatra.refresh.layout.listener;

public interface OnRefreshLoadMoreListener extends OnRefreshListener, OnLoadMoreListener {
}
