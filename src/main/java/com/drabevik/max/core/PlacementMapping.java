package com.drabevik.max.core;

import java.util.Collections;
import java.util.List;

/**
 * The ad placements that serve an app placement at a level: each app placement is served by
 * its own ad placement.
 */
public class PlacementMapping {

    public static List<String> getAdPlacements(String appPlacement, int level) {
        return Collections.singletonList(appPlacement);
    }
}
