package com.drabevik.max.core;

/**
 * The rewarded-video ads preloaded for the app's placements. Ads never fill in this build, so a
 * preload brings none.
 */
public class RewardedVideoAdManager {

    private static final RewardedVideoAdManager INSTANCE = new RewardedVideoAdManager();

    public static RewardedVideoAdManager getInstance() {
        return INSTANCE;
    }

    public void preload(int count, String placement) {
        AdAnalytics.preload(placement, count);
    }
}
