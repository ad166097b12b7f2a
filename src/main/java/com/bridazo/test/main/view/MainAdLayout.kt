/*
 * A FrameLayout that shows at most one express ad inside a card and follows its host activity's
 * lifecycle. On every onStart it registers an EventHub listener that counts events, then tries to
 * load an ad. Loading needs a remote topic flag and an empty container. It also needs either two
 * counted events or the ad strategy's immediate-load decision. A ready ad is bound, added to the
 * card and shown. The layout slides in when the ad reports a view, and the close button slides it
 * out.
 */
package com.bridazo.test.main.view

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.arch.lifecycle.DefaultLifecycleObserver
import android.content.Context
import android.support.v4.view.animation.FastOutLinearInInterpolator
import android.support.v4.view.animation.FastOutSlowInInterpolator
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.CardView
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import com.drabevik.max.cn.AdContentLayout
import com.drabevik.max.cn.AdError
import com.drabevik.max.cn.AdStrategy
import com.drabevik.max.cn.EventHub
import com.drabevik.max.cn.ExpressAdManager
import com.drabevik.max.cn.ExpressAdWrapperView
import com.drabevik.max.cn.TopicConfig
import com.drabevik.max.cn.TopicEventLogger
import android.arch.lifecycle.LifecycleOwner
import com.bridazo.test.R
import net.vallara.ads.expressad.AcbExpressAdView

class MainAdLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null,
                                             defStyleAttr: Int = 0)
    : FrameLayout(context, attrs, defStyleAttr), DefaultLifecycleObserver {

    private val adContainer: CardView
    private val closeView: ImageView

    /**
     * Counts every event delivered to the listener, whatever its name, and is never reset, so it
     * keeps growing across stop/start cycles.
     */
    private var impressionCount: Int = 0

    private val impressionListener = object : EventHub.Listener {
        override fun onEvent(event: String?) {
            impressionCount += 1
        }
    }

    /**
     * The cast throws ClassCastException when the view is built with any context that is not an
     * AppCompatActivity.
     */
    init {

        (context as AppCompatActivity).lifecycle.addObserver(this)

        // Inflates into this view, so the findViewById calls below resolve the card and the close
        // button.
        inflate(context, R.layout.main_layout_ad_container, this)

        adContainer = findViewById(R.id.adContainer)
        closeView = findViewById(R.id.closeView)
    }

    private fun slideIn() {
        val aObjectAnimator = ObjectAnimator.ofFloat(this, "alpha", 0f, 1f)
        // Starts one full width to the right and fades in as it moves to rest over 300 ms; for
        // example, with width 400 translationX goes from 400 to 0.
        val tObjectAnimator = ObjectAnimator.ofFloat(this, "translationX", width.toFloat(), 0f)

        AnimatorSet().apply {
            duration = 300
            interpolator = FastOutLinearInInterpolator()
            playTogether(aObjectAnimator, tObjectAnimator)
            start()
        }
    }

    private fun slideOut() {
        // Moves left by width plus left offset so the right edge clears the parent's left edge;
        // with left 16 and width 400 the target is -416. Visibility is left unchanged.
        val targetTransactionX = -((width + left).toFloat())
        val aObjectAnimator = ObjectAnimator.ofFloat(this, "alpha", 1f, 0f)
        val tObjectAnimator = ObjectAnimator.ofFloat(this, "translationX", 0f, targetTransactionX)

        AnimatorSet().apply {
            duration = 250
            interpolator = FastOutSlowInInterpolator()
            playTogether(aObjectAnimator, tObjectAnimator)
            start()
        }
    }

    private fun loadAd() {
        // The flag defaults to false, so no ad loads unless the remote config enables it.
        if (!TopicConfig.getBoolean("topic-7m5n7wuh7", "home_ad", false)) return

        // The bound ad is never removed here, so once one is added, later onStart calls load
        // nothing.
        if (adContainer.childCount > 0) {
            return
        }

        // Example: with one counted event and the strategy returning false, loading is skipped;
        // from two events on, the strategy is not consulted.
        if (impressionCount < 2 && !AdStrategy.shouldLoadImmediately()) {
            return
        }

        loadExpressAd(context)
    }

    private fun loadExpressAd(context: Context?) {
        // Logged before the request, so it counts attempts whether or not an ad fills.
        TopicEventLogger.logEvent("topic-7m5n7wuh7", "home_ad_chance")

        ExpressAdManager.activate("HomePage")

        val expressAd = ExpressAdWrapperView(context, "HomePage", false)
        expressAd.setCustomLayout(AdContentLayout(R.layout.layout_main_ad_view_replace)
                .setBodyViewId(R.id.ad_body_view)
                .setTitleViewId(R.id.ad_title_view)
                .setIconViewId(R.id.ad_icon_view)
                .setCallToActionId(R.id.ad_call_to_action)
                .setPrimaryViewId(R.id.ad_primary_view)
                .setCornerViewId(R.id.ad_corner))

        expressAd.setAutoSwitchAd(0)

        expressAd.prepareAd(object : ExpressAdWrapperView.PrepareListener {
            // A null ad is ignored, and failures do nothing, so the container stays empty and the
            // next onStart can try again if the gates pass.
            override fun onAdReady(ad: ExpressAdWrapperView?, width: Float) {
                if (ad != null) {
                    bindAdView(ad)
                }
            }

            override fun onAdFailed(adView: AcbExpressAdView?, error: AdError?) {

            }
        })
    }

    private fun bindAdView(ad: ExpressAdWrapperView) {
        ad.setExpressAdViewListener(
                object : ExpressAdWrapperView.ExpressAdViewListener {
                    override fun onAdClicked() {
                        TopicEventLogger.logEvent("topic-7m5n7wuh7", "home_ad_clicked")
                    }

                    override fun onAdViewed() {
                        TopicEventLogger.logEvent("topic-7m5n7wuh7", "home_ad_adviewed")
                        // The entrance animation runs on the viewed callback rather than when the
                        // ad is added below.
                        slideIn()
                    }
                }
        )
        // Closing only animates the layout away; the ad stays in the container, which blocks
        // future loads.
        closeView.setOnClickListener { slideOut() }
        visibility = View.VISIBLE
        // Index 0 places the ad beneath any other children of the card.
        adContainer.addView(ad, 0, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT).apply { gravity = Gravity.CENTER })
        ad.showAd()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        // Added on attach and again on each onStart; removed in onStop.
        EventHub.getInstance().removeListener(impressionListener)
        EventHub.getInstance().addListener(impressionListener)
    }

    override fun onStart(owner: LifecycleOwner) {
        // Removing first keeps the listener from being registered twice when onAttachedToWindow
        // already added it.
        EventHub.getInstance().removeListener(impressionListener)
        EventHub.getInstance().addListener(impressionListener)

        // Called on every start and relies on loadAd's own gates to avoid duplicate ads.
        loadAd()
    }

    override fun onStop(owner: LifecycleOwner) {
        // Counting stops while the activity is stopped, so events during that time are not
        // counted.
        EventHub.getInstance().removeListener(impressionListener)
    }

}
