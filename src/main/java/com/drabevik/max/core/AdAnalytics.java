package com.drabevik.max.core;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Ad placements of the app: activation and preload requests, per-placement counters, and the ad
 * chance/request events (recorded locally). Ads never fill in this build, so no placement ever
 * holds an ad.
 */
public class AdAnalytics {

    private static final Map<String, Integer> placementCounts = new HashMap<>();
    private static final Set<String> activePlacements = new HashSet<>();
    private static final Set<String> recordedChances = new HashSet<>();

    // ---- placements ----

    public static synchronized void activate(String placement) {
        activePlacements.add(placement);
        AnalyticsLogger.logEvent("AcbAds_Placement_Activated", "placement", placement);
    }

    public static void activatePlacement(String placement) {
        activate(placement);
    }

    public static synchronized void deactivate(String placement) {
        activePlacements.remove(placement);
    }

    public static void preload(String placement, int count) {
        AnalyticsLogger.logEvent("AcbAds_Preload", "placement", placement, "count", String.valueOf(count));
    }

    /** Ads loaded and waiting for the placement: none, ads never fill. */
    public static int getAvailableAdCount(String placement) {
        return 0;
    }

    /** The ad placement of an app placement: test mode and auto-cache get their own. */
    public static String getAdPlacement(String appPlacement, boolean testMode, boolean autoCache) {
        return appPlacement + (testMode ? "_Test" : "") + (autoCache ? "_AutoCache" : "");
    }

    public static synchronized int getPlacementCount(String placement) {
        Integer count = placementCounts.get(placement);
        return count == null ? 0 : count;
    }

    public static synchronized void setPlacementCount(String placement, int count) {
        placementCounts.put(placement, count);
    }

    public static synchronized void incrementPlacement(String placement) {
        placementCounts.put(placement, getPlacementCount(placement) + 1);
    }

    // ---- events ----

    public static void logEvent(String eventId, Map<String, String> params) {
        AnalyticsLogger.logEvent(eventId, params);
    }

    public static void logEvent(String eventId, Map<String, String> params, int count) {
        for (int i = 0; i < count; i++) {
            AnalyticsLogger.logEvent(eventId, params);
        }
    }

    public static void logCategoryEvent(String eventId, String key, String value) {
        AnalyticsLogger.logEvent(eventId, key, value);
    }

    /** Records the ad chance of the app placement. */
    public static synchronized void logAdChance(String placement) {
        recordedChances.add(placement);
        AnalyticsLogger.logEvent("AcbAds_AdChance", "ad_chance", placement);
    }

    public static void recordPlacement(String placement) {
        logAdChance(placement);
    }

    public static void logPlacement(String placement) {
        logAdChance(placement);
    }

    /** Whether the ad chance of the app placement was recorded. */
    public static synchronized boolean isChanceRecorded(String placement) {
        return recordedChances.contains(placement);
    }

    public static void logAdRequest(String placement) {
        AnalyticsLogger.logEvent("AcbAds_Request", "placement", placement);
    }

    public static void logRequest(String placement) {
        logAdRequest(placement);
    }

    public static void reportRequest(String placement) {
        logAdRequest(placement);
    }
}
