package com.drabevik.max.core;

import android.animation.Animator;
import android.view.View;
import android.view.ViewAnimationUtils;

/** A circular reveal of a view from (centerX, centerY) growing from startRadius to endRadius. */
public class CircularRevealAnimator {
    public static Animator create(View view, int centerX, int centerY, float endRadius, float startRadius) {
        return ViewAnimationUtils.createCircularReveal(view, centerX, centerY, startRadius, endRadius);
    }
}
