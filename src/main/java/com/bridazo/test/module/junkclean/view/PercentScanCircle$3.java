/*
 * Turns the animated percent, a fraction from 0 to 1, into arc degrees (0.42 gives 151.2), passes
 * the unscaled fraction to the listener, then redraws.
 */
package com.bridazo.test.module.junkclean.view;

import android.animation.ValueAnimator;

final class PercentScanCircle$3 implements ValueAnimator.AnimatorUpdateListener {
    final PercentScanCircle circle;

    PercentScanCircle$3(PercentScanCircle circle) {
        super();
        this.circle = circle;
    }

    public void onAnimationUpdate(ValueAnimator animation) {
        this.circle.sweepAngle = 360f * ((Float) animation.getAnimatedValue()).floatValue();
        if (this.circle.percentListener != null) {
            this.circle.percentListener.onPercentChanged(((Float) animation.getAnimatedValue()).floatValue());
        }
        this.circle.invalidate();
    }
}
