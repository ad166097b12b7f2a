package com.drabevik.max.core;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.view.View;
import android.widget.TextView;

import com.bridazo.test.R;
import com.bridazo.test.module.junkclean.JunkScanResultFragment;

/**
 * The size display of the junk scan screen: it starts the fragment's scan, counts up to the size
 * found when the scan ends (state 2), then hands over to the fragment's result controls.
 */
public class JunkScanAnimHolder {

    private final JunkScanResultFragment fragment;
    private final View host;
    private final TextView sizeView;
    private final TextView unitView;
    private long finalSize;
    private ValueAnimator animator;
    private boolean released;

    public JunkScanAnimHolder(JunkScanResultFragment fragment, View host) {
        this.fragment = fragment;
        this.host = host;
        this.sizeView = host.findViewById(R.id.junkSizeText);
        this.unitView = host.findViewById(R.id.junkSizeUnit);
    }

    public void startScan() {
        showSize(0);
        fragment.startScanning();
    }

    public void setBackgroundColor(int color) {
        host.setBackgroundColor(color);
    }

    public void setFinalSize(long size) {
        finalSize = size;
    }

    /** State 2: the scan has ended; the size counts up, then the result controls come in. */
    public void setState(int state) {
        if (state != 2) {
            return;
        }
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(1000);
        animator.addUpdateListener(animation -> showSize((long) (finalSize * animation.getAnimatedFraction())));
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (!released) {
                    showSize(finalSize);
                    fragment.setupBottomController();
                }
            }
        });
        animator.start();
    }

    public void showResult(long size) {
        finalSize = size;
        showSize(size);
    }

    public void updateProgress(long size) {
        showSize(Math.max(size, 0));
    }

    private void showSize(long size) {
        SizeFormatter.Formatted formatted = ColorHelper.formatSize(size);
        sizeView.setText(formatted.getNumber());
        unitView.setText(formatted.getUnit());
    }

    public void release() {
        released = true;
        if (animator != null) {
            animator.cancel();
        }
    }
}
