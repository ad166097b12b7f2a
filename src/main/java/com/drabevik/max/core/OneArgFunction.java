package com.drabevik.max.core;

/** A function of one argument. */
public interface OneArgFunction<P, R> {
    R invoke(P p);
}
