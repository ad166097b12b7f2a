/*
 * Keeps FileScanView's count of running animators in activeAnimators; the trail icons are drawn
 * only while that count is above zero. When an attached animator ends and the view is not yet
 * finished, it sets finished and starts a 500 ms animation of overlayOffset from 1 to 0. That
 * animation slides the result oval up from below the view.
 */
package com.bridazo.test.module.filescan.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;

public final class ActiveAnimatorListener extends AnimatorListenerAdapter {
    final FileScanView view;

    public ActiveAnimatorListener(FileScanView view) {
        this.view = view;
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        this.view.activeAnimators--;
        // The finished flag lets only the first ending animator start the overlay slide, even if
        // several share this listener.
        if (!this.view.finished) {
            this.view.finished = true;
            // An offset of 1 pushes the oval one full view height down; at 0 its top rests at 90%
            // of the height.
            ValueAnimator overlayAnimator = ValueAnimator.ofFloat(1.0F, 0.0F);
            overlayAnimator.setDuration(500L);
            overlayAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public final void onAnimationUpdate(ValueAnimator updated) {
                    ActiveAnimatorListener.this.view.overlayOffset = (Float) updated.getAnimatedValue();
                    ActiveAnimatorListener.this.view.invalidate();
                }
            });
            overlayAnimator.start();
        }
    }

    @Override
    public final void onAnimationStart(Animator animator) {
        this.view.activeAnimators++;
    }
}
