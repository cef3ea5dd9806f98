package com.velvatra.imservice.sdk;

import java.io.Serializable;

/**
 * Receives one kind of IM event.
 */
public interface IMObserver<T> extends Serializable {
    void onEvent(T t);
}
