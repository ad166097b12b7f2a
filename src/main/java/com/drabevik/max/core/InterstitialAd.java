package com.drabevik.max.core;

import android.app.Activity;

/**
 * A loaded full-screen ad. Ads never fill in this build, so no instance is ever handed out; the
 * type stays for the wrappers that would show one.
 */
public interface InterstitialAd {

    interface Vendor {
        String getName();
    }

    interface InterstitialAdCallback {
        void onAdDisplayed();

        void onAdDisplayFailed(AdError error);

        void onAdClicked();

        void onAdClosed();
    }

    /** How the ad screen enters. */
    class ShowParams {
        private final int enterAnimation;

        public ShowParams(int enterAnimation) {
            this.enterAnimation = enterAnimation;
        }

        public int getEnterAnimation() {
            return enterAnimation;
        }
    }

    void show(Activity activity, String scene);

    void showWithParams(Activity activity, ShowParams params, String scene);

    void setInterstitialAdCallback(InterstitialAdCallback callback);

    boolean isExpired();

    void release();

    Vendor getVendor();

    float getCpmInfo();
}
