package com.bridazo.test.view;

import android.animation.ValueAnimator;

/** Moves the stripes of a {@link ScanItemProgressView} with its progress animator. */
public class ScanItemProgressUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    private final ScanItemProgressView view;

    public ScanItemProgressUpdateListener(ScanItemProgressView view) {
        this.view = view;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        view.offset = (int) animation.getAnimatedValue();
        view.invalidate();
    }
}
