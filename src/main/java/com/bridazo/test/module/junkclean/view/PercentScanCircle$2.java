/*
 * When the animation it listens to ends, switches the circle to its percent phase: the wedge is
 * filled solid, the arc restarts at the top, and a 1300 ms set sweeps to the stored percent while
 * blending through scanColors.
 */
package com.bridazo.test.module.junkclean.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.graphics.Paint;
import android.support.v4.view.animation.FastOutSlowInInterpolator;

import com.drabevik.max.cn.R;

public final class PercentScanCircle$2 extends AnimatorListenerAdapter {
    final PercentScanCircle circle;

    public PercentScanCircle$2(PercentScanCircle circle) {
        super();
        this.circle = circle;
    }

    public void onAnimationEnd(Animator animation) {
        this.circle.fillPaint.setStyle(Paint.Style.FILL);
        this.circle.fillPaint.setStrokeWidth(this.circle.getResources().getDimensionPixelSize(R.dimen.fo));
        this.circle.startAngle = -90f;
        // Sweep up to the scanned percent while blending through the scan colors.
        ValueAnimator percentAnimator = ValueAnimator.ofFloat(0f, this.circle.percent);
        percentAnimator.addUpdateListener(new PercentScanCircle$3(this.circle));
        percentAnimator.addListener(new PercentScanCircle$4(this.circle));
        // ArgbEvaluator interpolates the colors in array order; with the default pair of equal
        // colors the tint stays constant.
        ValueAnimator colorAnimator = ValueAnimator.ofObject(new ArgbEvaluator(), (Object[]) this.circle.scanColors);
        colorAnimator.addUpdateListener(new PercentScanCircle$5(this.circle));
        AnimatorSet animatorSet = new AnimatorSet();
        // Duration and interpolator set on the set apply to both child animators, keeping sweep
        // and color in step.
        animatorSet.setDuration(1300L).setInterpolator(new FastOutSlowInInterpolator());
        animatorSet.playTogether(percentAnimator, colorAnimator);
        animatorSet.addListener(new PercentScanCircle$6(this.circle));
        animatorSet.start();
    }
}
