/*
 * Stores one trail's current animated value in FileScanView.trailAlphas and redraws. The value
 * sets that trail's alpha and drop distance.
 */
package com.bridazo.test.module.filescan.view;

import android.animation.ValueAnimator;

public final class TrailAlphaUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final FileScanView view;
    final int index;

    public TrailAlphaUpdateListener(FileScanView view, int index) {
        this.view = view;
        this.index = index;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animator) {
        float value = (Float) animator.getAnimatedValue();
        // The index is 1-based. For example, the first update for index 1 on an empty list appends
        // at position 0, and later updates overwrite position 0.
        if (this.view.trailAlphas.size() < this.index) {
            this.view.trailAlphas.add(value);
        } else {
            this.view.trailAlphas.set(this.index - 1, value);
        }
        this.view.invalidate();
    }
}
