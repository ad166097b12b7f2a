/*
 * Shows a home-screen header that reports junk size from a HomeViewModel and opens the junk result
 * screen when tapped. attach starts observing the view model's junk data with the activity's
 * lifecycle, and release stops it and drops the PageProvider, so the two should be called as a
 * pair. Each JunkSizeInfo goes through changeToJunkSize, which sets the title text and spin, and
 * through updateJunkStyle, which picks a colour style and animates the wheel tint and page colours
 * toward it. colorData holds the settled palette that setHeaderSelected and the colour animation
 * read from.
 */
package com.bridazo.test.main.home.view

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.util.Log
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.bridazo.test.R
import com.drabevik.max.core.ActivityLauncher
import com.drabevik.max.core.Analytics
import com.drabevik.max.core.AnalyticsLogger
import com.drabevik.max.core.ClickTracker
import com.drabevik.max.core.DrawableUtils
import com.drabevik.max.core.FileSizeFormatter
import com.drabevik.max.core.HeaderStyle
import com.drabevik.max.core.HeaderViewHolder
import com.drabevik.max.core.HeaderViewHost
import com.drabevik.max.core.HomeViewModel
import com.drabevik.max.core.JunkSizeInfo
import com.drabevik.max.core.LongEvaluator
import com.drabevik.max.core.PageItem
import com.drabevik.max.core.PageProvider
import com.drabevik.max.core.StatusBarUtils

/**
 * The context must be an AppCompatActivity, because the constructor casts it and the view model,
 * observer and launcher all use that activity.
 */
