package com.velvatra.pattern;

/** A value that observers watch; update runs a setter on it and tells the observers. */
public interface Observable<M> {

    void addObserver(IObserver<M> observer);

    void removeObserver(IObserver<M> observer);

    void update(Setter<M> setter);
}
