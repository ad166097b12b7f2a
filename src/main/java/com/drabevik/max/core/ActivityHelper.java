package com.drabevik.max.core;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The interstitial placements of the app's screens: activation, preload requests and the ads
 * ready for a placement. Ads never fill in this build, so a fetch hands back no ad and each
 * caller goes on without one.
 */
public class ActivityHelper {

    private static WeakReference<Activity> currentActivity = new WeakReference<>(null);
    private static final Map<String, Integer> adLimits = new HashMap<>();

    /** The screen that shows the interstitials of its placements. */
    public static void attach(Activity activity) {
        currentActivity = new WeakReference<>(activity);
    }

    public static void prepareForSwipe(Activity activity) {
        attach(activity);
    }

    public static void activate(String placement) {
        AdAnalytics.activate(placement);
    }

    public static void activate(String placement, String... more) {
        activate(placement);
        for (String other : more) {
            activate(other);
        }
    }

    public static void deactivate(String... placements) {
        for (String placement : placements) {
            AdAnalytics.deactivate(placement);
        }
    }

    public static void activatePlacement(String placement) {
        AdAnalytics.activate(placement);
    }

    public static void preparePlacement(String placement) {
        AdAnalytics.activate(placement);
    }

    public static void preload(int count, String placement) {
        AdAnalytics.preload(placement, count);
    }

    public static void loadAds(int count, String placement) {
        AdAnalytics.preload(placement, count);
    }

    public static void preloadAds(int count, String placement) {
        AdAnalytics.preload(placement, count);
    }

    public static void preloadAds(String placement) {
        AdAnalytics.preload(placement, 1);
    }

    public static void preloadPlacement(String placement) {
        AdAnalytics.preload(placement, 1);
    }

    /** Most ads of the placement to show at once. */
    public static synchronized void setAdLimit(int limit, String placement) {
        adLimits.put(placement, limit);
    }

    public static void reportPage(int count, String placement) {
        AdAnalytics.logAdChance(placement);
    }

    public static void resetAds(String placement) {
        AdAnalytics.setPlacementCount(placement, 0);
    }

    /** The loaded ads of the placement, taken from its cache: none. */
    public static List<InterstitialAdWrapper> fetch(String placement) {
        AdAnalytics.logAdChance(placement);
        return new ArrayList<>();
    }

    public static List<InterstitialAdWrapper> fetchAds(String placement) {
        return fetch(placement);
    }

    public static List<InterstitialAdWrapper> fetchInterstitialAds(String placement) {
        return fetch(placement);
    }

    public static List<InterstitialAdWrapper> getAds(String placement) {
        return fetch(placement);
    }

    public static List<InterstitialAdWrapper> getPlacementAds(String placement) {
        return fetch(placement);
    }

    /** A loader of interstitials for the placement. */
    public static InterstitialAdLoader createAdLoader(String placement) {
        return new InterstitialAdLoader(placement);
    }
}
