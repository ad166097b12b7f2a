/*
 * Runs the supplied Runnable when the animator ends, and skips it when onEnd is null. Android's
 * Animator also calls onAnimationEnd after cancel, so a cancelled animation still runs it.
 */
package com.bridazo.test.module.cpucooler.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

public final class RunnableEndListener extends AnimatorListenerAdapter {
    final CpuCoolDownCircleView view;
    final Runnable onEnd;

    public RunnableEndListener(CpuCoolDownCircleView view, Runnable onEnd) {
        this.view = view;
        this.onEnd = onEnd;
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        if (this.onEnd != null) {
            this.onEnd.run();
        }
    }
}
