/*
 * When the sweep animation ends, clears the view's running flag first and then calls its arc-end
 * callback if one is set, so the callback already sees running as false.
 */
package com.bridazo.test.module.security;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

public final class SweepEndListener extends AnimatorListenerAdapter {
    final SecurityShieldView view;

    public SweepEndListener(SecurityShieldView view) {
        super();
        this.view = view;
    }

    @Override  // android.animation.AnimatorListenerAdapter
    public final void onAnimationEnd(Animator animation) {
        this.view.running = false;
        if (this.view.arcAnimationEndListener != null) {
            this.view.arcAnimationEndListener.onEnd();
        }
    }
}
