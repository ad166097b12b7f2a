/*
 * Clears the circle's animating flag when the percent-and-color set ends, which the framework also
 * reports when the set is canceled.
 */
package com.bridazo.test.module.junkclean.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

final class PercentScanCircle$6 extends AnimatorListenerAdapter {
    final PercentScanCircle circle;

    PercentScanCircle$6(PercentScanCircle circle) {
        super();
        this.circle = circle;
    }

    public void onAnimationEnd(Animator animation) {
        this.circle.animating = false;
    }
}
