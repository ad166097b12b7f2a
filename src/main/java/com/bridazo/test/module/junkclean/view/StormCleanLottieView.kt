/*
 * Shows a full-size Lottie animation on a blue background, built only when LottieAvailability
 * reports that Lottie can be used. playAnimation sets the repeat count, hands `h` a listener whose
 * onAnimationEnd calls fadeOut, and then calls `a`. fadeOut takes the animation child's alpha from
 * 1 to 0 and then runs the caller's runnable.
 */
package com.bridazo.test.module.junkclean.view

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.content.Context
import android.support.v4.content.ContextCompat
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import com.airbnb.lottie.LottieAnimationView
import com.drabevik.max.cn.LottieAvailability
import com.bridazo.test.R

class StormCleanLottieView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0)
    : FrameLayout(context, attrs, defStyle) {

    /**
     * Stays null when Lottie is unavailable. Both playAnimation and fadeOut then return at once,
     * so the caller's end runnable never runs in that case.
     */
    private var lottieView: LottieAnimationView? = null
    private fun fadeOut(endRun: Runnable) {
        val lottieView = lottieView ?: return
        val alphaAnime = ObjectAnimator.ofFloat(lottieView, "alpha", 1f, 0f)
            .apply {
                // The fade lasts 240 ms. endRun runs only from onAnimationEnd, after alpha has
                // reached 0.
                duration = 240
                addListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        endRun.run()
                    }
                })
            }
        alphaAnime.start()

    }

    fun playAnimation(repeatCount: Int, animEndRunnable: Runnable) {
        val lottieAnime = lottieView ?: return
        visibility = View.VISIBLE
        with(lottieAnime) {
            setRepeatCount(repeatCount)
            h(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    fadeOut(animEndRunnable)
                }
            })
            a()
        }
    }


    init {
        if (LottieAvailability.isAvailable()) {
            setBackgroundColor(ContextCompat.getColor(context, R.color.primary_blue))
            val lottieView = LottieAnimationView(context).apply {
                layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                // A failure while loading the assets is swallowed, and the animation view is still
                // added as a child.
                try {
                    setImageAssetsFolder("lottie/storm_junk_clean_images")
                    setAnimation("lottie/storm_junk_clean.json")
                } catch (ignored: Exception) {
                }
            }
            addView(lottieView)
            // Assigned only inside the availability check, so lottieView stays null whenever that
            // check fails.
            this.lottieView = lottieView
        }
    }

}
