package com.drabevik.max.core;

/** A function of no arguments: Kotlin's Function0, which Kotlin code can call as a lambda. */
public interface Function0<R> extends kotlin.jvm.functions.Function0<R> {

    @Override
    R invoke();
}
