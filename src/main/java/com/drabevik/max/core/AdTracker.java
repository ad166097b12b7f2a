/*
 * Builds and reports ad analytics events: buildAdParams turns an AdData into a flat string map,
 * logAdEvent posts it to the worker handler to be logged, and the debug helpers show a toast and
 * write logs only while AdLog debugging is on. The static pendingAdChances map holds open ad
 * chances; flushAdChances reports each one with its elapsed time and then empties the map.
 * Per-placement ad counts are kept in AdPreferences under "AdsCount_" plus the placement name,
 * written by updateAdCount and drained by reportDeadAds.
 */
package com.drabevik.max.core;

import android.widget.Toast;

import java.util.HashMap;
import java.util.Map;

public class AdTracker {
    public static Map<String, AdChance> pendingAdChances = new HashMap<>();

    /**
     * The keys are fixed; the vendor's name and up to three placement ids come from AdData, with
     * "defaultId" as id0 when there are none.
     */
    public static HashMap<String, String> buildAdParams(AdData adData) {
        HashMap<String, String> params = new HashMap<>();
        params.put("placement_name", adData.getPlacementName());
        params.put("vendor", adData.getVendor().getName());
        params.put("ad_type", adData.getAdType());
        putPlacementIds(params, adData.getAdIds());
        return params;
    }

    public static void logDebug(String msg) {
        if (AdLog.isDebugging()) {
            showToast(msg);
            DebugLogWriter.write(msg);
        }
    }

    /**
     * Only three keys are ever written: index 0 goes to id0, index 1 to id1, and every index from
     * 2 up writes placementIds[2] to id2, so ids past the third are dropped. A null or empty array
     * gives id0 = "defaultId".
     */
    public static void putPlacementIds(Map<String, String> params, String[] placementIds) {
        if (placementIds != null && placementIds.length > 0) {
            for (int i = 0; i < placementIds.length; i++) {
                if (i == 0) {
                    params.put("id0", placementIds[0]);
                } else {
                    String id = i == 1 ? placementIds[1] : placementIds[2];
                    params.put(i == 1 ? "id1" : "id2", id);
                }
            }
        } else {
            params.put("id0", "defaultId");
        }
    }

    public static void logShowFailed(AdData adData) {
        logAdEvent("ad_show_failed", buildAdParams(adData), 1);
    }

    /**
     * The event is logged count times on the worker thread, and each time only if
     * AdManager2.listener is set; a count of 0 or less logs nothing.
     */
    public static void logAdEvent(final String key, final Map<String, String> params, final int count) {
        AdHandlers.getInstance().getWorkerHandler().post(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < count; i++) {
                    if (AdManager2.listener != null) {
                        AdAnalytics.logEvent(key, params);
                    }
                }
            }
        });
    }

    public static void showToast(String msg) {
        Toast.makeText(AcbAds2.getContext(), msg, Toast.LENGTH_SHORT).show();
        AdLog.debug(msg);
    }

    public static void showDebug(String msg) {
        showToast(msg);
    }

    /**
     * Each non-null entry is reported as "key$&duration" in milliseconds since its startTime, e.g.
     * key "splash" started 1500 ms ago gives "splash$&1500". Null entries are skipped but still
     * removed by the final clear.
     */
    public static void flushAdChances() {
        if (pendingAdChances.isEmpty()) {
            return;
        }

        for (Map.Entry<String, AdChance> entry : pendingAdChances.entrySet()) {
            if (entry.getValue() != null) {
                String key = entry.getKey();
                AdChance adChance = entry.getValue();
                long duration = System.currentTimeMillis() - adChance.startTime;
                logDebug("请确保 logAdChanceStart、logAdChanceEnd 成对调用！AD Chance => " + key);
                AdAnalytics.logCategoryEvent("AcbAds_AdChance", "ad_chance", key + "$&" + duration);
                AdChanceRecorder.record(adChance, duration);
            }
        }
        pendingAdChances.clear();
    }

    /**
     * A non-zero stored count is reported as that many "ad_discard" events with reason "dead",
     * then reset to 0 so the same ads are not counted again.
     */
    public static void reportDeadAds(AdConfig5 config) {
        String key = "AdsCount_" + config.getPlacementName();
        int adsCount = AdPreferences.getInstance().getInt(key, 0);
        if (adsCount != 0) {
            AdLog.logTagged("AcbAdPlacementController_AdsCount", "Dead Ads: " + adsCount);
            Map<String, String> params = new HashMap<>();
            params.put("placement_name", config.getPlacementName());
            params.put("reason", "dead");
            logAdEvent("ad_discard", params, adsCount);
            AdPreferences.getInstance().putInt(key, 0);
        }
    }

    /**
     * Buckets include their start: 3.1 with step 2 gives "2.0-4.0s", and 4.0 gives "4.0-6.0s". A
     * value at least end gives "60.0s-" style overflow text.
     */
    public static String buildTimeBucketLabel(double seconds, double end, double step) {
        // Negative seconds never match a bucket because start begins at 0, so they also get the
        // overflow label.
        double start;
        for (start = 0; start < end; start += step) {
            if (seconds >= start && seconds < start + step) {
                return start + "-" + (start + step) + "s";
            }
        }
        return end + "s-";
    }

    public static String formatTimeBucket60(long millis) {
        float seconds = millis / 1000.0F;
        return buildTimeBucketLabel(seconds, 60.0, 2.0);
    }

    /**
     * For example, 1250 ms becomes 1.25 s, which falls in "1.0-1.5s" with half-second steps up to
     * 10 s.
     */
    public static String formatTimeBucket10(long millis) {
        float seconds = millis / 1000.0F;
        return buildTimeBucketLabel(seconds, 10.0, 0.5);
    }

    public static String formatTimeBucket30(long millis) {
        float seconds = millis / 1000.0F;
        return buildTimeBucketLabel(seconds, 30.0, 2.0);
    }

    public static void logAdChance(String from, String position) {
        AdHandlers.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                if (AdManager2.getInstance().shouldShowAdChance()) {
                    showDebug("logAdChance AD Chance => " + from);
                }
                AdAnalytics.logCategoryEvent("AcbAds_AdChance", "ad_chance", from);
                // Chances logged here have no measured duration, so -1 is recorded in its place.
                AdChanceRecorder.record(new AdChance(from, position), -1L);
            }
        });
    }

    /**
     * The preference is written only when the stored count differs, so repeating the same count
     * causes no write and no log.
     */
    public static void updateAdCount(AdConfig5 adConfig, int count) {
        String key = "AdsCount_" + adConfig.getPlacementName();
        int adCount = AdPreferences.getInstance().getInt(key, 0);
        if (adCount != count) {
            AdLog.logTagged("AcbAdPlacementController_AdsCount", "Count changed: " + adCount + " to " + count);
            AdPreferences.getInstance().putInt(key, count);
        }
    }

}
