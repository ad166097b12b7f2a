/*
 * Maps the animator's fraction to the rotation of the holder's loading view, so 0.25 gives 90
 * degrees.
 */
package com.drabevik.max.core

import android.animation.ValueAnimator

class RotationListener(private val holder: ScanningItem.ItemHolder) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) {
        holder.loadingView.rotation = 360 * (animation.animatedValue as Float)
    }
}
