package com.drabevik.max.core;

/** Base of the converted Kotlin lambdas (kotlin.jvm.internal.Lambda): it keeps the arity. */
public abstract class LambdaBase {

    private final int arity;

    protected LambdaBase(int arity) {
        this.arity = arity;
    }

    public int getArity() {
        return arity;
    }
}
