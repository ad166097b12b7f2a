package com.drabevik.max.core;

import com.tormerio.app.framework.HSApplication;

import java.util.HashSet;
import java.util.Set;

/**
 * Switches ad placements on or off. Changes are collected, then {@link #commit()} stores the set
 * of active placements that the ad loaders read.
 */
public class LockerReporter {

    private final Set<String> activated = new HashSet<>();
    private final Set<String> deactivated = new HashSet<>();

    public void activate(String... placements) {
        for (String placement : placements) {
            activated.add(placement);
            deactivated.remove(placement);
        }
    }

    public void deactivate(String... placements) {
        for (String placement : placements) {
            deactivated.add(placement);
            activated.remove(placement);
        }
    }

    public void commit() {
        PrefsManager prefs = PrefsManager.getInstance(HSApplication.getContext(), "optimizer_ad_placements");
        for (String placement : activated) {
            prefs.putBoolean(placement, true);
        }
        for (String placement : deactivated) {
            prefs.putBoolean(placement, false);
        }
        activated.clear();
        deactivated.clear();
    }
}
