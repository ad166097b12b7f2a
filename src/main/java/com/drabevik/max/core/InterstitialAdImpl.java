/*
 * Wraps an Adcaffe InterstitialView as a NativeAdBase ad. The constructor registers a listener on
 * the view that forwards show, click and dismiss events to the base class's notify methods.
 * Loaded, failure and no-ad events do nothing. show displays the ad only when the view reports it
 * loaded, and turns any throwable into an ad error notification.
 */
package com.drabevik.max.core;

import android.app.Activity;

import com.ad.adcaffe.adview.interstitial.InterstitialView;

/**
 * Adcaffe熊猫广告源的插屏广告实现。
 */
public class InterstitialAdImpl extends NativeAdBase {
    public InterstitialView interstitialView;
    public InterstitialView.InterstitialAdListener listener = new InterstitialView.InterstitialAdListener() {
        @Override
        public void onLoaded(InterstitialView adView) {
        }

        @Override
        public void onFail(Exception exception) {
        }

        @Override
        public void onNoAdAvailable(InterstitialView adView) {
        }

        @Override
        public void onShow(InterstitialView adView) {
            notifyAdShown();
        }

        @Override
        public void onClick(InterstitialView adView) {
            handleClick(InterstitialAdImpl.this);
        }

        @Override
        public void onDismiss(InterstitialView adView) {
            handleDismiss(InterstitialAdImpl.this);
        }
    };

    public InterstitialAdImpl(AdProviderConfig providerConfig, InterstitialView interstitialAd) {
        super(providerConfig);
        this.interstitialView = interstitialAd;
        // Field initialisers run before the constructor body, so listener is already set when it
        // is registered here.
        interstitialAd.setInterstitialAdListener(listener);
    }

    @Override
    public void show(Activity activity) {
        AdLogger.log("AcbAdcaffepandaNativeAd", "show(), interstitialView = " + interstitialView);
        if (interstitialView == null) {
            return;
        }
        AdLogger.log("AcbAdcaffepandaNativeAd", "showAd(), interstitialAd.isLoaded() = " + interstitialView.isAdLoaded());
        try {
            // An ad that is not loaded is skipped silently: no error is notified.
            if (interstitialView.isAdLoaded()) {
                interstitialView.showAd();
            }
        } catch (Throwable e) {
            e.printStackTrace();
            notifyAdError(AdErrorCodes.of(9));
        }
    }

    /**
     * Static forwarders that the anonymous listener calls with the enclosing instance.
     */
    public static void handleClick(InterstitialAdImpl self) {
        self.notifyAdClicked();
    }

    public static void handleDismiss(InterstitialAdImpl self) {
        self.notifyAdDismissed();
    }
}
