package com.drabevik.max.cn;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Runs a scan page's progress bar from 0 to 100 and shows the same number as "N%" in its text,
 * then tells the listener that it finished.
 */
public class ProgressAnimator {
    private static final long DURATION = 3000;

    private final ProgressBar progressBar;
    private final TextView percentText;

    public ProgressAnimator(ProgressBar progressBar, TextView percentText) {
        this.progressBar = progressBar;
        this.percentText = percentText;
    }

    public void start(final Listener listener) {
        progressBar.setMax(100);
        ValueAnimator animator = ValueAnimator.ofInt(0, 100);
        animator.setDuration(DURATION);
        animator.addUpdateListener(animation -> {
            int percent = (int) animation.getAnimatedValue();
            progressBar.setProgress(percent);
            percentText.setText(percent + "%");
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                listener.onFinished();
            }
        });
        animator.start();
    }

    public interface Listener {
        default void onFinished() {
        }
    }
}
