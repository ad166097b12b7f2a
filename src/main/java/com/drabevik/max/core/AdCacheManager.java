package com.drabevik.max.core;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * The ad placements whose ads are kept cached. Ads never fill in this build, so no cache holds
 * an ad and every score is 0.
 */
public class AdCacheManager {

    private static final AdCacheManager INSTANCE = new AdCacheManager();

    private final Set<String> activePlacements = new HashSet<>();

    public static AdCacheManager getInstance() {
        return INSTANCE;
    }

    public synchronized void activate(String[] adPlacements) {
        activePlacements.addAll(Arrays.asList(adPlacements));
    }

    public synchronized void deactivate(String[] adPlacements) {
        activePlacements.removeAll(Arrays.asList(adPlacements));
    }

    /** The best price among the cached ads of the placement: none cached. */
    public float getScore(String adPlacement) {
        return 0f;
    }
}
