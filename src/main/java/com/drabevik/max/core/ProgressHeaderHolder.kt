/*
 * Binds the header of a progress card. It looks up the circular progress bar, percent text, title,
 * description and action button once from rootView, then recolours them by status and sets the
 * bar's progress. applyStatusColors and setProgressAnimated work independently and can be called
 * in either order.
 */
package com.drabevik.max.core

import android.animation.ValueAnimator
import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.google.android.material.button.MaterialButton
import com.bridazo.test.R
import com.bridazo.test.main.more.CircleProgressBar
import com.bridazo.test.main.more.data.MoreHeaderStatus as HeaderStatus

class ProgressHeaderHolder(
    rootView: View
) {
    /**
     * rootView must contain all five ids. Each view is found once, at construction, and held for
     * the holder's life.
     */
    val progressBar: CircleProgressBar = rootView.findViewById(R.id.progressBar)
    val percentView: TextView = rootView.findViewById(R.id.percentValueView)
    val titleView: TextView = rootView.findViewById(R.id.titleView)
    val descView: TextView = rootView.findViewById(R.id.descView)
    val actionButton: MaterialButton = rootView.findViewById(R.id.actionButton)

    fun applyStatusColors(
        context: Context,
        status: HeaderStatus
    ) {
        // Each known status sets its own circle colour and picks a progress colour resource. Any
        // other status returns early and leaves every colour unchanged.
        val progressColorRes = when (status) {
            HeaderStatus.BLUE -> {
                progressBar.circleColor = ContextCompat.getColor(context, com.bridazo.test.R.color.more_feature_header_circle_blue)
                com.bridazo.test.R.color.more_feature_header_progress_blue
            }
            HeaderStatus.YELLOW -> {
                progressBar.circleColor = ContextCompat.getColor(context, com.bridazo.test.R.color.more_feature_header_circle_yellow)
                com.bridazo.test.R.color.more_feature_header_progress_yellow
            }
            HeaderStatus.RED -> {
                progressBar.circleColor = ContextCompat.getColor(context, com.bridazo.test.R.color.more_feature_header_circle_red)
                com.bridazo.test.R.color.more_feature_header_progress_red
            }
            else -> return
        }

        // One resource tints both the bar's progress colour and the button background, which keeps
        // the two matched.
        progressBar.progressColor = ContextCompat.getColor(context, progressColorRes)
        actionButton.backgroundTintList = ContextCompat.getColorStateList(context, progressColorRes)
    }

    fun setProgressAnimated(targetPercent: Int) {
        // Animates only from an empty bar: at progress 0, a target of 75 counts up from 0 to 75
        // over 240 ms. At any other current progress, the value is set at once.
        if (progressBar.progress == 0) {
            val animator = ValueAnimator.ofInt(0, targetPercent).apply {
                duration = 240L
                addUpdateListener {
                    progressBar.progress = it.animatedValue as Int
                }
            }
            animator.start()
        } else {
            progressBar.progress = targetPercent
        }
    }
}
