/*
 * Mirrors whether the progress animation is running in isAnimating. When it ends at a full 360
 * degrees, it cancels the scan pulse and notifies scanListener.
 */
package com.bridazo.test.module.filescan.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

public final class ProgressAnimatorListener extends AnimatorListenerAdapter {
    final FileScanView view;

    public ProgressAnimatorListener(FileScanView view) {
        this.view = view;
    }

    @Override
    public final void onAnimationCancel(Animator animator) {
        this.view.isAnimating = false;
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        this.view.isAnimating = false;
        // A 0.01-degree tolerance absorbs float error. Android calls onAnimationEnd after a cancel
        // as well, so a cancel that lands at 360 also completes the scan.
        if (Math.abs(this.view.progress - 360.0F) < 0.01F) {
            // Cancelling fires scanAnimator's end listener, which resets waveOffset to 0.
            this.view.scanAnimator.cancel();
            if (this.view.scanListener != null) {
                this.view.scanListener.onScanComplete();
            }
        }

    }

    @Override
    public final void onAnimationStart(Animator animator) {
        this.view.isAnimating = true;
    }
}
