/*
 * Keeps one cached interstitial ad for the AutoBoost placement and builds the express ad view
 * shown when a boost is done. loadAd fills adSession through a single running adLoader, and only
 * when both the channel and the remote switch allow interstitials; release drops both. The flags
 * and names are read lazily, once per process, and showAd hands the ad view to an AdReadyCallback.
 */
package com.drabevik.max.core

import android.content.Context
import com.bridazo.test.R
import com.tormerio.app.framework.HSApplication

object AutoBoostManager {
    /**
     * Any exception while reading the channel or the exception list yields false, which also turns
     * interstitials off.
     */
    private val channelAllowed by lazy {
        try {
            val channelName = ChannelUtils.getChannelName(HSApplication.getContext())
            val exceptionChannels = ConfigProvider.getList("Application", "Modules", "SmartLock", "RemoveFromChannel", "ChannelName")
            !exceptionChannels.contains(channelName)
        } catch (e: Exception) {
            false
        }
    }
    private val alwaysEnabled by lazy { true }
    private val interstitialEnabled = lazy {
        if (isChannelAllowed()) {
            RemoteConfig.getBoolean("topic-7tao3991d", "if_interstitial_ad_open", false)
        } else {
            false
        }
    }
    private val placementNameValue by lazy { "AutoBoost" }

    private val tagLabelValue by lazy { "AutoBoost" }

    private val stateValue by lazy { 0 }

    private val adMode = lazy { 0 }

    /**
     * Non-null only while a load is running; onLoadFinished clears it, so loadAd starts no second
     * load in the meantime.
     */
    private var adLoader: InterstitialAdLoader? = null

    var adSession: InterstitialAdWrapper? = null

    fun release() {
        adLoader?.release()
        adLoader = null

        adSession?.release()
        adSession = null
    }

    fun isChannelAllowed(): Boolean {
        return channelAllowed
    }

    fun isAlwaysEnabled(): Boolean {
        return alwaysEnabled
    }

    fun isInterstitialEnabled(): Boolean {
        return interstitialEnabled.value
    }

    fun getPlacementName(): String {
        return placementNameValue
    }

    fun getTagLabel(): String {
        return tagLabelValue
    }

    fun getState(): Int {
        return stateValue
    }

    fun getAdMode(): Int {
        return adMode.value
    }

    fun loadAd() {
        if (!isInterstitialEnabled()) {
            return
        }

        if (adLoader != null) {
            return
        }

        // A cached ad that has not expired yet is still usable.
        if (adSession != null) {
            if (adSession?.isExpired() == false) {
                return
            }
        }

        // Reached only when interstitials are on, no load is running, and there is no cached ad or
        // the cached one has expired.
        ActivityHelper.preparePlacement(getPlacementName())

        adLoader = ActivityHelper.createAdLoader(getPlacementName())
        adLoader?.load(1, object : InterstitialAdLoader.LoadListener {
            override fun onLoadFinished() {
                adLoader = null
            }

            override fun onAdsReceived(list: MutableList<InterstitialAdWrapper>?) {
                // An empty list keeps the old ad. A null list releases the old ad and leaves
                // adSession null. A different new ad releases the old one before it is stored.
                if (list != null && list.isEmpty()) return
                val received = list?.get(0)
                if (adSession !== received) adSession?.release()
                adSession = received
            }
        })
    }

    /**
     * With getState() fixed at 0, this and isCompleted both return false.
     */
    fun isReady(): Boolean {
        return getState() == 1 || getState() == 2
    }

    fun isCompleted(): Boolean {
        return getState() == 3
    }

    fun showAd(context: Context, callback: AdReadyCallback) {
        val tag = getTagLabel()
        AdAnalytics.activatePlacement(tag)
        val adView = ExpressAdWrapperView(context, tag, false)
        val adLayout = NativeAdLayoutBinder(com.bridazo.test.R.layout.layout_auto_boost_done_ad)
        adLayout.setBodyId(R.id.ad_text_body)
        adLayout.setTitleId(R.id.ad_text_title)
        adLayout.setActionId(R.id.ad_action)
        adLayout.setPrimaryViewId(R.id.ad_primary_view)
        adLayout.setCornerId(R.id.ad_corner)
        adView.setCustomLayout(adLayout)

        adView.setAutoSwitchAd(0)

        // Ad mode 1 hands the view over at once. Otherwise the callback fires only after a
        // successful load, and an error leaves it uncalled.
        if (getAdMode() == 1) {
            callback.onAdReady(adView)
            return
        }
        adView.setLoadListener(object : ExpressAdWrapperView.ExpressAdLoadListener {
            override fun onAdLoaded(view: ExpressAdWrapperView?, ecpm: Float) {
                view?.let { callback.onAdReady(it) }
            }

            override fun onAdError(container: AdContainer?, error: AdLoadError?) {
            }

        })
    }

    interface AdReadyCallback {
        fun onAdReady(adView: ExpressAdWrapperView)
    }
}
