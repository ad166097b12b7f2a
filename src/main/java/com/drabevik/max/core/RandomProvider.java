/*
 * Returns a new DefaultRandom on every call, so callers never share a generator.
 */
package com.drabevik.max.core;

public class RandomProvider {

    public RandomSource newGenerator() {
        return new DefaultRandom();
    }
}
