/*
 * Relays the end of the out animation to a SecurityShieldView by calling its out-animation
 * callback, if one is set, and then clearing its running flag.
 */
package com.bridazo.test.module.security;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

public final class OutAnimationEndListener extends AnimatorListenerAdapter {
    final SecurityShieldView view;

    public OutAnimationEndListener(SecurityShieldView view) {
        super();
        this.view = view;
    }

    @Override  // android.animation.AnimatorListenerAdapter
    public final void onAnimationEnd(Animator animation) {
        if (this.view.outAnimationListener != null) {
            this.view.outAnimationListener.onOutAnimationEnd();
        }
        // Cleared after the callback, so the callback still sees running as true.
        this.view.running = false;
    }
}
