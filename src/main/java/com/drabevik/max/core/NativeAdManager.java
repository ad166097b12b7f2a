/*
 * Keeps process-wide static sets of active and shown app placements and the time of each
 * placement's last show. Activating placements is turned into activating the ad placements that
 * PlacementMapping maps them to in AdCacheManager. Within this class only commitPlacements changes
 * activePlacements, and fetchOne, preload and recordShown do nothing useful for a placement until
 * it has been committed, for example through preparePlacement. fetchOne tries cached ads network
 * by network, then a live fetch, and logs the outcome. The instance methods return null or false,
 * or do nothing.
 */
package com.drabevik.max.core;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class NativeAdManager {

    /**
     * When true, fetchOne skips the cache if a network scores higher than the best cached ad.
     */
    public static boolean forceCache;
    /**
     * Last recorded show time in milliseconds per placement, which recordShown uses to measure the
     * gap between chances.
     */
    public static Map<String, Long> lastShownTimes = new HashMap<>();

    /**
     * Also the lock object for commitPlacements.
     */
    public static Set<String> activePlacements = new HashSet<>();
    /**
     * Placements are added by recordShown and never removed within this class.
     */
    public static Set<String> shownPlacements = new HashSet<>();

    private static final NativeAdManager INSTANCE = new NativeAdManager();

    public static NativeAdManager getInstance() {
        return INSTANCE;
    }

    /** Activates the placement so its ads may be preloaded and fetched. */
    public static void preparePlacement(String placement) {
        // The deactivate set is empty, so this call only adds the placement and never removes
        // another.
        Set<String> activate = new HashSet<>();
        activate.add(placement);
        commitPlacements(activate, new HashSet<String>());
    }

    public static NativeAdLoader createLoader(String placement) {
        return new NativeAdLoader(placement);
    }

    /** A native ad ready for the one-tap boost card: none, ads never fill. */
    public NativeAdHolder getAd() {
        return null;
    }

    /** The recommend card from the ad framework's content: none, ads never fill. */
    public android.view.View createRecommendCardView(RecommendCardListener listener) {
        return null;
    }

    public boolean isExpressAdEnabled() {
        return false;
    }

    public void release() {
    }

    public static NativeAdRequest newRequest(String placement) {
        return new NativeAdRequest(placement);
    }

    /**
     * AppFeatureReporter sets this to false at the start of each feature report.
     */
    public static void setForceCache(boolean enable) {
        forceCache = enable;
    }

    public static boolean isForceCache() {
        return forceCache;
    }

    public static boolean isShownPlacement(String placement) {
        return shownPlacements.contains(placement);
    }

    public static boolean isActivePlacement(String placement) {
        return activePlacements.contains(placement);
    }

    /**
     * An inactive placement only logs a wasted chance and records nothing. Otherwise it marks the
     * placement shown and logs the gap since the previous show, or -1 on the first show. For
     * example, a previous show at 1000 ms and now at 6000 ms logs 5000, formatted by
     * IntervalFormatter.
     */
    public static void recordShown(String placement) {
        if (!activePlacements.contains(placement)) {
            AnalyticsLogger.logEvent(
                    "IA_APP_Placement_Native_Chance_Wasted",
                    "Deactive",
                    placement
            );
            return;
        }

        shownPlacements.add(placement);

        // Time since the previous chance, or -1 if there was none
        long chance = lastShownTimes.containsKey(placement)
                ? System.currentTimeMillis() - lastShownTimes.get(placement)
                : -1;
        AnalyticsLogger.logEvent(
                "IA_APP_" + placement + "_NativeAd",
                "Chance",
                IntervalFormatter.format(chance)
        );

        // The clock is read again here, so the stored time can be slightly later than the one used
        // for the gap above.
        lastShownTimes.put(placement, System.currentTimeMillis());
    }

    /**
     * The new set is the old set minus deactivate plus activate, so a name in both sets ends up
     * active. For example, with old {A} where A maps to {x,y}, activating {B} where B maps to
     * {y,z} and deactivating {A}: the new ads are {y,z}, the previous ads are {x,y}, so only x is
     * deactivated, and y and z are activated.
     */
    public static void commitPlacements(Set<String> activate, Set<String> deActivate) {
        // Holding this set's monitor makes concurrent commits apply one after another.
        synchronized (activePlacements) {
            Set<String> newActivePlacements = new HashSet<>(activePlacements);
            newActivePlacements.removeAll(deActivate);
            newActivePlacements.addAll(activate);

            Set<String> newActiveAds = new HashSet<>();
            for (String placement: newActivePlacements) {
                newActiveAds.addAll(PlacementMapping.getAdPlacements(placement, 0));
            }

            Set<String> previousActiveAds = new HashSet<>();
            for (String placement: activePlacements) {
                previousActiveAds.addAll(PlacementMapping.getAdPlacements(placement, 0));
            }

            // The previous-ads set is reused as the deactivate set, so it holds the ads no
            // remaining placement needs.
            Set<String> deActivateAds = previousActiveAds;
            deActivateAds.removeAll(newActiveAds);

            AdCacheManager.getInstance().deactivate(deActivateAds.toArray(new String[deActivateAds.size()]));
            // Every needed ad placement is activated again, including ones that were already
            // active.
            AdCacheManager.getInstance().activate(newActiveAds.toArray(new String[newActiveAds.size()]));

            // The set is updated in place after the cache calls, so the same object remains the
            // lock.
            activePlacements.clear();
            activePlacements.addAll(newActivePlacements);
            String deactivateMsg = "AcbNativeAdManagerWrapper commit() deactive " + deActivateAds;
            String activateMsg = "AcbNativeAdManagerWrapper commit() active " + newActiveAds;
        }
    }

    /**
     * Returns a list holding at most one ad, taken from the first network that yields one, in the
     * order PlacementMapping gives. The list is empty if the placement is inactive or nothing is
     * found.
     */
    public static List<NativeAdWrapper> fetchOne(String placement) {
        List<NativeAdWrapper> waleAdWrappers = new ArrayList<>();
        if (!isActivePlacement(placement)) {
            String msg = "AcbNativeAdManagerWrapper fetchOne() " + placement + " failed because appplacment is deactive";
            AnalyticsLogger.logEvent("IA_APP_" + placement + "_NativeAd", "AppFetch", "fetch_failed");
            return waleAdWrappers;
        }

        List<String> networks = PlacementMapping.getAdPlacements(placement, 1);

        // Prefer the cache unless forced and the network can do better
        if (!forceCache || getCacheScore(placement) >= getNetworkScore(placement)) {
            for (String platform : networks) {
                NativeAdWrapper waleAdWrapper = NativeAdLoader.fetchFromCache(placement, platform);
                if (waleAdWrapper != null) {
                    AnalyticsLogger.logEvent("IA_APP_" + placement + "_NativeAd", "AppFetch", "fetch_succeed_from_cache");
                    waleAdWrappers.add(waleAdWrapper);
                    String msg = "AcbNativeAdManagerWrapper fetchOne() " + placement + " " + platform + " success";
                    return waleAdWrappers;
                }
            }
        }

        for (String platform : networks) {
            NativeAdWrapper waleAdWrapper = NativeAdLoader.fetch(placement, platform);
            if (waleAdWrapper != null) {
                AnalyticsLogger.logEvent("IA_APP_" + placement + "_NativeAd", "AppFetch", "fetch_succeed");
                waleAdWrappers.add(waleAdWrapper);
                String msg = "AcbNativeAdManagerWrapper fetchOne() " + placement + " " + platform + " success";
                return waleAdWrappers;
            }
        }

        AnalyticsLogger.logEvent("IA_APP_" + placement + "_NativeAd", "AppFetch", "fetch_failed");
        String msg = "AcbNativeAdManagerWrapper fetchOne() " + placement + " failed";
        return waleAdWrappers;
    }

    /**
     * An inactive placement returns without logging. Otherwise each mapped network is asked to
     * preload count ads.
     */
    public static void preload(int count, String placement) {
        if (!isActivePlacement(placement)) {
            String msg = "AcbNativeAdManagerWrapper preload() " + placement + " failed, because appPlacement is deactive";
            return;
        }
        AnalyticsLogger.logEvent("IA_APP_" + placement + "_NativeAd", "AppPreload", "start_preload");

        for (String platform : PlacementMapping.getAdPlacements(placement, 1)) {
            NativeAdLoader.preload(count, placement, platform);
        }
        String msg = "AcbNativeAdManagerWrapper preload() " + placement;
    }

    /**
     * Takes the highest cached score across the mapped networks, starting from 0. No networks, or
     * only scores at or below 0, gives 0.
     */
    public static float getCacheScore(String placement) {
        float maxCacheScore = 0;
        for (String network : PlacementMapping.getAdPlacements(placement, 1)) {
            float networkScore = NativeAdLoader.getCachedScore(network);
            if (maxCacheScore < networkScore) {
                maxCacheScore = networkScore;
            }
        }
        return maxCacheScore;
    }

    /**
     * Same maximum as getCacheScore, but over the scores AdCacheManager reports for each network.
     */
    public static float getNetworkScore(String placement) {
        float maxNetworkScore = 0;
        for (String network : PlacementMapping.getAdPlacements(placement, 1)) {
            float networkScore = AdCacheManager.getInstance().getScore(network);
            if (maxNetworkScore < networkScore) {
                maxNetworkScore = networkScore;
            }
        }
        return maxNetworkScore;
    }
}
