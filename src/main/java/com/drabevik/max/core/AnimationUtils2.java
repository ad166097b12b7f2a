package com.drabevik.max.core;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.view.View;

import java.util.List;

/** Item entry animations for list rows. */
public class AnimationUtils2 {
    /** Adds a fade-in of the row from alphaFrom to the target alpha. */
    public static void addItemAnimator(List<Animator> animators, View view, float target, float alphaFrom) {
        animators.add(ObjectAnimator.ofFloat(view, "alpha", alphaFrom, target));
    }
}
