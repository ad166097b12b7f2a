package com.drabevik.max.core;

/**
 * Hears what an interstitial ad did once shown.
 */
public interface AdListener {
    void onAdShown();

    void onAdClicked();

    void onAdClosed();
}
