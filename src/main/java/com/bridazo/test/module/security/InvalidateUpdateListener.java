/*
 * Animator update listener that makes the given SecurityScanProgressView redraw on every frame, so
 * onDraw picks up whatever values the animation changed.
 */
package com.bridazo.test.module.security;

import android.animation.ValueAnimator;

final class InvalidateUpdateListener implements ValueAnimator.AnimatorUpdateListener {
	final SecurityScanProgressView view;

	InvalidateUpdateListener(SecurityScanProgressView sView) {
		view = sView;
	}

	@Override
	public final void onAnimationUpdate(ValueAnimator valueAnimator) {
		view.invalidate();
	}
}
