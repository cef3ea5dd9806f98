package com.velvatra.pattern;

/** Makes the new value of an Observable from its current one. */
public interface Setter<M> {

    M update(M current);
}
