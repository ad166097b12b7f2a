/*
 * Listens for the animator's start and end: it makes the view visible when the animation starts
 * and, at the end, runs endAction if one is set.
 */
package com.bridazo.test.module.cpucooler.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

public final class SnowView$2 extends AnimatorListenerAdapter {

    final Runnable endAction;
    final SnowView this$0;

    public SnowView$2(SnowView view) {
        this.this$0 = view;
        this.endAction = null;
    }

    @Override
    public final void onAnimationStart(Animator animation) {
        // The view can stay hidden until the animation actually begins.
        this.this$0.setVisibility(View.VISIBLE);
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        Runnable runnable = this.endAction;
        if (runnable != null) {
            runnable.run();
        }
    }
}
