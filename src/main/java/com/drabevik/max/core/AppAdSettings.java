package com.drabevik.max.core;

/** The app's answer to the ad framework: ads are on while attribution lets them show. */
public class AppAdSettings {

    public boolean isAdEnabled() {
        return AdAttributionManager.getInstance().shouldShowAds();
    }
}
