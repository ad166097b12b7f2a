package com.drabevik.max.core;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the feature promotion contents, registered once at start in registration order.
 */
public class FeatureContentRegistry {

    private static final FeatureContentRegistry INSTANCE = new FeatureContentRegistry();

    private final List<Object> items = new ArrayList<>();

    public static FeatureContentRegistry getInstance() {
        return INSTANCE;
    }

    public synchronized void register(Object item) {
        if (item != null && !items.contains(item)) {
            items.add(item);
        }
    }

    public synchronized List<Object> getItems() {
        return new ArrayList<>(items);
    }
}
