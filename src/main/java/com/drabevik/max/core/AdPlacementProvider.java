package com.drabevik.max.core;

import androidx.annotation.NonNull;

import java.util.List;

/** Gives the ordered strategy names for an app's ad placement and ad type. */
public interface AdPlacementProvider {
    @NonNull
    List<String> getAdStrategies(String placement, int type);
}
