/*
 * Listens for animator updates and blends the view's 8 by 8 grid of alphas from prevAlphas toward
 * nextAlphas by the animated fraction, redrawing on every frame.
 */
package com.bridazo.test.module.cpucooler.view;

import android.animation.ValueAnimator;

final class CpuScanTwinkleView$2 implements ValueAnimator.AnimatorUpdateListener {

    final CpuScanTwinkleView this$0;

    CpuScanTwinkleView$2(CpuScanTwinkleView view) {
        this.this$0 = view;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animation) {
        float fraction = animation.getAnimatedFraction();
        for (int row = 0; row < 8; row++) {
            for (int column = 0; column < 8; column++) {
                // Linear interpolation truncated to int: prev 0 and next 255 at fraction 0.5 give
                // 127.5, stored as 127.
                this.this$0.alphas[row][column] = (int) (this.this$0.prevAlphas[row][column] + (this.this$0.nextAlphas[row][column] - this.this$0.prevAlphas[row][column]) * fraction);
            }
        }
        this.this$0.invalidate();
    }
}
