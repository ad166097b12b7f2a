package com.drabevik.max.core;

/**
 * The express ads preloaded for the app's placements. Ads never fill in this build, so a
 * preload brings none and there is never an ad to take.
 */
public class ExpressAdManager {

    private static final ExpressAdManager INSTANCE = new ExpressAdManager();

    public static ExpressAdManager getInstance() {
        return INSTANCE;
    }

    public static void activate(String placement) {
        AdAnalytics.activate(placement);
    }

    public void preload(int count, String placement) {
        AdAnalytics.preload(placement, count);
    }

    /** A preloaded express ad ready to show, or null: none. */
    public ExpressAdWrapperView getAd() {
        return null;
    }
}
