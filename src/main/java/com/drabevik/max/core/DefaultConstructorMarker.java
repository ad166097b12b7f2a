package com.drabevik.max.core;

/**
 * Marks the synthetic constructors that fill in default arguments (Kotlin's
 * kotlin.jvm.internal.DefaultConstructorMarker); callers always pass null.
 */
public final class DefaultConstructorMarker {

    private DefaultConstructorMarker() {
    }
}
