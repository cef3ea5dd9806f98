/*
 * Callback that takes one message of type T and may throw any exception.
 */
package com.ixrovio.baselive.im.core;

public interface MessageConsumer<T> {
    void consume(T message) throws Exception;
}
