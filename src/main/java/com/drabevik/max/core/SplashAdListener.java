package com.drabevik.max.core;

/**
 * What a splash ad reports: viewed, clicked, dismissed, or failed (no ad).
 */
public interface SplashAdListener {

    void onAdViewed(SplashAd ad);

    void onAdDismissed(SplashAd ad);

    void onAdClicked(SplashAd ad);

    void onAdFailed(AdError2 error);
}
