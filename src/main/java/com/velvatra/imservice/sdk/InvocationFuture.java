/*
 * Handle of an asynchronous request; its result goes to the callback set here.
 */
package com.velvatra.imservice.sdk;

public interface InvocationFuture<T> {
    void setCallback(RequestCallback<T> callback);
}
