package com.drabevik.max.core;

import java.util.Collections;
import java.util.List;

/** Each app placement is served by the ad placement of the same name. */
public class AppPlacementMapping {

    public List<String> getAdPlacements(String appPlacement, int kind) {
        return Collections.singletonList(appPlacement);
    }
}
