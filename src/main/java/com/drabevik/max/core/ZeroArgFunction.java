package com.drabevik.max.core;

/** Another name of {@link Function0}. */
public interface ZeroArgFunction<R> extends Function0<R> {
}
