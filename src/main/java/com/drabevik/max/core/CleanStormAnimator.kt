/*
 * Plays a cleaning animation on rootView in which ten storm sprites, a Lottie clip and a size
 * counter falling from startValue to zero all run at once. Each of the three groups increments the
 * shared animationCount when it ends and then calls fadeOut. fadeOut acts only on the third end:
 * it fades the Lottie view out and then runs the caller's runnable. playAnimation resets the
 * count, so each call waits for all three groups again.
 */
package com.drabevik.max.core

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.animation.PathInterpolatorCompat
import com.airbnb.lottie.LottieAnimationView
import com.bridazo.test.R

class CleanStormAnimator(
    private val rootView: View
) {

    /**
     * Views are looked up once at construction; a missing id puts null into a non-null property,
     * which throws at once.
     */
    private val whiteStormView1: ImageView = rootView.findViewById(R.id.stormWhiteView1)
    private val whiteStormView2: ImageView = rootView.findViewById(R.id.stormWhiteView2)
    private val whiteStormView3: ImageView = rootView.findViewById(R.id.stormWhiteView3)
    private val whiteStormView4: ImageView = rootView.findViewById(R.id.stormWhiteView4)
    private val whiteStormView5: ImageView = rootView.findViewById(R.id.stormWhiteView5)
    private val whiteStormView6: ImageView = rootView.findViewById(R.id.stormWhiteView6)
    private val blueStormView1: ImageView = rootView.findViewById(R.id.stormBlueView1)
    private val blueStormView2: ImageView = rootView.findViewById(R.id.stormBlueView2)
    private val blueStormView3: ImageView = rootView.findViewById(R.id.stormBlueView3)
    private val blueStormView4: ImageView = rootView.findViewById(R.id.stormBlueView4)
    private val lottieView: LottieAnimationView = rootView.findViewById(R.id.lottieView)
    private val sizeView: TextView = rootView.findViewById(R.id.sizeView)
    private val unitView: TextView = rootView.findViewById(R.id.unitView)
    private var animationCount = 0

    /**
     * Asset loading errors are swallowed, leaving the Lottie view without these assets.
     */
    init {
        try {
            lottieView.setAnimation("lottie/clean_storm_anim/data.json")
            lottieView.imageAssetsFolder = "lottie/clean_storm_anim/images"

        } catch (e: Exception){}
    }

    fun playAnimation(startValue: Long, animEndRunnable: Runnable) {
        rootView.visibility = View.VISIBLE
        animationCount = 0

        rootView.alpha = 0f
        rootView.animate().alpha(1f).setDuration(200).start()

        // The set ends when its latest child ends. A repeat count of 4 means five runs, so
        // whiteStormView6 ends at 300 + 5 × 500 = 2800 ms and blueStormView4 at 460 + 5 × 420 =
        // 2560 ms, both later than the 2400 ms counter.
        AnimatorSet().apply {
            playTogether(
                createRotationAnimator(StormAnimData(whiteStormView1, 4, 0, 0.6f, 38f)),
                createRotationAnimator(StormAnimData(whiteStormView2, 4, 0, 0.8f, 88f)),
                createRotationAnimator(StormAnimData(whiteStormView3, 4, 120, 0.8f, 175f)),
                createRotationAnimator(StormAnimData(whiteStormView4, 4, 180, 0.5f, 216f)),
                createRotationAnimator(StormAnimData(whiteStormView5, 4, 200, 0.8f, 270f)),
                createRotationAnimator(StormAnimData(whiteStormView6, 4, 300, 1f, 0f)),
                createScaleAnimator(StormAnimData(blueStormView1, 4, 50, 1f, -290f)),
                createScaleAnimator(StormAnimData(blueStormView2, 4, 260, 1f, 73f)),
                createScaleAnimator(StormAnimData(blueStormView3, 4, 430, 1f, -126f)),
                createScaleAnimator(StormAnimData(blueStormView4, 4, 460, 1f, 171f))
            )

            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    ++animationCount
                    fadeOut(animEndRunnable)
                }
            })

        }.start()

        lottieView.addAnimatorListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                // The listener removes itself because the same Lottie view is reused across calls;
                // left attached, each replay would add another listener and count extra ends.
                lottieView.removeAnimatorListener(this)
                ++animationCount
                fadeOut(animEndRunnable)
            }

            override fun onAnimationStart(animator: Animator) {
                // The Lottie view becomes visible only when its clip actually starts.
                lottieView.visibility = View.VISIBLE
            }
        })

        lottieView.alpha = 1f
        lottieView.playAnimation()

        ValueAnimator.ofFloat(startValue.toFloat(), 0f).apply {
            duration = 2400
            addUpdateListener {
                val sizeInfo = SizeFormatter.formatSize((it.animatedValue as Float).toLong())
                sizeView.text = sizeInfo.sizeText
                unitView.text = sizeInfo.unitText
            }
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    // Zero is set explicitly so the text ends on 0 even if the last frame's value
                    // was not exactly 0.
                    val sizeInfo = SizeFormatter.formatSize(0L)
                    sizeView.text = sizeInfo.sizeText
                    unitView.text = sizeInfo.unitText
                    ++animationCount
                    fadeOut(animEndRunnable)
                }
            })
        }.start()
    }

    // Runs only after the storm set, the lottie and the counter animations have all ended.
    private fun fadeOut(runnable: Runnable) {
        // Only the Lottie view fades out here, over 240 ms; rootView stays visible, and the
        // runnable runs once that fade ends.
        if (animationCount < 3) return
        ObjectAnimator.ofFloat(lottieView, "alpha", 1F, 0F).apply {
            duration = 240
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    runnable.run()
                }
            })
        }.start()
    }

    private fun createScaleAnimator(animData: StormAnimData): Animator {
        return ValueAnimator.ofFloat(0f, 1f).apply {
            duration = 420
            startDelay = animData.startDelay
            repeatCount = animData.repeatCounts
            interpolator = PathInterpolatorCompat.create(0.00f, 0.12f, 0.56f, 0.63f)
            addUpdateListener {
                val value = it.animatedValue as Float
                // As value goes from 0 to 1, the sprite turns 235° counter-clockwise and shrinks
                // from 1.76× to 0. For blueStormView1 at value 0.5, that gives rotation -407.5 and
                // scale 0.88.
                animData.v.rotation = animData.startAngle + -235f * value
                animData.v.scaleX = 1.76f * (1 - value)
                animData.v.scaleY = 1.76f * (1 - value)
            }
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationStart(animator: Animator) {
                    animData.v.visibility = View.VISIBLE
                }
            })
        }
    }

    private fun createRotationAnimator(animData: StormAnimData): Animator {
        // Turns 319° back from the start angle, for example whiteStormView1 from 38 to -281.
        // Meanwhile the two animators below shrink the sprite from 1.65× to 0 and fade it from 1
        // to 0.
        val rotateAnimator = ObjectAnimator.ofFloat(animData.v, "rotation", animData.startAngle, animData.startAngle - 319f).apply {
            duration = 500
            startDelay = animData.startDelay
            repeatCount = animData.repeatCounts
            interpolator = PathInterpolatorCompat.create(0.10f, 0.17f, 0.63f, 0.56f)
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationStart(animator: Animator) {
                    animData.v.visibility = View.VISIBLE
                }
            })
        }

        val scaleAnimator = ValueAnimator.ofFloat(0f, 1f).apply {
            duration = 500
            startDelay = animData.startDelay
            repeatCount = animData.repeatCounts
            interpolator = PathInterpolatorCompat.create(0.01f, 0.7f, 0.74f, 0.8f)
            addUpdateListener {
                val value = it.animatedValue as Float
                animData.v.scaleX = 1.65f * (1 - value)
                animData.v.scaleY = 1.65f * (1 - value)
            }
        }

        // Each repeat restarts the fade at full opacity, since the repeat mode is left at its
        // default.
        val alphaAnimator = ObjectAnimator.ofFloat(animData.v, "alpha", 1f, 0f).apply {
            duration = 500
            startDelay = animData.startDelay
            repeatCount = animData.repeatCounts
        }

        // All three share duration, delay and repeat count, so they stay in step on each run.
        return AnimatorSet().apply {
            playTogether(rotateAnimator, scaleAnimator, alphaAnimator)
        }
    }

    /**
     * repeatCounts is the animator repeat count, so 4 plays each sprite five times; startDelay is
     * applied once, before the first run.
     */
    data class StormAnimData(
        val v: ImageView,
        val repeatCounts: Int,
        val startDelay: Long,
        val startAlpha: Float,
        val startAngle: Float
    )
}
