/*
 * Drives the sweep animation: each frame maps the animator's Float value to degrees (value times
 * 360, so 0.25 gives 90) and redraws the view.
 */
package com.bridazo.test.module.security;

import android.animation.ValueAnimator;

public final class SweepAngleUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final SecurityShieldView view;

    public SweepAngleUpdateListener(SecurityShieldView view) {
        super();
        this.view = view;
    }

    @Override  // android.animation.ValueAnimator$AnimatorUpdateListener
    public final void onAnimationUpdate(ValueAnimator animation) {
        this.view.sweepAngle = (Float) animation.getAnimatedValue() * 360f;
        this.view.invalidate();
    }
}
