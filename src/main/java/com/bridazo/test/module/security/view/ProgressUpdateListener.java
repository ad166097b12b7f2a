/*
 * Moves the mask rectangle of the view-package SecurityShieldView across the view as the animation
 * runs. Each frame it stores the animated fraction as the view's progress, recomputes shiftBounds
 * from the view size and redraws.
 */
package com.bridazo.test.module.security.view;

import android.animation.ValueAnimator;

public final class ProgressUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final SecurityShieldView view;

    public ProgressUpdateListener(SecurityShieldView view) {
        super();
        this.view = view;
    }

    @Override  // android.animation.ValueAnimator$AnimatorUpdateListener
    public final void onAnimationUpdate(ValueAnimator animation) {
        this.view.progress = animation.getAnimatedFraction();
        // The rectangle keeps a size of 1.2w by 1.2756w, matching maskBitmap, and slides
        // diagonally. At progress 0 it sits just past the bottom-right corner, at (w, h). At
        // progress 1 its bottom-right corner lands on (0, 0), with left at -1.2w.
        this.view.shiftBounds.set(view.viewWidth - view.progress * 2.2f * view.viewWidth, view.viewHeight - view.progress * (view.viewHeight + view.viewWidth * 1.2f * 1.063f),
                view.viewWidth * 2.2f - view.progress * 2.2f * view.viewWidth, view.viewHeight + view.viewWidth * 1.2f * 1.063f - view.progress * (view.viewHeight + view.viewWidth * 1.2f * 1.063f));
        this.view.invalidate();
    }
}
