/*
 * Drives the looping of one AnimatorSet through a flag that each start clears and each cancel
 * sets.
 */
package com.bridazo.test.main.home.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;

/**
 * Restarts the animator set after each run unless it was cancelled.
 */
public final class LoopingAnimatorListener extends AnimatorListenerAdapter {
    public final AnimatorSet animatorSet;
    public boolean cancelled;

    public LoopingAnimatorListener(AnimatorSet animatorSet) {
        this.animatorSet = animatorSet;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        this.cancelled = false;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // Android calls onAnimationCancel before onAnimationEnd on cancel(), so a cancelled set is
        // not restarted, while a natural end restarts it after a 100 ms start delay.
        if (!this.cancelled) {
            this.animatorSet.setStartDelay(100);
            this.animatorSet.start();
        }
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        this.cancelled = true;
    }
}
