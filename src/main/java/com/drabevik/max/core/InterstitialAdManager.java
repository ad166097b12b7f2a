package com.drabevik.max.core;

import java.util.ArrayList;
import java.util.List;

/**
 * The interstitial ads preloaded for the app's placements. Ads never fill in this build, so a
 * preload brings none and the placements hold no ad.
 */
public class InterstitialAdManager {

    private static final InterstitialAdManager INSTANCE = new InterstitialAdManager();

    public static InterstitialAdManager getInstance() {
        return INSTANCE;
    }

    public void preload(int count, String placement) {
        AdAnalytics.preload(placement, count);
    }

    public static void preload(String placement) {
        AdAnalytics.preload(placement, 1);
    }

    /** The loaded ads of the placement: none. */
    public static List<InterstitialAd> getAds(String placement) {
        AdAnalytics.logAdChance(placement);
        return new ArrayList<>();
    }
}
