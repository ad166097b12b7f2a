/*
 * A single-method callback that delivers one result of type T.
 */
package com.drabevik.max.core;

public interface ResultCallback2<T> {
    void onResult(T t);
}
