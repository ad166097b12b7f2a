package com.drabevik.max.core;

import com.tormerio.app.framework.HSApplication;

/**
 * Counts the shows and clicks of each app placement's ads, kept in prefs.
 */
public class AdImpressionTracker {

    private static PrefsManager prefs() {
        return PrefsManager.getInstance(HSApplication.getContext(), "optimizer_ad_impression");
    }

    public static void recordImpression(String placement) {
        PrefsManager prefs = prefs();
        prefs.putInt("IMPRESSION_" + placement, prefs.getInt("IMPRESSION_" + placement, 0) + 1);
    }

    public static void recordClick(String placement) {
        PrefsManager prefs = prefs();
        prefs.putInt("CLICK_" + placement, prefs.getInt("CLICK_" + placement, 0) + 1);
    }
}
