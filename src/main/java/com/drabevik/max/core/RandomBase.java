package com.drabevik.max.core;

import java.util.Random;

public abstract class RandomBase extends RandomSource {

    public abstract Random getRandom();

    @Override
    public int nextInt() {
        return getRandom().nextInt();
    }

    @Override
    public int nextIntBounded(int i) {
        // The bound must be positive; java.util.Random.nextInt throws IllegalArgumentException
        // otherwise.
        return getRandom().nextInt(i);
    }

    @Override
    public int nextIntInRange(int i) {
        // Passes a full random int together with the argument to RandomBits.takeBits.
        return RandomBits.takeBits(getRandom().nextInt(), i);
    }
}
