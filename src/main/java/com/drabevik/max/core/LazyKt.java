package com.drabevik.max.core;

/** Builds {@link Lazy} values through kotlin-stdlib's synchronized lazy (kotlin.LazyKt.lazy). */
public final class LazyKt {

    private LazyKt() {
    }

    public static <T> Lazy<T> lazy(Function0<? extends T> initializer) {
        final kotlin.Lazy<? extends T> lazy = kotlin.LazyKt.lazy(initializer);
        return new Lazy<T>() {
            @Override
            public T getValue() {
                return lazy.getValue();
            }

            @Override
            public boolean isInitialized() {
                return lazy.isInitialized();
            }
        };
    }

    public static <T> Lazy<T> h(Function0<? extends T> initializer) {
        return lazy(initializer);
    }
}
