package com.drabevik.max.core;

import java.util.HashSet;
import java.util.Set;

/**
 * Switches ad placements on or off. Changes are collected, then {@link #commit()} hands them to
 * the placements the ad loaders read.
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
        for (String placement : activated) {
            AdAnalytics.activate(placement);
        }
        for (String placement : deactivated) {
            AdAnalytics.deactivate(placement);
        }
        activated.clear();
        deactivated.clear();
    }
}
