/*
 * Copies an animated colour into FileScanView's background and text paints. The animator must
 * produce Integer values or the cast fails. It does not invalidate, so the colour appears on the
 * next redraw triggered elsewhere.
 */
package com.bridazo.test.module.filescan.view;

import android.animation.ValueAnimator;

public final class ColorUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final FileScanView view;

    public ColorUpdateListener(FileScanView view) {
        this.view = view;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animator) {
        int color = (Integer) animator.getAnimatedValue();
        this.view.backgroundPaint.setColor(color);
        this.view.textPaint.setColor(color);
    }
}