class HomeHeaderJunkView @JvmOverloads constructor(context: Context, attributeSet: AttributeSet? = null, defStyleAttr: Int = 0)
	: ConstraintLayout(context, attributeSet, defStyleAttr), HeaderViewHost {
	/**
	 * One drawable is shared across updates; each colour change re-tints it and sets it on the
	 * wheel again.
	 */
	private val wheelDrawable: Drawable? = DrawableUtils.getDrawable(context, R.drawable.svg_main_circle_wheel)
	private val blueStyle = lazy { HeaderStyle.Blue() }
	private val yellowStyle = lazy { HeaderStyle.Yellow() }
	private val redStyle = lazy { HeaderStyle.Red() }
	override val viewHolder: HeaderViewHolder

	private var junkEnabled: Boolean = false
	private var listener: PageProvider? = null

	private var currentStyle: HeaderStyle = blueStyle.value
	/**
	 * The palette as of the last finished colour animation, which is the start point for the next
	 * one.
	 */
	val colorData = PageItem()
	/**
	 * Scratch palette holding each animation frame.
	 */
	private val animatedColorData = PageItem()
	private val targetColorData = PageItem()
	private var colorAnimator: ValueAnimator? = null

	private val activity = context as AppCompatActivity
	private val viewModel: Lazy<HomeViewModel> = lazy {
		ViewModelProviders.of(activity).get(HomeViewModel::class.java)
	}
	/**
	 * Null values are ignored; otherwise the pair is split into size and state.
	 */
	private val junkSizeObserver = Observer<JunkSizeInfo> {
		it ?: return@Observer

		val (junkSize, state) = it
		changeToJunkSize(junkSize, state)
	}
	/**
	 * The value shown now, used as the start of the next count animation.
	 */
	private var currentJunkSize: Long = 0
	private var junkAnimator: ValueAnimator? = null

	init {
		ViewGroup.inflate(context, R.layout.home_header_junk_content, this)

		// Top padding equal to the status bar height keeps the content below it.
		setPadding(0, StatusBarUtils.getStatusBarHeight(activity), 0, 0)

		viewHolder = HeaderViewHolder(this, "HomeHeaderJunkView")
		viewHolder.rootView.setOnClickListener { onCleanClicked() }
		wheelDrawable?.setColorFilter(ContextCompat.getColor(context, blueStyle.value.accentColorId()), PorterDuff.Mode.SRC_ATOP)
		viewHolder.wheelView.setImageDrawable(wheelDrawable)
		colorData.applyStyle(context, blueStyle.value)
		viewHolder.applyStyle(context, blueStyle.value)
	}

	override fun setHeaderSelected(enabled: Boolean) {
		junkEnabled = enabled
		// Pushes the settled palette only when the header is selected and the provider's page
		// differs from it.
		if (enabled && listener?.page?.isSameColors(colorData) == false) {
			wheelDrawable?.setColorFilter(colorData.accentColor, PorterDuff.Mode.SRC_ATOP)
			viewHolder.wheelView.setImageDrawable(wheelDrawable)
			if (isJunkActionAvailable()) {
				listener?.page = colorData
			}
		}
	}

	override fun attach(listener: PageProvider) {
		this.listener = listener
		viewModel.value.junkSizeData().observe(activity, junkSizeObserver)
	}

	/**
	 * The same constant goes to both updateProgress and updateScroll.
	 */
	override fun setPageProgress(offset: Float) {
		viewHolder.updateProgress(0.84563756f, offset)
	}

	override fun updateScroll(fraction: Float, color: Int) {
		viewHolder.updateScroll(isJunkActionAvailable(), fraction, color, 0.84563756f)
	}

	override fun release() {
		listener = null
		viewModel.value.junkSizeData().removeObserver(junkSizeObserver)
	}

	private fun onCleanClicked() {
		// Taps do nothing unless the header is selected.
		if (!junkEnabled) {
			return
		}
		AnalyticsLogger.logEvent("Main_Clean_Clicked")
		Analytics.logEvent("junk_clicked")
		Analytics.logTopicEvent("topic-7wikx2ctw", "main_junk_clicked")
		Analytics.logTopicEvent("topic-7roccc8kd", "topbtn_clean_clicked")
		ClickTracker.trackClick("JunkClean")
		ActivityLauncher.openJunkResult(activity)
		Analytics.logTopicEvent("topic-7wbmd2h6f", "main_junk_clicked")
	}

	private fun isJunkActionAvailable(): Boolean {
		return junkEnabled && listener?.hasPage() == true
	}

	private fun updateJunkStyle(junkSize: Long) {
		// Strictly greater than: 70 stays yellow, 71 is red, 10 stays blue.
		val newStyle = when {
			junkSize > 70 -> redStyle.value
			junkSize > 10 -> yellowStyle.value
			else -> blueStyle.value
		}

		// Same style means no new colour animation.
		if (newStyle == currentStyle) {
			return
		}
		currentStyle = newStyle

		viewHolder.applyStyle(activity, newStyle)
		targetColorData.applyStyle(activity, newStyle)

		// A ValueAnimator's cancel also runs onAnimationEnd, so colorData takes the partly blended
		// frame and the next animation starts from the colour now on screen.
		colorAnimator?.cancel()
		colorAnimator = ValueAnimator.ofFloat(0f, 1f).apply {
			duration = 400
			interpolator = LinearInterpolator()
			addUpdateListener { animation ->
				animatedColorData.interpolate(animation.animatedFraction, colorData, targetColorData)
				wheelDrawable?.setColorFilter(animatedColorData.accentColor, PorterDuff.Mode.SRC_ATOP)
				viewHolder.wheelView.setImageDrawable(wheelDrawable)
				// Frames reach the page only while the header is selected.
				if (junkEnabled) {
					listener?.page = animatedColorData
				}
			}
			addListener(object : AnimatorListenerAdapter() {
				override fun onAnimationEnd(animation: Animator) {
					colorData.copyFrom(animatedColorData)
				}
			})
			start()
		}
	}

	private fun changeToJunkSize(junkSize: Long, state: Int) {
		// From this code, state 2 means the scan is finished, 3 means a missing permission and 0
		// speeds up the spin.
		val scanFinish = state == 2
		Log.d("MESampleLog", "changeToJunkSize junkSize=$junkSize, scanFinish=$scanFinish")

		// state 3: permission missing
		if (state == 3) {
			viewHolder.titleView.text = activity.getString(R.string.permission_needed)
			return
		}
		if (state == 0) {
			viewHolder.setSpinSpeed(10)
		}
		updateJunkStyle(junkSize)
		// Listeners are removed before cancel so the old end callback cannot jump currentJunkSize
		// to the old target; the new count starts from the value reached so far.
		junkAnimator?.let {
			it.removeAllUpdateListeners()
			it.removeAllListeners()
			it.cancel()
		}
		if (junkSize == 0L && scanFinish) {
			currentJunkSize = 0
			viewHolder.titleView.text = activity.getString(R.string.main_button_desc_no_junk)
			viewHolder.stopSpin()

		} else if (!isJunkActionAvailable()) {
			viewHolder.stopSpin()
			currentJunkSize = junkSize
			viewHolder.titleView.text = activity.getString(R.string.main_button_desc_junk_found, FileSizeFormatter(currentJunkSize).formattedSize)

		} else {
			if (scanFinish) {
				// Lets the spin run for another 560 ms before it stops.
				postDelayed({ viewHolder.stopSpin() }, 280 * 2L)
			}
			// For example, going from 0 to 120 counts up over 2000 ms, and the end listener sets
			// the exact final value.
			junkAnimator = ValueAnimator.ofObject(LongEvaluator(), currentJunkSize, junkSize).apply {
				duration = 2000L
				addUpdateListener {
					currentJunkSize = it.animatedValue as Long
					viewHolder.titleView.text = activity.getString(R.string.main_button_desc_junk_found, FileSizeFormatter(currentJunkSize).formattedSize)
				}
				addListener(object : AnimatorListenerAdapter() {
					override fun onAnimationEnd(animation: Animator) {
						currentJunkSize = junkSize
						viewHolder.titleView.text = activity.getString(R.string.main_button_desc_junk_found, FileSizeFormatter(currentJunkSize).formattedSize)
					}
				})
				start()
			}
		}
	}

	override fun onDetachedFromWindow() {
		// Stops the spin when the view leaves the window.
		super.onDetachedFromWindow()
		viewHolder.stopSpin()
	}
}
