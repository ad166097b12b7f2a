package com.drabevik.max.core;

/** The value of a callback that has nothing to give back (Kotlin's Unit). */
public final class VoidResult {

    public static final VoidResult INSTANCE = new VoidResult();

    private VoidResult() {
    }
}
