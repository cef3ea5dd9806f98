package com.ixrovio.baselive.sei;

/**
 * Handles one SEI message. consume may throw, so callers must handle the failure.
 */
public interface SEIConsumer<T> {
    void consume(T message) throws Exception;
}
