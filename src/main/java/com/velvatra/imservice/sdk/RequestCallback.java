/*
 * Reports the outcome of a request: a result, a failure code, or an exception.
 */
package com.velvatra.imservice.sdk;

public interface RequestCallback<T> {
    void onSuccess(T param);

    void onFailed(int code);

    void onException(Throwable exception);
}
