/*
 * Tells the percent listener the scan is done once the sweep to the stored percent ends; with no
 * listener set nothing happens.
 */
package com.bridazo.test.module.junkclean.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

final class PercentScanCircle$4 extends AnimatorListenerAdapter {
    final PercentScanCircle circle;

    PercentScanCircle$4(PercentScanCircle circle) {
        super();
        this.circle = circle;
    }

    public void onAnimationEnd(Animator animation) {
        if (this.circle.percentListener != null) {
            this.circle.percentListener.onScanFinished();
        }
    }
}
