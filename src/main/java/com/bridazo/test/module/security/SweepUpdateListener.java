/*
 * Turns one animator's fraction into the progress view's sweep state each frame and requests a
 * redraw. Near each cycle end it flips the pulse direction, and once the scan is over it reports
 * completion and stops the sweep.
 */
package com.bridazo.test.module.security;

import android.animation.ValueAnimator;

final class SweepUpdateListener implements ValueAnimator.AnimatorUpdateListener {
	final SecurityScanProgressView view;
	boolean finishTriggered;

	SweepUpdateListener(SecurityScanProgressView sView) {
		view = sView;
		this.finishTriggered = false;
	}

	@Override
	public final void onAnimationUpdate(ValueAnimator valueAnimator) {
		// rotateFraction is the fractional part of fraction × 3000. Fraction 0.0005 gives 1.5
		// cycles, rotateFraction 0.5, startAngle 450° and the peak sweep of 120°.
		view.rotateFraction = 1240 * valueAnimator.getAnimatedFraction() * 3000 % 1240 / 1240;
		view.startAngle = -90F + 360 * valueAnimator.getAnimatedFraction() * 3000;
		if (view.rotateFraction < 0.5) {
			view.sweepAngle = 2 * view.rotateFraction * 120;
		} else {
			view.sweepAngle = 2 * (1 - view.rotateFraction) * 120;
		}
		view.pulseRadius = (view.reverse ? 1 - view.rotateFraction : view.rotateFraction) * (view.width * 0.7F / 2);
		view.pulseBounds.set(view.getWidth() / 2 - view.pulseRadius, view.getWidth() / 2 - view.pulseRadius, view.getWidth() / 2 + view.pulseRadius, view.getWidth() / 2 + view.pulseRadius);
		// finishTriggered makes this fire once per cycle, resetting when rotateFraction wraps to
		// 0.97 or below.
		if (view.rotateFraction > 0.97F && !finishTriggered) {
			finishTriggered = true;
			view.reverse = !view.reverse;
			if (view.scanOver) {
				if (null != view.scanListener) {
					view.scanListener.onScanFinished();
				}
				if (null != view.sweepAnimator) {
					view.sweepAnimator.removeAllListeners();
					view.sweepAnimator.cancel();
				}
			}
		} else if (view.rotateFraction <= 0.97F) {
			finishTriggered = false;
		}
		view.invalidate();
	}
}
