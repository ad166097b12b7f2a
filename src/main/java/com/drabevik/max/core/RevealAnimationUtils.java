package com.drabevik.max.core;

import android.animation.Animator;
import android.view.View;
import android.view.ViewAnimationUtils;

/** Circular reveal of a view (ViewAnimationUtils), drawn on a hardware layer while it runs. */
public class RevealAnimationUtils {

    public static Animator createCircularReveal(View view, int centerX, int centerY, float startRadius, float endRadius, int layerType) {
        view.setLayerType(layerType == View.LAYER_TYPE_HARDWARE ? View.LAYER_TYPE_HARDWARE : View.LAYER_TYPE_NONE, null);
        return ViewAnimationUtils.createCircularReveal(view, centerX, centerY, startRadius, endRadius);
    }
}
