package com.drabevik.max.core;

import android.animation.TypeEvaluator;

/** Animates between two long values (ValueAnimator.ofObject). */
public class LongEvaluator implements TypeEvaluator<Long> {

    @Override
    public Long evaluate(float fraction, Long startValue, Long endValue) {
        return startValue + (long) (fraction * (endValue - startValue));
    }
}
