/*
 * Pending request whose callback can be set and which can also be cancelled with abort.
 */
package com.velvatra.imservice.sdk;

public interface AbortableFuture<T> extends InvocationFuture<T> {
    void abort();
}
