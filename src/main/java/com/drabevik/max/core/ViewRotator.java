/*
 * Flips a view between 0 and 180 degrees with a 200 ms animation, returning true when it starts
 * turning towards 180.
 */
package com.drabevik.max.core;

import android.view.View;
import android.view.ViewPropertyAnimator;

public class ViewRotator {

    public static boolean toggleRotation(View view) {
        boolean expanded = false;
        float currentRotation = view.getRotation();
        ViewPropertyAnimator animator = view
                .animate()
                .setDuration(200);

        // Any rotation other than exactly 0, including a value caught mid-animation, animates back
        // to 0 and returns false.
        if (currentRotation == 0) {
            animator.rotation(180);
            expanded = true;
        } else {
            animator.rotation(0);
        }
        return expanded;
    }
}
