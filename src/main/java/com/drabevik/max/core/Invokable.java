package com.drabevik.max.core;

/** A callback with no argument. */
public interface Invokable<R> extends Function0<R> {
}
