package com.velvatra.paradigm.dataview;

/**
 * Contract for the overlay LegoSimpleDataView shows while loading or on error; getState reports
 * one of these three constants.
 */
public interface LoadingView {
    int STATE_LOADING = 1;
    int STATE_RETRY = 2;
    int STATE_ERROR = 3;

    public void showLoading();
    public void showContent();
    public int getState();
    public void setErrorState(Throwable error);
    public void setRetryHandler(DataRetryHandler handler);
}
