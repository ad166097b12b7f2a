/*
 * Applies each blended color to the wedge and the arc, setting the wedge alpha back to 26 since
 * setColor overwrites it; redrawing is left to the percent updater running in the same set.
 */
package com.bridazo.test.module.junkclean.view;

import android.animation.ValueAnimator;

final class PercentScanCircle$5 implements ValueAnimator.AnimatorUpdateListener {
    final PercentScanCircle circle;

    PercentScanCircle$5(PercentScanCircle circle) {
        super();
        this.circle = circle;
    }

    public void onAnimationUpdate(ValueAnimator animation) {
        int color = (Integer) animation.getAnimatedValue();
        this.circle.fillPaint.setColor(color);
        this.circle.fillPaint.setAlpha(26);
        this.circle.arcPaint.setColor(color);
    }
}
