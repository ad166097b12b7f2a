package com.drabevik.max.core;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * Runs a scan screen's animation: it turns while state is 1 (scanning) and, once state is 2 (done)
 * and it has shown for its minimum time, stops and tells its end callback.
 */
public class ScanAnimationController {
    public static final int STATE_IDLE = 0;
    public static final int STATE_SCANNING = 1;
    public static final int STATE_DONE = 2;
    private static final long MIN_DURATION_MILLIS = 2000;

    private final Runnable endCallback;
    private final View animationView;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private ObjectAnimator animator;
    private int state = STATE_IDLE;
    private boolean minTimePassed;

    public ScanAnimationController(Runnable endCallback, View animationView) {
        this.endCallback = endCallback;
        this.animationView = animationView;
    }

    public void startAnimation() {
        state = STATE_SCANNING;
        minTimePassed = false;
        animator = ObjectAnimator.ofFloat(animationView, "rotation", 0f, 360f);
        animator.setDuration(1000);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        animator.start();
        handler.postDelayed(() -> {
            minTimePassed = true;
            endIfDone();
        }, MIN_DURATION_MILLIS);
    }

    public void setState(int state) {
        this.state = state;
        endIfDone();
    }

    public void pauseAnimation() {
        handler.removeCallbacksAndMessages(null);
        if (animator != null) {
            animator.cancel();
        }
    }

    private void endIfDone() {
        if (state != STATE_DONE || !minTimePassed) {
            return;
        }
        pauseAnimation();
        animationView.setRotation(0f);
        state = STATE_IDLE;
        endCallback.run();
    }
}
