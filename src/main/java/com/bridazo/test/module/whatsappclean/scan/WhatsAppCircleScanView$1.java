package com.bridazo.test.module.whatsappclean.scan;

import android.animation.ValueAnimator;

public final class WhatsAppCircleScanView$1 implements ValueAnimator.AnimatorUpdateListener {
    final WhatsAppCircleScanView view;

    public WhatsAppCircleScanView$1(final WhatsAppCircleScanView view) {
        this.view = view;
    }

    @Override
    public final void onAnimationUpdate(final ValueAnimator valueAnimator) {
        // The animated value must be a Float fraction or the cast throws; 0.25 turns the sector 90
        // degrees.
        view.rotationAngle = (float) valueAnimator.getAnimatedValue() * 360.0f;
        this.view.invalidate();
    }
}
