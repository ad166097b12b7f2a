/*
 * Listens for animator frames, advances the SnowView animation by the animated fraction, fades in
 * its core paint and requests a redraw.
 */
package com.bridazo.test.module.cpucooler.view;

import android.animation.ValueAnimator;

public final class SnowView$1 implements ValueAnimator.AnimatorUpdateListener {

    final SnowView this$0;

    public SnowView$1(SnowView view) {
        this.this$0 = view;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animation) {
        float fraction = animation.getAnimatedFraction();
        // Alpha ramps from 0 to 1 over the first 3% of the run and then stays at 1; fraction 0.015
        // gives 0.5, so alpha 127.
        float alphaFraction = fraction > 0.03f ? 1.0f : fraction / 0.03f;
        this.this$0.calculateAnimation(fraction);
        this.this$0.corePaint.setAlpha((int) (alphaFraction * 255.0f));
        this.this$0.invalidate();
    }
}
