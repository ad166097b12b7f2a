/*
 * Each frame rotates the PercentScanCircle arc start one full turn across the animation's
 * fraction, takes the sweep straight from the animated value, and redraws.
 */
package com.bridazo.test.module.junkclean.view;

import android.animation.ValueAnimator;

public final class PercentScanCircle$1 implements ValueAnimator.AnimatorUpdateListener {
    final PercentScanCircle circle;

    public PercentScanCircle$1(PercentScanCircle circle) {
        super();
        this.circle = circle;
    }

    public void onAnimationUpdate(ValueAnimator animation) {
        this.circle.startAngle = -90f + animation.getAnimatedFraction() * 360f;
        this.circle.sweepAngle = ((Float) animation.getAnimatedValue()).floatValue();
        this.circle.invalidate();
    }
}
