/*
 * A store keyed by class, with methods to put, read and remove one object per type, plus an
 * Observable for each type.
 */
package com.ixrovio.baselive.base;

import com.velvatra.pattern.Observable;

public interface IProvider {

    void provide(Object object);

    <T> T acquire(Class<T> type);

    <T> void remove(Class<T> type);

    <T> Observable<T> observe(Class<T> type);

}
