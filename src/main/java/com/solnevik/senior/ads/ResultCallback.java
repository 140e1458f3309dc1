package com.solnevik.senior.ads;

/**
 * Single-method callback that maps an input of type E to a result of type T.
 */
public interface ResultCallback<T, E> {
    T apply(E data);
}
