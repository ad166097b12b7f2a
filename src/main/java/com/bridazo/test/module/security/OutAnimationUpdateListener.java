/*
 * Drives the out animation of a SecurityShieldView frame by frame. It rotates and resizes the arc,
 * thins and fades its stroke, redraws the view and reports the fraction to the out-animation
 * callback.
 */
package com.bridazo.test.module.security;

import android.animation.ValueAnimator;

public final class OutAnimationUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final SecurityShieldView view;

    public OutAnimationUpdateListener(SecurityShieldView view) {
        super();
        this.view = view;
    }

    @Override  // android.animation.ValueAnimator$AnimatorUpdateListener
    public final void onAnimationUpdate(ValueAnimator animation) {
        // At fraction 0 the start angle is -90 (twelve o'clock) and at 1 it is 270, one full turn;
        // fraction 0.5 gives 90.
        this.view.startAngle = -90 + animation.getAnimatedFraction() * 360f;
        float sweep = (Float) animation.getAnimatedValue();
        this.view.sweepAngle = sweep;
        float width = this.view.strokeWidth;
        // The base is the view's unchanged strokeWidth field, so the paint thins linearly to 1
        // pixel. With strokeWidth 10 at fraction 0.5 that gives 10 - 9 * 0.5 = 5.5.
        width -= (this.view.strokeWidth - 1f) * animation.getAnimatedFraction();
        this.view.strokePaint.setStrokeWidth(width);
        // Fades linearly from 255 to 0, so fraction 0.5 gives 127.
        int alpha = (int)(255f - animation.getAnimatedFraction() * 255f);
        this.view.strokePaint.setAlpha(alpha);
        this.view.invalidate();
        if (this.view.outAnimationListener != null) {
            this.view.outAnimationListener.onOutAnimationProgress(animation.getAnimatedFraction());
        }
    }
}
