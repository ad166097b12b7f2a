package com.drabevik.max.core;

import java.util.List;

/**
 * Which ad placements serve an app placement, as the app's delegate maps them.
 */
public class PlacementMapping {

    private static AppPlacementMapping delegate = new AppPlacementMapping();

    public static void setDelegate(AppPlacementMapping mapping) {
        delegate = mapping;
    }

    public static List<String> getAdPlacements(String appPlacement, int kind) {
        return delegate.getAdPlacements(appPlacement, kind);
    }
}
