package com.drabevik.max.core;

import java.util.HashMap;
import java.util.Map;

/**
 * Counts the ad impressions and clicks of each app placement in this run.
 */
public class AdImpressionTracker {

    private static final Map<String, Integer> impressions = new HashMap<>();
    private static final Map<String, Integer> clicks = new HashMap<>();

    public static synchronized void recordImpression(String appPlacement) {
        Integer count = impressions.get(appPlacement);
        impressions.put(appPlacement, count == null ? 1 : count + 1);
    }

    public static synchronized void recordClick(String appPlacement) {
        Integer count = clicks.get(appPlacement);
        clicks.put(appPlacement, count == null ? 1 : count + 1);
    }
}
