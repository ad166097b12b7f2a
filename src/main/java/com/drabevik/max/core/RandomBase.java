/*
 * Adapts a java.util.Random supplied by the subclass to the RandomSource methods.
 */
package com.drabevik.max.core;

import java.util.Random;

public abstract class RandomBase extends RandomSource {

    public abstract Random getRandom();

    @Override
    public int nextInt() {
        return getRandom().nextInt();
    }

    @Override
    public int nextIntBounded(int until) {
        // java.util.Random throws IllegalArgumentException when until is zero or negative.
        return getRandom().nextInt(until);
    }

    @Override
    public int nextIntInRange(int bitCount) {
        return RandomBits.takeBits(getRandom().nextInt(), bitCount);
    }
}
