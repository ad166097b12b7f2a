/*
 * Ends-of-animation listener whose only constructor sets the final onEnd to null, so
 * onAnimationEnd takes no action; the view reference is stored but not read.
 */
package com.bridazo.test.module.cpucooler.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

public final class PulseEndListener extends AnimatorListenerAdapter {
    final CpuCoolDownCircleView view;
    final Runnable onEnd;

    public PulseEndListener(CpuCoolDownCircleView view) {
        this.view = view;
        this.onEnd = null;
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        if (this.onEnd != null) {
            this.onEnd.run();
        }
    }
}
