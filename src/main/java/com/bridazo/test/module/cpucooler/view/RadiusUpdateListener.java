/*
 * Drives the disappear effect of CpuCoolDownCircleView. On each frame it scales the radius up to
 * 1.2 times baseRadius, re-centres arcRect on the view, and linearly shrinks the stroke width and
 * alpha of both paints to zero before redrawing.
 */
package com.bridazo.test.module.cpucooler.view;

import android.animation.ValueAnimator;

public final class RadiusUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final CpuCoolDownCircleView view;

    public RadiusUpdateListener(CpuCoolDownCircleView view) {
        this.view = view;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animator) {
        float fraction = animator.getAnimatedFraction();
        // At a fraction of 0.5 with baseRadius 95, the radius becomes 95 × 1.1 = 104.5.
        this.view.currentRadius = this.view.baseRadius * (1.0F + 0.2F * fraction);
        this.view.arcRect.set((float) (this.view.getWidth() / 2) - this.view.currentRadius, (float) (this.view.getHeight() / 2) - this.view.currentRadius, (float) (this.view.getWidth() / 2) + this.view.currentRadius, (float) (this.view.getHeight() / 2) + this.view.currentRadius);
        this.view.trackPaint.setStrokeWidth(this.view.strokeWidth * (1.0F - fraction));
        // At a fraction of 0.5 the alpha becomes (int)(127.5) = 127; it reaches 0 at the end.
        this.view.trackPaint.setAlpha((int) (255.0F * (1.0F - fraction)));
        this.view.progressPaint.setStrokeWidth(this.view.strokeWidth * (1.0F - fraction));
        this.view.progressPaint.setAlpha((int) (255.0F * (1.0F - fraction)));
        this.view.invalidate();
    }
}
