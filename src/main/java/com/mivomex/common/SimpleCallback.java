package com.mivomex.common;

/**
 * One result callback: a flag and the value it concerns.
 */
public interface SimpleCallback<T> {
    void onResult(boolean isSuccess, T t);
}
