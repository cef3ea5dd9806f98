package com.velvatra.pattern;

/** Hears each new value of an Observable. */
public interface IObserver<M> {

    void onChanged(M value);
}
