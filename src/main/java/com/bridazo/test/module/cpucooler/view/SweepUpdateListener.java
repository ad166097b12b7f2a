/*
 * Turns the animator's 0..1 fraction into the progress arc's sweep in degrees and redraws the
 * view.
 */
package com.bridazo.test.module.cpucooler.view;

import android.animation.ValueAnimator;

public final class SweepUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final CpuCoolDownCircleView view;

    public SweepUpdateListener(CpuCoolDownCircleView view) {
        this.view = view;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animator) {
        // A fraction of 0.25 gives 90 degrees, a quarter of the ring.
        this.view.sweepAngle = 360.0F * animator.getAnimatedFraction();
        this.view.invalidate();
    }
}
