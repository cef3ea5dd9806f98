/*
 * Single callback, taking nothing and returning nothing, for triggering a retry.
 */
package com.velvatra.paradigm.dataview;

/**
 * dataView 的重试方法回调接口
 */
public interface DataRetryHandler {
    void doDataRetry();
}
