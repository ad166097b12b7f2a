/*
 * Maps each animator value v, from 0 to 1, onto the progress view's pulse. The scale grows from 1
 * to 1.48 while the stroke alpha fades from 255 to 0, so v = 0.5 gives a scale of 1.24 and an
 * alpha of 127.
 */
package com.bridazo.test.module.security;

import android.animation.ValueAnimator;

final class PulseUpdateListener implements ValueAnimator.AnimatorUpdateListener {
	final SecurityScanProgressView view;

	PulseUpdateListener(SecurityScanProgressView sView) {
		this.view = sView;
	}

	@Override
	public final void onAnimationUpdate(ValueAnimator valueAnimator) {
		float animatedValue = (Float) valueAnimator.getAnimatedValue();
		view.pulseScale = 1 + 0.48f * animatedValue;
		view.strokePaint.setStrokeWidth((1 - animatedValue) * view.baseScale * 0.016f);
		view.strokePaint.setAlpha((int) (255 * (1 - animatedValue)));
	}
}
