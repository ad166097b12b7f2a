/*
 * Copies the animated value, which must be a Float in degrees, into progress; the arc and the
 * percentage both follow it on the redraw.
 */
package com.bridazo.test.module.filescan.view;

import android.animation.ValueAnimator;

public final class ProgressUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final FileScanView view;

    public ProgressUpdateListener(FileScanView view) {
        this.view = view;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animator) {
        this.view.progress = (Float) animator.getAnimatedValue();
        this.view.invalidate();
    }
}
